/*
 * Backs a music-picker list with its own copy of the given audio entries, inflating one row per
 * entry that shows its name and a "Length : " label built from the entry's duration. Rows are
 * recycled through a view holder kept in each row's tag. Tapping a row sets the music preference
 * flag and hands the entry's path and name to the hosting screen. The static helper formats
 * milliseconds as minutes and seconds.
 */
package com.fenmelin.videofxmusicvideomaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.model.AudioData;
import com.fenmelin.videofxmusicvideomaker.musictablayout.MusicSelaction;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class AudioAdapter extends BaseAdapter {

	Context ctx;
	LayoutInflater inflater;
	Typeface type;
	ArrayList<AudioData> audioList;
	boolean isPlay = false;
	MediaPlayer mp = null;
	int seekTime = 0;
	String musicFile;
	static RelativeLayout prel_rlview;

	public AudioAdapter(Context ctx, ArrayList<AudioData> audioDataList) {
		this.ctx = ctx;
		// Copies the caller's entries into a new list, so adding or removing items in the caller's
		// list later does not change the rows shown.
		audioList = new ArrayList<AudioData>();
		audioList.addAll(audioDataList);
		inflater = LayoutInflater.from(this.ctx);
		// The typeface is loaded from the app assets once per adapter rather than once per row.
		type = Typeface.createFromAsset(ctx.getAssets(), "rob.ttf");
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_music_select, null);

		
			viewHolder.audioName = (TextView) convertView.findViewById(R.id.row_title);
			viewHolder.fileduration = (TextView) convertView.findViewById(R.id.row_Duration);
			viewHolder.llmusic=(LinearLayout)convertView.findViewById(R.id.llmusic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

	

		viewHolder.audioName.setText(audioList.get(position).getAudioName());
		viewHolder.fileduration.setText("Length : "+audioList.get(position).getDuration());
		

		// A new listener is set on every bind, so a recycled row always acts on the position it
		// currently shows.
		viewHolder.llmusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks that music was chosen, then casts the context to MusicSelaction to pass on
				// the path and name; the adapter must be built with that screen as its context, or
				// the cast throws ClassCastException.
				PreferenceManager.setisMusic(true);

				((MusicSelaction) ctx).CallGalleryAudioIntent(audioList.get(position).Audiopath,audioList.get(position).Audioname);
			
				
			}
		});

		return convertView;
	}

	public static String formatTimeUnit(long millis) throws ParseException {

		// Minutes are whole minutes, and seconds are what remains after those minutes are removed:
		// 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not folded
		// into hours, so 3600000 ms gives "60:00".
		String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(millis)));

		return time;
	}

	public class ViewHolder {

		TextView audioName,fileduration;
		LinearLayout llmusic;

	}

	@Override
	public int getCount() {
		return audioList.size();

	}

	@Override
	public AudioData getItem(int position) {
		audioList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
