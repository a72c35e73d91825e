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
	ArrayList<AudioData> videoList;
	boolean isPlay = false;
	MediaPlayer mp = null;
	int seekTime = 0;
	String musicFile;
	static RelativeLayout prel_rlview;

	public AudioAdapter(Context ctx, ArrayList<AudioData> vedioDataList) {
		this.ctx = ctx;
		videoList = new ArrayList<AudioData>();
		videoList.addAll(vedioDataList);
		inflater = LayoutInflater.from(this.ctx);
		type = Typeface.createFromAsset(ctx.getAssets(), "rob.ttf");
	}

	@Override
	public View getView(final int position,View view1, ViewGroup vg) {
		ViewHolder viewHolder = null;

		if (view1 == null) {
			viewHolder = new ViewHolder();
			view1 = inflater.inflate(R.layout.row_music_select, null);

		
			viewHolder.videoName = (TextView) view1.findViewById(R.id.row_title);
			viewHolder.fileduration = (TextView) view1.findViewById(R.id.row_Duration);
			viewHolder.llmusic=(LinearLayout)view1.findViewById(R.id.llmusic);
			view1.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view1.getTag();
		}

	

		viewHolder.videoName.setText(videoList.get(position).getAudioName());
		viewHolder.fileduration.setText("Length : "+videoList.get(position).getDuration());
		

		viewHolder.llmusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view1) {
				PreferenceManager.setisMusic(true);

				((MusicSelaction) ctx).CallGalleryAudioIntent(videoList.get(position).Audiopath,videoList.get(position).Audioname);
			
				
			}
		});

		return view1;
	}

	public static String formatTimeUnit(long millis) throws ParseException {

		String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(millis)));

		return time;
	}

	public class ViewHolder {

		TextView videoName,fileduration;
		LinearLayout llmusic;

	}

	@Override
	public int getCount() {
		return videoList.size();

	}

	@Override
	public AudioData getItem(int position) {
		videoList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
