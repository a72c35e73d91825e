/*
 * Builds a music slideshow video from slide images in the app's temp folder on external storage,
 * after letting the user preview them with a per-slide duration, a GPUImage colour filter, a frame
 * overlay, stickers and an optional music track. The tab listeners switch which bottom panel is
 * shown and reset the preview through animate, which chains one slide to the next from each
 * animation's end callback. The user's choices live in the shared static Utils fields
 * (filterIndex, framePostion, clgstickerviewsList), so createScaledImage can read them later on a
 * worker thread. The create button runs ProcessImage, which renders every slide into a square
 * composite JPEG, then ProcessVideo, which passes those files and the music to FFmpegcmd as an
 * argument array in ffmpeg syntax, deletes the temporary files and opens the result. Filter
 * thumbnails come back through response(); frame thumbnails are built from assets, from local
 * frame folders and from an online list delivered to onlistLoaded.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenmelin.videofxmusicvideomaker.filter.IF1977Filter;
import com.fenmelin.videofxmusicvideomaker.filter.IFAmaroFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFHefeFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFHudsonFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFInkwellFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFLomoFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFLordKelvinFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFNashvilleFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFRiseFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFSierraFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFToasterFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFValenciaFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFWaldenFilter;
import com.fenmelin.videofxmusicvideomaker.filter.IFXprollFilter;
import com.fenmelin.videofxmusicvideomaker.model.FramePointSet;
import com.fenmelin.videofxmusicvideomaker.musictablayout.MusicSelaction;
import com.fenmelin.videofxmusicvideomaker.soundfile.CheapSoundFile;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerData;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerListActivity;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerTagView;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerTouchSingleFingerView;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;
import com.fenmelin.videofxmusicvideomaker.webservice.DownloadData;
import com.fenmelin.videofxmusicvideomaker.webservice.HsItem;
import com.fenmelin.videofxmusicvideomaker.webservice.MyDownloadListener;
import com.fenmelin.videofxmusicvideomaker.webservice.PrefetchData;
import com.fenmelin.videofxmusicvideomaker.webservice.onDataLoad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage.ResponseListener;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Receives four kinds of callback: the online frame list (onDataLoad), frame download events
 * (MyDownloadListener), filtered thumbnails from GPUImage (ResponseListener) and seek-bar events.
 */
public class VideoMakerMain extends Activity implements onDataLoad,MyDownloadListener,OnSeekBarChangeListener , ResponseListener<Bitmap> {

	/**
	 * Request code for StickerListActivity, matched in onActivityResult.
	 */
	public static final int RESULT_FROM_STICKER = 4;
	/**
	 * Music position in ms where the user last released the seek bar, taken in
	 * onStopTrackingTouch.
	 */
	int startMusicProgress = 0;
	SeekBar seekMusic;
	/**
	 * Path of the chosen track, or null when there is none; ProcessVideo passes it as the second
	 * ffmpeg input when the music flag is set.
	 */
	String musicFile = null;
	/**
	 * Preview player. onCreate creates it, onActivityResult replaces it when a track is picked,
	 * and it becomes null when the music is closed, so most uses check for null first.
	 */
	MediaPlayer mp = null;

	/**
	 * Read only by secondsToFrames, together with mSampleRate.
	 */
	private int mSamplesPerFrame;
	private int mSampleRate;

	ProgressDialog pd=null;


	RecyclerView recyclerView;


	Animation  slide_out;

	LinearLayout llSeek,llFrameList;
	public static Activity mContext;
	LinearLayout llselectMusic;
	RelativeLayout llSelectedMusic;
	ImageView selectMusicBtn;
	ImageView closeMusicBtn;
	SeekBar sbVideo;
	TextView tvStartVideo,tvStartVideo2;
	TextView tvEndVideo,tvEndVideo2;

	ImageView sec1,sec2,sec3,sec4,sec5,durationBottom;

	ImageView recordButton, btnBack, btnCloseMusic,musicBottom,filterBottom,themeBottom;

	FrameLayout flRec,flPreview;

	private ImageLoader imageLoader;

	GPUImage mGpuImage;

	ImageView btnPlayAudio,slidePlay;

	Button selectmusic;
	ImageView slide_0;
	ImageView slide_frame;
	HorizontalScrollView HsList,HsFrameList;

	TextView tvMusicTrackName;
	public static int currentSeek=0;
	Button btnFilter,btnFrame,btnSecond,btnSticker;

	String musicName;
	String mExtension;

	int screenwidth,screenheight;

	/**
	 * Index in bArr of the slide the animation chain last moved past; -1 means playback was reset.
	 * animate compares this with its index argument to pick between chaining and a one-off
	 * display.
	 */
	int lastImageIndex = -1;
	private int filterThumbIndex;

	public String ext = ".jpg";

	Handler handler = new Handler();
	/**
	 * True from the create click until ProcessVideo finishes; while it is true the back button
	 * does nothing.
	 */
	boolean isProcessing = false;
	boolean isBackFromMusic =false;
	boolean isPlay=false;

	int curPos;

	int seekindex = 0;
	/**
	 * seekaddval is the ms added to the slide seek bar on each 100 ms timer tick.
	 */
	int seekaddval,seekt;

	String userVideoName = "";
	int duration = 0;

	/** This is current position of progress bar */
	int seekTime = 0;

	/**
	 * selectedFilter and selectedFrame are thumb positions in the two strips, and position 0 is
	 * the "Default" or no-frame entry in each. They decide which thumb gets the selection border.
	 */
	int selectedFilter=0,selectedFrame=0,selectedTrans;

	int startFrame,endFrame;
	/**
	 * startTime is the music offset in seconds, set only by user drags on seekMusic, and is passed
	 * to ffmpeg as -ss.
	 */
	double startTime,endTime;
	/**
	 * 0 when the custom-duration dialog was left empty, otherwise the seconds entered.
	 */
	int save_alert;

	/**
	 * Decoded preview bitmaps of the slides in file-name order, without slide_00000.jpg; animate
	 * indexes into it.
	 */
	ArrayList<Bitmap> bArr=new ArrayList<Bitmap>();


	/**
	 * Seconds per slide as text. It is parsed into slideSeconds for the time labels, used as the
	 * animation delay and sent to ffmpeg as the input frame rate "1/"+usersec.
	 */
	String usersec="2";
	int slideSeconds;

	/**
	 * Holds the parent of each thumb image, in the order the thumbs were added, so it lines up
	 * with ivThumbEffect and ivFilterEffect by index and the apply listeners can move the
	 * selection border.
	 */
	ArrayList<FrameLayout> hsViewsList=new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> hsViewsFilterList=new ArrayList<FrameLayout>();

	/**
	 * True while filter thumbnails are generated; response() adds views only while it holds, and
	 * addFrameThumbToHs clears it.
	 */
	private boolean addEffectThumbsAsync;
	DisplayImageOptions optsFull,optsThumb;


	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * The click is ignored while the video is being rendered, so the user can't leave mid-render.
	 */
	OnClickListener onclickbtnback = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if(!isProcessing)
				onBackPressed();
		}
	};


	/**
	 * Toggles slideshow preview. Playing starts a 100 ms timer that drives sbVideo, starts the
	 * music if a track is chosen and starts the slide chain from the first slide; pausing stops
	 * all three.
	 */
	OnClickListener onclickPlaySlide = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// A playing track means the preview is running, so the icon and timer are reset before
			// the toggle below.
			if(mp!=null){
				if(mp.isPlaying()){
					slidePlay.setImageResource(R.drawable.paly);
					if(mTimer!=null)
						mTimer.cancel();
					Log.e("", " ==1==");
				}
			}

			// Pause path. animate is passed lastImageIndex, which makes it take its "same index"
			// path: it shows slide lastImageIndex+1 and does not chain further when that animation
			// ends.
			if(isPlay){

				isPlay=false;
				if(mp!=null&&mp.isPlaying()){
					mp.pause();
				}
				if(mTimer!=null)
					mTimer.cancel();
				if(bArr.size()>0){
					if(mTimer!=null)
						mTimer.cancel();
					slidePlay.setImageResource(R.drawable.paly);
					animate(slide_0, lastImageIndex, false);
				}
				Log.e("", " == 2==");
			}
			else {
				if(bArr.size()>0)
				{

					// Total show length in seconds. With 2 s per slide and 5 selected images,
					// vMaxLength = 10, seekval = 10000 ms, call = 100 and seekaddval = 10000 / 100
					// = 100. Because seekval is a whole number of seconds in ms, seekaddval
					// divides it exactly, and the == test below is reached after call ticks.
					int vMaxLength = slideSeconds * Utils.myUri.size();
					final int seekval = Math.round(vMaxLength * 1000.0F);
					final int call = seekval /100;
					seekaddval = seekval / call;

					sbVideo.setMax(seekval);
					if (isPlay) {
						seekindex = 0;
						sbVideo.setProgress(0);
					}

					isPlay = true;
					// A cancelled Timer can't be scheduled again, so each play gets a new one.
					mTimer = new Timer();
					// advance the slide seek bar every 100 ms until the whole show has played
					mTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the timer's own thread, and views may be touched
							// only on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									seekindex = seekindex + seekaddval;
									sbVideo.setProgress(seekindex);
									try {
										tvStartVideo.setText(formatTimeUnit(seekindex));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// End of the show: stop the music, rewind the bar and label,
									// and cancel this timer.
									if (seekindex == seekval) {
									if (mp != null && mp.isPlaying()) {
										mp.pause();
									}
									sbVideo.setProgress(0);
									seekindex = 0;
									tvStartVideo.setText("00:00");
									slidePlay.setImageResource(R.drawable.paly);
									if(mTimer!=null)
										mTimer.cancel();
								}
							}
							});
						}
					}, 100, 100);

					isPlay = true;
					slidePlay.setImageResource(R.drawable.pause);
					if (musicFile != null)
						mp.start();
					// After a reset lastImageIndex is -1, so this asks for slide 0. That differs
					// from lastImageIndex, so animate takes its chaining path through every slide.
					animate(slide_0, lastImageIndex+1, false);
					if (mp != null && mp.isPlaying())  {
						if(musicFile != null)
							mp.start();
					}

				}
			}
		}
	};

	/**
	 * Plays or pauses the chosen track on its own, without the slides. While it plays,
	 * seekrunnable is posted every 500 ms to move seekMusic. It calls mp without a null check.
	 */
	OnClickListener onclickPlay = new OnClickListener() {


		@Override
		public void onClick(View v) {
			if (mp.isPlaying()) {
				mp.pause();
				btnPlayAudio.setImageResource(R.drawable.paly);
				handler.removeCallbacks(seekrunnable);
			} else {
				mp.start();
				btnPlayAudio.setImageResource(R.drawable.pause);
				handler.postDelayed(seekrunnable, 500);
			}
		}
	};

	private boolean isFilterClicked;
	/**
	 * Opens the music panel. The stored music flag decides whether the chosen-track row or the
	 * picker row is visible. The listeners for the pick and close buttons are set again on every
	 * click.
	 */
	OnClickListener onclickbtnAddMusic = new OnClickListener()
	{

		@Override
		public void onClick(View v) {


			// The flag is set true in onActivityResult after a track is picked and false when the
			// music is closed.
			if(PreferenceManager.getisMusic())
			{
				llSelectedMusic.setVisibility(View.VISIBLE);
				llselectMusic.setVisibility(View.GONE);
			}
			else{
				llSelectedMusic.setVisibility(View.GONE);
				llselectMusic.setVisibility(View.VISIBLE);
			}
			resetBottomClick();

			HsFrameList.setVisibility(View.GONE);
			isFilterClicked = false;
			btnFrame.setClickable(true);

			try{

				if(mp!=null) {
					mp.pause();
				}

				// Standard preview reset, used by every tab: lastImageIndex -1 plus animate(-1)
				// shows the first slide and stops the chain.
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				slidePlay.setVisibility(View.VISIBLE);
				isPlay = false;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			selectmusic.setVisibility(View.VISIBLE);

			musicBottom.setVisibility(View.VISIBLE);

			themeBottom.setVisibility(View.INVISIBLE);
			durationBottom.setVisibility(View.INVISIBLE);

			filterBottom.setVisibility(View.INVISIBLE);

			selectmusic.setBackgroundResource(R.drawable.music_presed);
			slidePlay.setClickable(true);
			hideAllHS();
			selectMusicBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(VideoMakerMain.this,MusicSelaction.class);
					startActivityForResult(i, RESULT_FROM_MuSIC);
				}
			});
			// Closes the track: stops and releases the player and clears musicFile.
			// Utils.audioSelected and the music flag are also reset, so ProcessVideo builds a
			// video without audio.
			closeMusicBtn.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {

					lastImageIndex = -1;
					Utils.audioSelected = -1;

					animate(slide_0, lastImageIndex, false);
					slidePlay.setVisibility(View.VISIBLE);
					isPlay = false;

						if(mp != null && mp.isPlaying())
							mp.stop();
						if(mp != null)
							mp.release();
						mp=null;
					musicFile = null;
					llSelectedMusic.setVisibility(View.GONE);
					llselectMusic.setVisibility(View.VISIBLE);
					PreferenceManager.setisMusic(false);
				}

			});
		}
	};

	/**
	 * Copies the player position to seekMusic and its label every 500 ms. It stops rescheduling
	 * when the position equals duration exactly, or at once when mp is null, in which case it
	 * shows the full duration.
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			if(mp !=null){
				curPos = mp.getCurrentPosition();
				seekMusic.setProgress(curPos);
				try {
					tvStartVideo2.setText("" + formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(curPos == duration){
					tvStartVideo2.setText("00:00");
					handler.removeCallbacks(seekrunnable);
				}else{
					handler.postDelayed(seekrunnable, 500);

				}

			}else{
				seekMusic.setProgress(duration);
				try {
					tvStartVideo2.setText(""
							+ formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.removeCallbacks(seekrunnable);

			}

		}
	};

    /**
     * Shows the filter strip and hides the other panels. The frame thumbnail task is cancelled
     * first so it stops adding views.
     */
    OnClickListener onclickFilterList = new OnClickListener()
    {

        @Override
        public void onClick(View v) {
			llselectMusic.setVisibility(View.INVISIBLE);
            btnFrame.setClickable(true);
            if (framesHsTask != null)
                framesHsTask.cancel(true);
            HsFrameList.setVisibility(View.GONE);
            HsList.setVisibility(View.VISIBLE);
            llSeek.setVisibility(View.GONE);
            llHsList.setVisibility(View.VISIBLE);
            lastImageIndex = -1;
            flRec.setVisibility(View.GONE);
            llSelectedMusic.setVisibility(View.GONE);
            animate(slide_0, lastImageIndex, false);
            slidePlay.setVisibility(View.VISIBLE);
            isPlay = false;

            if(mp!=null) {
                mp.pause();
                // seekt is the position the player is sent back to when this tab opens.
                mp.seekTo(seekt);
            }

			resetBottomClick();
			btnFilter.setBackgroundResource(R.drawable.sticker_presed);
			musicBottom.setVisibility(View.INVISIBLE);

			themeBottom.setVisibility(View.INVISIBLE);
			durationBottom.setVisibility(View.INVISIBLE);

			filterBottom.setVisibility(View.VISIBLE);

			// Filter thumbs are built once. After the first run llHsList has children, so later
			// clicks only show the strip again even though other tabs clear isFilterClicked.
			if (!isFilterClicked && llHsList.getChildCount() < 1) {
                new addThumbToHs().execute();
            }
			isFilterClicked = true;
        }
    };

	addFrameThumbToHs framesHsTask;
    /**
     * Shows the frame strip and starts the thumbnail task if the strip is still empty.
     */
    OnClickListener onclickFrameList = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Disables the frame button so repeated taps can't start the task twice; each other
			// tab makes btnFrame clickable again.
			v.setClickable(false);
			HsFrameList.setVisibility(View.VISIBLE);
			llselectMusic.setVisibility(View.INVISIBLE);
			HsList.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);

			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}

			resetBottomClick();
			isFilterClicked = false;
			btnFrame.setBackgroundResource(R.drawable.frame_presed);
			musicBottom.setVisibility(View.INVISIBLE);

			themeBottom.setVisibility(View.VISIBLE);
			durationBottom.setVisibility(View.INVISIBLE);

			filterBottom.setVisibility(View.INVISIBLE);

			HsList.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.VISIBLE);



			if (llFrameList.getChildCount() < 1) {
				framesHsTask = new addFrameThumbToHs();
				framesHsTask.execute();
			}

		}
	};

    /**
     * Shows the per-slide duration panel (sec1 to sec5) and resets the preview.
     */
    OnClickListener onclickSecond = new OnClickListener()
    {

        @Override
        public void onClick(View v) {
			llselectMusic.setVisibility(View.INVISIBLE);
			isFilterClicked = false;
            HsList.setVisibility(View.GONE);
			btnFrame.setClickable(true);
            llSeek.setVisibility(View.VISIBLE);
            llSelectedMusic.setVisibility(View.GONE);
            flRec.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);

            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            slidePlay.setVisibility(View.VISIBLE);
            isPlay = false;

            if(mp!=null) {
                mp.pause();
                mp.seekTo(seekTime);
            }

            resetBottomClick();
            btnSecond.setBackgroundResource(R.drawable.time_presed);
            musicBottom.setVisibility(View.INVISIBLE);

            themeBottom.setVisibility(View.INVISIBLE);
            durationBottom.setVisibility(View.VISIBLE);

            filterBottom.setVisibility(View.INVISIBLE);

        }
    };

    /**
     * Opens StickerListActivity on the first folder listed under the assets folder "stickers"; the
     * chosen sticker comes back in onActivityResult under RESULT_FROM_STICKER.
     */
    OnClickListener onclickSticker = new OnClickListener()
    {

        @Override
        public void onClick(View v) {
			llselectMusic.setVisibility(View.INVISIBLE);
            HsList.setVisibility(View.GONE);
            llSeek.setVisibility(View.GONE);
            llSelectedMusic.setVisibility(View.GONE);
            flRec.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);

            isPlay = false;

            if(mp!=null) {
                mp.pause();
                mp.seekTo(seekTime);
            }

			resetBottomClick();
			btnSticker.setBackgroundResource(R.drawable.sticker_presed);
			musicBottom.setVisibility(View.INVISIBLE);

			themeBottom.setVisibility(View.INVISIBLE);
			durationBottom.setVisibility(View.INVISIBLE);

			filterBottom.setVisibility(View.VISIBLE);

            try {
                StickerFolder = getAssets().list("stickers");
            } catch (IOException e) {

            }

            Intent it = new Intent(VideoMakerMain.this,StickerListActivity.class);
            it.putExtra("folderName",StickerFolder[0]);
            startActivityForResult(it, RESULT_FROM_STICKER);
        }
    };

	/**
	 * Finds the tapped thumb by identity in ivFilterEffect, moves the border to the same position
	 * in hsViewsFilterList and sets Utils.filterIndex, which animate and createScaledImage read.
	 * For example, tapping the third thumb (i = 2) selects fList.get(1).
	 */
	OnClickListener onclickFilterApply = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < ivFilterEffect.size(); i++)
			{
				if (v == ivFilterEffect.get(i))
				{
					selectedFilter = i;
					for (int j = 0; j < hsViewsFilterList.size(); j++)
					{
						if (j == selectedFilter)
						{
							hsViewsFilterList.get(j).setBackgroundResource(R.drawable.selectframe);
						}
						else
						{
							hsViewsFilterList.get(j).setBackgroundResource(R.drawable.filter_border);
						}
					}

					// the first thumb is "Default", so filter indexes are shifted by one
					if(i == 0)
					{
						Utils.filterIndex = -1;
						if (mp != null)
						{
							mp.pause();
							mp.seekTo(seekTime);
						}

						lastImageIndex=-1;
						animate(slide_0, lastImageIndex, false);
						slidePlay.setVisibility(View.VISIBLE);
						isPlay=false;
					}
					else
					{
						if (mp != null) 
						{
							mp.pause();
							mp.seekTo(seekTime);
						}
						Utils.filterIndex = i-1;
						lastImageIndex=-1;
						animate(slide_0, lastImageIndex, false);
						slidePlay.setVisibility(View.VISIBLE);
						isPlay=false;
					}
					return;
				}
			}
		}
	};

    /**
     * Finds the tapped frame thumb by identity; its position i is also its index in list, because
     * thumbs and list items are appended in the same order. Position 0 removes the frame. A frame
     * that is already available resizes slide_0 to the frame's picture area and shows the overlay.
     * A frame that is not yet available starts a download, and onDownloadCompleted applies it.
     */
    OnClickListener onclickFrameApply = new OnClickListener()
    {

        @Override
        public void onClick(View v) {

            for (int i = 0; i < ivThumbEffect.size(); i++) {
                if (v == ivThumbEffect.get(i)) {
                    selectedFrame = i;
                    for (int j = 0; j < hsViewsList.size(); j++) {
                        if (j == selectedFrame) {
                            hsViewsList.get(j).setBackgroundResource(R.drawable.selectframe);
                        } else {
                            hsViewsList.get(j).setBackgroundResource(R.drawable.filter_border);
                        }
                    }
                    if (mp != null) {
                        mp.pause();
                        mp.seekTo(seekTime);
                    }
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    slidePlay.setVisibility(View.VISIBLE);
                    isPlay = false;

                    if(i == 0){
                        // -1 means no frame; slide_0 fills the preview again and the overlay is
                        // cleared.
                        Utils.framePostion = -1;
                        FrameLayout.LayoutParams params;
                        params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);

                        slide_0.setLayoutParams(params);
                        slide_0.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        slide_frame.setImageBitmap(null);
                    }
                    else {
                        Utils.framePostion = i;
                        HsItem item = list.get(i);
                        if(item.isAvailable)
                         {
                            int layoutwidth = flPreview.getWidth();
                            int layoutheight = flPreview.getHeight();

                            // mapFrame reads Utils.framePostion, which was just set to i. A null
                            // result means the frame has no inset table, so the picture fills the
                            // preview.
                            FramePointSet point = mapFrame(layoutwidth,layoutheight);
                            FrameLayout.LayoutParams params;
                            if(point == null){
                                params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);

                                slide_0.setLayoutParams(params);
                                slide_0.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            else {
                                params = new FrameLayout.LayoutParams(
                                        point.width, point.height);
                                params.setMargins(point.left, point.top, 0, 0);
                                slide_0.setLayoutParams(params);
                                slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
                            }

                            try
                            {
                                slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""),
                                        Utils.width, Utils.width));
                            } catch (IOException e) {
                                // not an asset frame: load the downloaded one from local storage
                                setOfflineFrame();
                            }

                        }
                        else{
                            // The download folder is the thumb URL without "/thumb.png". The
                            // return skips the break; the loop ends anyway because no other thumb
                            // matches v.
                            new DownloadData(VideoMakerMain.this,item.path.replace("/thumb.png","")).execute();
                            return;
                        }

                    }
                    break;
                }
            }
        }
    };

	/**
	 * Starts rendering. It shows a non-cancelable progress dialog, pauses the music, frees the
	 * preview bitmaps and records the screen size, because createScaledImage draws on a
	 * screenwidth × screenwidth square. It then runs ProcessImage, which chains into ProcessVideo.
	 */
	OnClickListener onclickBtnCreate = new OnClickListener() {
		@Override
		public void onClick(View v) {
			lastImageIndex = -1;
			isPlay =false;

			 pd = new ProgressDialog(VideoMakerMain.this);

			pd.setTitle("Please Wait...");
			pd.setMessage("Creating Video..");
			pd.setCancelable(false);
			pd.show();
			try{
				isProcessing = true;
				if(mp!=null){
					mp.pause();
				}
			}catch(Exception e){
            }
			if(bArr!=null&&bArr.size()>0){
				bArr.clear();
			}
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenheight = metrics.heightPixels;
			screenwidth = metrics.widthPixels;

            new ProcessImage().execute();
		}

	};

	
	/**
	 * Full path of the MP4 that ProcessVideo writes; the runnable below reads it.
	 */
	String videoname = "";
	/**
	 * Posted 2 s after ProcessVideo finishes. It dismisses the dialog, opens VideoViewActivity
	 * with the video path and then ends the process with System.exit(0).
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(pd!=null && pd.isShowing()){
				pd.dismiss();
			}
			Toast toast  = Toast.makeText(mContext, "Video Created...", Toast.LENGTH_LONG);
			toast.show();

			handler.removeCallbacks(runnable);
			Intent in = new Intent(mContext, VideoViewActivity.class);
			in.putExtra("videourl", videoname);
			in.putExtra("fromList", false);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			System.exit(0);
		}
	}; 

	/**
	 * Drops the chosen track like the close button in onclickbtnAddMusic. Here the player is
	 * stopped and its reference set to null.
	 */
	OnClickListener onclickclosemusic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			lastImageIndex = -1;
			Utils.audioSelected = -1;

			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;

			if(mp != null)
				mp.stop();
			mp = null;
			musicFile = null;
			llSelectedMusic.setVisibility(View.GONE);
			llselectMusic.setVisibility(View.VISIBLE);
			PreferenceManager.setisMusic(false);
		}
	};

	/**
	 * Hides flRec once the slide-out animation that onBackPressed starts has finished, so the
	 * panel stays visible while it animates.
	 */
	AnimationListener outListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			flRec.setVisibility(View.GONE);
		}
	};

	/**
	 * The order of steps matters. The shared Utils choices are reset first, so a previous
	 * session's filter, frame and stickers don't carry over. Filters must exist before any
	 * thumbnail or preview uses fList. Utils.width must be set before FindByID, which may size an
	 * online frame to it. The image loader must be initialised before frame thumbnails load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag keeps the screen on during preview and rendering; onDestroy clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mp = new MediaPlayer();
		isProcessing = false;
		Utils.filterIndex = -1;
		Utils.framePostion = -1;
		Utils.clgstickerviewsList.clear();
		setContentView(R.layout.lay_create_movie1);
		mContext = this;
		addFilters();
		mGpuImage = new GPUImage(mContext);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Utils.width = metrics.widthPixels;
		Utils.height = metrics.heightPixels;

		flRec = (FrameLayout) findViewById(R.id.flRecycle);
		initImageLoader();
		FindByID();
		// Setting the preview height to the screen width makes it square, like the rendered
		// output.
		flPreview.getLayoutParams().height = Utils.width;

		slide_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		slide_out.setAnimationListener(outListener);

		// Shows the first slide straight away; onResume later loads all slides into bArr.
		String firstfilepath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp"+"/slide_00001.jpg";
		File ffile = new File(firstfilepath);
		if(ffile.exists())
			slide_0.setImageBitmap(BitmapFactory.decodeFile(ffile.getAbsolutePath()));

		// Width that setOfflineFrame() scales dimen.txt percentages against. On a 1080 px wide
		// screen: 1080 - 16200/480 = 1080 - 33 = 1047.
		frameWidth = Utils.width - Utils.width*15/480;
		btnFrame.setBackgroundResource(R.drawable.frame_unpresed);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);
	}

	/**
	 * Returns the text after the last dot, for example "song.mp3" gives "mp3". Names of 3
	 * characters or fewer, and names without a dot (lastIndexOf gives -1, so substring starts at
	 * 0), come back unchanged. Any exception is swallowed and the input is returned.
	 */
	public static String getFileExt(String fileName) {
		try {
			if(fileName.length() > 3)
				fileName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		} catch (Exception e) {
		}
		return fileName;
	}

	/**
	 * Binds the views and attaches every listener; onCreate calls it after setContentView.
	 */
	private void FindByID() {
		sec1 = (ImageView) findViewById(R.id.sec_one);
		sec2 = (ImageView) findViewById(R.id.sec_two);
		sec3 = (ImageView) findViewById(R.id.sec_three);
		sec4 = (ImageView) findViewById(R.id.sec_four);
		sec5 = (ImageView) findViewById(R.id.sec_five);
		selectMusicBtn = (ImageView) findViewById(R.id.select_music_btn);
		closeMusicBtn = (ImageView) findViewById(R.id.close_music_btn);
		sbVideo = (SeekBar) findViewById(R.id.sbVideo);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		tvStartVideo.setText("00:00");
		try {
			slideSeconds = Integer.parseInt(usersec);
			// The total length label is seconds per slide × number of selected images. For
			// example, 2 s × 7 images = 14000 ms, shown as "00:14".
			tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		btnPlayAudio = (ImageView) findViewById(R.id.btnPlayAudio);
		btnPlayAudio.setOnClickListener(onclickPlay);
		slide_0 = (ImageView) findViewById(R.id.slide_1);
		slide_frame = (ImageView) findViewById(R.id.slide_frame);
		// When arriving from an online frame, its frame.png is shown at once, scaled to a
		// screen-width square.
		if(Utils.isFromOnlineFrame)
			slide_frame.setImageBitmap(com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.getResizedBitmap(
					BitmapFactory.decodeFile(Utils.onlineFramePath + "/frame.png"), Utils.width, Utils.width));

		slidePlay = (ImageView) findViewById(R.id.btnPlay);
		slidePlay.setOnClickListener(onclickPlaySlide);
		flPreview = (FrameLayout) findViewById(R.id.flPreview);
		recordButton = (ImageView) findViewById(R.id.RecordButton);
		recordButton.setOnClickListener(onclickBtnCreate);
		selectmusic = (Button) findViewById(R.id.selectmusic);
		selectmusic.setOnClickListener(onclickbtnAddMusic);
		tvMusicTrackName = (TextView) findViewById(R.id.tvMusicTrackName);
		llSelectedMusic = (RelativeLayout) findViewById(R.id.llSelctedMusic);
		btnCloseMusic = (ImageView) findViewById(R.id.btnCloseMusic);
		btnCloseMusic.setOnClickListener(onclickclosemusic);
		btnBack = (ImageView) findViewById(R.id.btnCreateBack);
		btnBack.setOnClickListener(onclickbtnback);
		btnFilter = (Button) findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(onclickFilterList);
		btnFrame = (Button) findViewById(R.id.btnFrame);
		btnFrame.setOnClickListener(onclickFrameList);
		btnSecond = (Button) findViewById(R.id.btnSecond);
		btnSecond.setOnClickListener(onclickSecond);
		btnSticker = (Button) findViewById(R.id.btnSticker);
		btnSticker.setOnClickListener(onclickSticker);
		llselectMusic = (LinearLayout) findViewById(R.id.llSelectMusic);
		llHsList = (LinearLayout) findViewById(R.id.llhsList);
		HsList = (HorizontalScrollView) findViewById(R.id.hsFilterList);
		llFrameList = (LinearLayout) findViewById(R.id.llFrameList);
		HsFrameList = (HorizontalScrollView) findViewById(R.id.hsFrameList);
		musicBottom = (ImageView) findViewById(R.id.mu_bottom);
		filterBottom = (ImageView) findViewById(R.id.fil_bottom);
		themeBottom = (ImageView) findViewById(R.id.theme_bottom);
		durationBottom = (ImageView) findViewById(R.id.dura_bottom);

		seekMusic = (SeekBar) findViewById(R.id.sbMusic);
		// seekTime follows every change, but startTime (in seconds, sent to ffmpeg) and the player
		// position change only on user drags. For example, progress 45500 gives startTime 45.5.
		seekMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekTime = progress;
				if(fromUser)
					startTime = progress / 1000.0;
				if(mp != null && fromUser)
					mp.seekTo(seekTime);
				try {
					tvStartVideo2.setText("" + formatTimeUnit(seekTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		tvStartVideo2 = (TextView) findViewById(R.id.tvStartVideo2);
		tvEndVideo2 = (TextView) findViewById(R.id.tvEndVideo2);
		llSeek = (LinearLayout) findViewById(R.id.llSeekbar);

		// sec1 to sec4 set fixed durations of 2, 4, 6 and 8 seconds, update the total label and
		// show only the tapped button as pressed.
		sec1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usersec = "2";
				try {
					slideSeconds = Integer.parseInt(usersec);
					tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				sec1.setImageResource(R.drawable.two_presed);
				sec2.setImageResource(R.drawable.four);
				sec3.setImageResource(R.drawable.six);
				sec4.setImageResource(R.drawable.eight);
				sec5.setImageResource(R.drawable.__);
			}
		});

		sec2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usersec = "4";
				try {
					slideSeconds = Integer.parseInt(usersec);
					tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				sec1.setImageResource(R.drawable.two);
				sec2.setImageResource(R.drawable.four_presed);
				sec3.setImageResource(R.drawable.six);
				sec4.setImageResource(R.drawable.eight);
				sec5.setImageResource(R.drawable.__);
			}
		});

		sec3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usersec = "6";
				try {
					slideSeconds = Integer.parseInt(usersec);
					tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				sec1.setImageResource(R.drawable.two);
				sec2.setImageResource(R.drawable.four);
				sec3.setImageResource(R.drawable.six_presed);
				sec4.setImageResource(R.drawable.eight);
				sec5.setImageResource(R.drawable.__);
			}
		});

		sec4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				usersec = "8";
				try {
					slideSeconds = Integer.parseInt(usersec);
					tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				sec1.setImageResource(R.drawable.two);
				sec2.setImageResource(R.drawable.four);
				sec3.setImageResource(R.drawable.six);
				sec4.setImageResource(R.drawable.eight_presed);
				sec5.setImageResource(R.drawable.__);
			}
		});

		// custom duration per slide, entered in a dialog
		sec5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sec1.setImageResource(R.drawable.two);
				sec2.setImageResource(R.drawable.four);
				sec3.setImageResource(R.drawable.six);
				sec4.setImageResource(R.drawable.eight);
				sec5.setImageResource(R.drawable.__presed);
				Log.e("", "===alert Dialog Click");

				// The preview and music are stopped so the new duration is used from the next
				// play.
				if(isPlay){
					lastImageIndex = -1;
					slidePlay.setImageResource(R.drawable.paly);
					isPlay = false;
				}
				if(mp != null && mp.isPlaying()){
					mp.pause();
					btnPlayAudio.setImageResource(R.drawable.paly);
				}

				final AlertDialog alertDialog = new AlertDialog.Builder(VideoMakerMain.this).create();
				View view = LayoutInflater.from(VideoMakerMain.this).inflate(R.layout.dialog_speed, null);
				alertDialog.setView(view);
				final EditText alert_editslide = (EditText) view.findViewById(R.id.alert_editslide);
				TextView btn_dialog = (TextView) view.findViewById(R.id.btn_dialog);
				TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

				btn_dialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.e("", "===" + alert_editslide.getText());
						// An empty field falls back to the 2 s default. Text that parseInt rejects
						// leaves slideSeconds at its previous value while usersec keeps the text.
						if(alert_editslide.getText().toString().length() == 0){
							Log.e("", "== 1==");
							usersec = "2";
							try {
								slideSeconds = Integer.parseInt(usersec);
								tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if(bArr != null)
								bArr.size();
							save_alert = 0;
						}
						else{
							Log.e("", "== 2 ==");
							usersec = alert_editslide.getText().toString();
							try {
								slideSeconds = Integer.parseInt(usersec);
								tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							if(bArr != null)
								bArr.size();
							save_alert = slideSeconds;
						}
						alertDialog.dismiss();
					}
				});

				// Cancel closes the dialog and restores the 2 s default.
				btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
						usersec = "2";
						try {
							slideSeconds = Integer.parseInt(usersec);
							tvEndVideo.setText(formatTimeUnit(slideSeconds * Utils.myUri.size() * 1000));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				alertDialog.show();
				// Because the dialog can't be cancelled, it closes only through its two buttons.
				alertDialog.setCancelable(false);
			}
		});
	}

	/**
	 * Renders every source slide into a square composite with the chosen filter, frame and
	 * stickers, and writes the composites back into the temp folder as slide_%05d.jpg. When the
	 * sources are numbered from slide_00001 without gaps, each composite replaces the file it was
	 * read from, and slide_00000 becomes an extra copy of the first composite.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
			String tmppath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
			// Fills fileList with the sorted slide files except slide_00000.jpg.
			getFileList(tmppath);
			int length = fileList.size();
			BitmapFactory.Options imageOptions = new BitmapFactory.Options();
			imageOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileList.get(0), imageOptions);
			// The sample size is computed against screenwidth on both sides, because the output
			// square is screenwidth wide.
			imageOptions.inSampleSize = com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.calculateInSampleSize(imageOptions,
					screenwidth, screenwidth);
			imageOptions.inJustDecodeBounds = false;
			Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0),imageOptions);
			// The four branches pass the same flags as createScaledImage(framePostion > -1,
			// filterIndex > -1). The result is stored in Utils.bitmap, which saveImage writes.
			if(Utils.framePostion > -1 && Utils.filterIndex > -1)
				Utils.bitmap = createScaledImage(true, true);
			else if(Utils.framePostion > -1)
				Utils.bitmap = createScaledImage(true, false);
			else if(Utils.filterIndex > -1)
				Utils.bitmap = createScaledImage(false, true);
			else
				Utils.bitmap = createScaledImage(false, false);
			// the first slide is also written as slide_00000, the rest are shifted by one
			saveImage(0, true);
			for (int i = 0; i < length; i++) {
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileList.get(i), options1);
				options1.inSampleSize = com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.calculateInSampleSize(options1,
						screenwidth, screenwidth);
				options1.inJustDecodeBounds = false;
				Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i),options1);
				if(Utils.framePostion > -1 && Utils.filterIndex > -1)
					Utils.bitmap = createScaledImage(true, true);
				else if(Utils.framePostion > -1)
					Utils.bitmap = createScaledImage(true, false);
				else if(Utils.filterIndex > -1)
					Utils.bitmap = createScaledImage(false, true);
				else
					Utils.bitmap = createScaledImage(false, false);
				saveImage(i+1, true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Video encoding starts only after every composite JPEG is on disk.
			new ProcessVideo().execute();

		}
	}
	
	
	/**
	 * Encodes the numbered JPEGs, and the music when chosen, into a timestamped MP4 in the app
	 * folder, then removes the temporary files and shows the result.
	 */
	public class ProcessVideo extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			isProcessing = true;
		}

		@SuppressLint("SdCardPath")
		@Override
		protected Void doInBackground(Void... params) {

			Calendar c = Calendar.getInstance();
			// The date pattern gives each run its own file name, so earlier videos are not
			// overwritten.
			SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			String formattedDate = df.format(c.getTime());

			String inputpath;
			if(Utils.filterIndex > -1 || Utils.framePostion > -1)
			{
				inputpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
			}
			else
			{
				inputpath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/temp";
			}
			videoname = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name)+"/"+"video_"+formattedDate +".mp4";
			/**
			 * image to video 
			 */
			String av = "ve";
			// In ffmpeg syntax, "-r 1/usersec" before -i makes each image last usersec seconds;
			// with "2" and 6 images that is about 12 s. The output runs at 2 fps in yuv420p. With
			// music, "-ss" comes before the second -i, so it offsets the audio input only, and the
			// -map options take video from the images and audio from the track.
			if(!PreferenceManager.getisMusic())
		    {
				String[] args = new String[] {av, "-y", "-r", "1/"+usersec, "-i", inputpath+"/slide_%05d.jpg",  "-vcodec", "libx264", "-r",
					"2", "-pix_fmt", "yuv420p","-preset","ultrafast", videoname};
				FFmpegcmd.videobjvideofx(args);
			}else{
				String[] args = new String[] { av, "-y", "-r", "1/"+usersec, "-i", inputpath+"/slide_%05d.jpg", "-ss", startTime
                        + "", "-i",musicFile,"-map","0:0","-map","1:0","-vcodec", "libx264", "-acodec",
						"aac", "-r","2", "-pix_fmt", "yuv420p","-strict","experimental","-preset","ultrafast",videoname};
				FFmpegcmd.videobjvideofx(args);
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Cleanup order: deleteTempFile empties and removes the temp folder, so by then the
			// two jpg removers mostly act on the app folder. removeOnlyMusic drops tempmusic
			// files.
			deleteTempFile();
			removeFrameImage();
			removeJpgFiles();
            removeOnlyMusic();
			PreferenceManager.setCounter(0);
			isProcessing=false;

            final File f = new File(videoname);
            // Scanning the new MP4 registers it with the media store so gallery apps can see it.
            MediaScannerConnection.scanFile(mContext,
                    new String[] { f.getAbsolutePath() }, new String[] { "mp4" }, null);

			// The delay gives the scan time to start before the runnable ends the process.
			handler.postDelayed(runnable, 2000);
		}
	}

	/**
	 * Timer that drives the slide seek bar during preview.
	 */
	Timer mTimer;
	/**
	 * Handler that, once started, re-posts observerWork every 50 ms while the player is playing;
	 * the first stopped check ends the loop. alreadyStarted keeps more than one message from being
	 * queued at a time.
	 */
	@SuppressLint("HandlerLeak")
	private class StateObserver extends Handler
	{
		private Runnable observerWork = new Runnable() 
	    {
	        @Override
	        public void run() 
	        {
	        	startVideoProgressObserving();	            
	        }
	    };
	    
	    private boolean alreadyStarted = false; 	    
	    private void startVideoProgressObserving()
	    {
	        if(!alreadyStarted)
	        {
	            alreadyStarted = true;
	            sendEmptyMessage(0);
	        }
	    }
	    
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        alreadyStarted = false;
	        if (mp != null) 
	        {
	            if(mp.isPlaying())
	            {
	                postDelayed(observerWork, 50);
	            }
	            else if (mp.isPlaying()) 
	            {
	                mp.pause();
				}
	        }
	    }
	}

	/**
	 * Hides both bottom strips; the music tab uses it.
	 */
	private void hideAllHS() {
		llHsList.setVisibility(View.GONE);
		llSeek.setVisibility(View.GONE);
	}

    /**
     * Applies the locally stored frame at selectedFrame. It is called from the frame task's worker
     * thread and from onclickFrameApply's catch block, so both view updates go through
     * runOnUiThread. The picture rectangle comes from dimen.txt next to the frame, scaled against
     * frameWidth. For example, frameWidth 1047 and "5 5 5 5" give left = top = 52 and width =
     * height = 1047 - 104 = 943. If the file is missing, the rectangle stays at 0,0 with the full
     * screen width and height.
     */
    private void setOfflineFrame(){
        final HsItem item = list.get(selectedFrame);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("word","Utils w: "+ Utils.width);
                Bitmap bmp = BitmapCompression.decodeSampledBitmapFromLocal(mContext,
                        item.path.replace("file:","").replace("thumb","frame"), Utils.width, Utils.width);
                slide_frame.setImageBitmap(bmp);
            }
        });


        final File dirPath = new File(item.path);
        final File parent = dirPath.getParentFile();
        final String textFilePath = parent.getPath()+"/dimen.txt";

        // dimen.txt holds the left, top, right and bottom insets of the picture area in percent
        final FramePointSet fps = new FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = Utils.width;
        fps.height = Utils.height;
        Log.d("word","fps w: "+ Utils.width);
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace("file:",""))));
            int[] values = toIntArray(br.readLine());
            Log.d("word","flpreview width: "+ flPreview.getHeight());
            fps.left = (frameWidth * values[0])/100;
            fps.top = (frameWidth * values[1])/100;
            int r = (frameWidth * values[2])/100;
            int b = (frameWidth * values[3])/100;

            fps.width = frameWidth - (fps.left + r);
            fps.height = frameWidth - (fps.top + b);
            Log.d("word","fps w: "+ fps.width);

            br.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                fps.width, fps.height);
        params.setMargins(fps.left, fps.top, 0, 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slide_0.setLayoutParams(params);
                slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }
    /**
     * Called after a download: marks the selected list item available and points it at the
     * downloaded frame.png, so later taps and renders use the local file. Here the insets scale
     * against the measured preview size. For example, a 1080 × 1080 preview and "4 4 4 4" give
     * left = top = 43 and width = height = 994.
     */
    private void setOfflineFrame(String destPath){
        String s = destPath.replace("/file:","");
        String framePath = s + "/frame.png";
        String textFilePath = s + "/dimen.txt";
        HsItem item = list.get(Utils.framePostion);
        item.isAvailable = true;
        item.path = framePath;
        slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, framePath, Utils.width, Utils.width));

        FramePointSet fps = new FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = Utils.width;
        fps.height = Utils.height;
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath)));
            int[] values = toIntArray(br.readLine());
            fps.left = (flPreview.getWidth() * values[0])/100;
            fps.top = (flPreview.getHeight() * values[1])/100;
            int r = (flPreview.getWidth() * values[2])/100;
            int b = (flPreview.getHeight() * values[3])/100;

            fps.width = flPreview.getWidth() - (fps.left + r);
            fps.height = flPreview.getHeight() - (fps.top + b);
            br.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                fps.width, fps.height);
        params.setMargins(fps.left, fps.top, 0, 0);
        slide_0.setLayoutParams(params);
        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Splits on single whitespace characters and parses each token; a token that is not an integer
     * becomes -1. Two spaces in a row make an empty token, so "5  5" gives [5, -1, 5].
     */
    public int[] toIntArray(String stringFromFile) {
        String[] allStrings = stringFromFile.split("\\s");
        int[] intArray = new int[allStrings.length];
        for (int i = 0; i < allStrings.length; i++) {
            try {
                intArray[i] = Integer.parseInt(allStrings[i]);
            }catch (NumberFormatException e){
                intArray[i] = -1;
                e.printStackTrace();
            }
        }
        return intArray;
    }
	
	ArrayList<String> fileList ;
	/**
	 * Collects the slide files in path order; the five-digit zero padding makes this numeric
	 * order. slide_00000.jpg is skipped because ProcessImage writes it as a copy of the first
	 * composite.
	 */
	private void getFileList(String tmppath) {
		fileList = new ArrayList<String>();
		File appimages = new File(tmppath);
		if (appimages.exists()) {
			File[] files = appimages.listFiles(new MyFileNameFilter());
			if(files!=null){
				java.util.Arrays.sort(files);
				int fileslength  = files.length;
				if (fileslength > 0) {
					for(int i=0; i < fileslength; i++){
						if(!files[i].getName().equals("slide_00000.jpg"))
							fileList.add(files[i].getAbsolutePath());
					}
				}	
			}
		}
	}
	/**
	 * Case-insensitive prefix match. With five-digit numbering, slide_00000 to slide_00999 match
	 * and slide_01000 onward do not.
	 */
	public static class MyFileNameFilter implements FilenameFilter {
		@Override
		public boolean accept(final File dir,
				final String name) {
			return name.toLowerCase().startsWith("slide_00");
		}

	}

	/**
	 * Scales the sticker to width × height, then rotates it by Angle degrees. createBitmap with a
	 * rotation matrix returns the bounding box of the rotated image, so 100 × 100 at 45° becomes
	 * about 141 × 141, and the caller draws that box's top-left at x, y.
	 */
	public Bitmap Sticker(Bitmap bitmap, int Angle, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postRotate(Angle);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
				height, true);

		Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
				scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

		return rotatedBitmap;

	}

	/**
	 * Draws one output slide on a screenwidth × screenwidth square. The background is black if the
	 * stored colour is black and the white resource otherwise. The slide from Utils.bitmap,
	 * filtered when isfilter is set, is drawn centred, or inside the frame's picture rectangle
	 * when a frame has one. The frame overlay goes on top, stretched to the square, and the
	 * stickers go on top of that.
	 */
	private Bitmap createScaledImage(boolean isframe, boolean isfilter)
	{
		int layoutwidth  = flPreview.getWidth();
		int layoutheight = flPreview.getHeight();

		Paint colorPaint = new Paint();
		if(PreferenceManager.getBackColor() == Color.BLACK)
			colorPaint.setColor(Color.BLACK);
		else
			colorPaint.setColor(getResources().getColor(R.color.white));

		Bitmap overlay = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(overlay);
		canvas.drawRect(0, 0, screenwidth, screenwidth, colorPaint);

		FramePointSet point = null;
        HsItem item = null;
		if(isframe) {
            item = list.get(Utils.framePostion);
            // Frames stored under the app's files directory have the package name in their path
            // and carry their own dimen.txt; the other frames are assets with insets from
            // mapFrame.
            if(item.path.contains(getPackageName())){
                point = getOfflineFramePoint(item);
            }
            else {
                point = mapFrame(screenwidth, screenwidth);
            }
        }

		Bitmap resized;
		if(isfilter && isframe)
		{

			// Utils.filterIndex is 0 to 13 here, matching the order of fList.
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

            if(point == null){
                resized =  com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.getResizedBitmap(Utils.bitmap);
                int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
                int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
                canvas.drawBitmap(resized, x, y, null);
            }
            else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap,point.width,point.height,false),point.left, point.top, null);
            }

            try{
                canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""),
                        Utils.width, Utils.width), screenwidth, screenwidth, false), 0, 0, null);
            } catch(IOException e){
                canvas.drawBitmap(Bitmap.createScaledBitmap(
                                BitmapCompression.decodeSampledBitmapFromLocal(mContext, item.path.replace("thumb", "frame").replace("file://",""),
                                        Utils.width, Utils.width), screenwidth, screenwidth, false),
                        0, 0, null);
				e.printStackTrace();
            }


			for(StickerData sticker : Utils.clgstickerviewsList)
			{
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				// Sticker positions are in preview pixels and are scaled to the output square. For
				// example, with a 1000 px preview and screenwidth 1080, x = 100 becomes 108.
				// Height and y are scaled by the preview height, so a non-square preview stretches
				// the stickers vertically.
				int x = (int) (sfv.getImageX()*screenwidth) / layoutwidth;
				int y = (int) (sfv.getImageY()*screenwidth) / layoutheight;
			    int width = (sfv.getImageWidth()*screenwidth) / layoutwidth;
			    int height = (sfv.getImageHeight()*screenwidth) / layoutheight;
			    int rotation = (int) sfv.getRotation();
			    BitmapDrawable bitmapDrawable = sfv.getBitmapDrawable();
			    if(bitmapDrawable.getBitmap() != null)
			    {
			      	Bitmap bmp = bitmapDrawable.getBitmap();
			      	canvas.drawBitmap(Sticker(bmp, rotation ,width, height) , x, y, null);
			    }
			}
			return overlay;
		}
		else if(isfilter)
		{
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
			resized =  com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.getResizedBitmap(Utils.bitmap);
			int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);

			for(StickerData sticker : Utils.clgstickerviewsList)
			{
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x1 = (int) (sfv.getImageX()*screenwidth) / layoutwidth;
				int y1 = (int) (sfv.getImageY()*screenwidth) / layoutheight;
			    int width =  (sfv.getImageWidth()*screenwidth) / layoutwidth;
			    int height = (sfv.getImageHeight()*screenwidth) / layoutheight;
			    int rotation = (int) sfv.getRotation();
			    BitmapDrawable bitmapDrawable = sfv.getBitmapDrawable();
			    if(bitmapDrawable.getBitmap() != null)
			    {
			      	Bitmap bmp = bitmapDrawable.getBitmap();
			      	canvas.drawBitmap(Sticker(bmp, rotation ,width, height) , x1, y1, null);
			    }

			}
		}
		else if(isframe)
		{
            if(point == null){
                resized =  com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.getResizedBitmap(Utils.bitmap);
                int x1 = canvas.getWidth() / 2 - resized.getWidth() / 2;
                int y1 = canvas.getHeight() / 2 - resized.getHeight() / 2;
                canvas.drawBitmap(resized, x1, y1, null);
            }
            else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap,point.width,point.height,false),point.left, point.top, null);
            }

            try{
                canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""),
                        Utils.width, Utils.width), screenwidth, screenwidth, false), 0, 0, null);
            } catch(IOException e){
                canvas.drawBitmap(Bitmap.createScaledBitmap(
                                BitmapCompression.decodeSampledBitmapFromLocal(mContext, item.path.replace("thumb", "frame").replace("file://",""),
                                        Utils.width, Utils.width), screenwidth, screenwidth, false),
                        0, 0, null);
                e.printStackTrace();
            }

			for(StickerData sticker : Utils.clgstickerviewsList)
			{
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x1 = (int) (sfv.getImageX()*screenwidth) / layoutwidth;
				int y1 = (int) (sfv.getImageY()*screenwidth) / layoutheight;
			    int width =  (sfv.getImageWidth()*screenwidth) / layoutwidth;
			    int height = (sfv.getImageHeight()*screenwidth) / layoutheight;
			    int rotation = (int) sfv.getRotation();
			    BitmapDrawable bitmapDrawable = sfv.getBitmapDrawable();
			    if(bitmapDrawable.getBitmap() != null)
			    {
			      	Bitmap bmp = bitmapDrawable.getBitmap();
			      	canvas.drawBitmap(Sticker(bmp, rotation ,width, height) , x1, y1, null);
			    }

			}
		}
		else
		{
			resized =  com.fenmelin.videofxmusicvideomaker.util.BitmapCompression.getResizedBitmap(Utils.bitmap);
			int x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			int y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);
			for(StickerData sticker : Utils.clgstickerviewsList)
			{
				StickerTouchSingleFingerView sfv = sticker.singlefview;
				int x1 = (int) (sfv.getImageX()*screenwidth) / layoutwidth;
				int y1 = (int) (sfv.getImageY()*screenwidth) / layoutheight;
			    int width = (sfv.getImageWidth()*screenwidth) / layoutwidth;
			    int height = (sfv.getImageHeight()*screenwidth) / layoutheight;
			    int rotation = (int) sfv.getRotation();
			    BitmapDrawable bitmapDrawable = sfv.getBitmapDrawable();
			    if(bitmapDrawable.getBitmap() != null)
			    {
			      	Bitmap bmp = bitmapDrawable.getBitmap();
			      	canvas.drawBitmap(Sticker(bmp, rotation ,width, height) , x1, y1, null);
			    }
			}
		}

		return overlay;
	}

    /**
     * Picture rectangle of a locally stored frame for rendering. Its dimen.txt percentages are
     * scaled against Utils.width, the same screen width that the output square uses. For example,
     * 1080 and "10 10 10 20" give left = top = 108 and width 864, height 1080 - 324 = 756. If the
     * file is missing, the whole screen is used.
     */
    private FramePointSet getOfflineFramePoint(HsItem item) {
        File dirPath = new File(item.path);
        File parent = dirPath.getParentFile();
        String textFilePath = parent.getPath() + "/dimen.txt";

        FramePointSet point = new FramePointSet();
        point.left = 0;
        point.top = 0;
        point.width = Utils.width;
        point.height = Utils.height;
        try{
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace("file:",""))));
            int[] values = toIntArray(br.readLine());

            point.left = (Utils.width * values[0])/100;
            point.top = (Utils.width * values[1])/100;
            int r = (Utils.width * values[2])/100;
            int b = (Utils.width * values[3])/100;

            point.width = Utils.width - (point.left + r);
            point.height = Utils.width - (point.top + b);
            br.close();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return point;
    }

    /**
     * Picture area inside each built-in asset frame, from percentage insets of the given size.
     */
    private FramePointSet mapFrame(int swidth,int shieght) {
		FramePointSet point = new FramePointSet();
		// Case 0 and any index without a case return null, which callers treat as "picture fills
		// the area". Integer division truncates, so case 12 on 1080 × 1080 gives left 108, top 270
		// and a 864 × 540 picture.
		switch(Utils.framePostion)
		{
            case 0:
                point = null;
                break;
			case 1:
				int left  = (swidth *  4) / 100;
				int top    = (shieght * 3) / 100;
				int right  = (swidth *  4) / 100;
				int bottom = (shieght * 3) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 2:
				left  = (swidth *  4) / 100;
				top    = (shieght * 4) / 100;
				right  = (swidth *  4) / 100;
				bottom = (shieght * 3) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 3:
				left  = (swidth *  0) / 100;
				top    = (shieght * 0) / 100;
				right  = (swidth *  0) / 100;
				bottom = (shieght * 6) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 4:
				left  = (swidth *  4) / 100;
				top    = (shieght * 4) / 100;
				right  = (swidth *  4) / 100;
				bottom = (shieght * 20) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 5:
				left  = (swidth *  4) / 100;
				top    = (shieght * 4) / 100;
				right  = (swidth *  4) / 100;
				bottom = (shieght * 4) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 6:
				left  = (swidth *  2) / 100;
				top    = (shieght * 7) / 100;
				right  = (swidth *  2) / 100;
				bottom = (shieght * 2) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 7:
				left  = (swidth *  0) / 100;
				top    = (shieght * 2) / 100;
				right  = (swidth *  0) / 100;
				bottom = (shieght * 6) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 8:
				left  = (swidth * 0) / 100;
				top    = (shieght * 4) / 100;
				right  = (swidth * 0) / 100;
				bottom = (shieght * 4) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 9:
				left  = (swidth *  5) / 100;
				top    = (shieght * 7) / 100;
				right  = (swidth *  5) / 100;
				bottom = (shieght * 5) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 10:
				left  = (swidth *  5) / 100;
				top    = (shieght * 7) / 100;
				right  = (swidth *  5) / 100;
				bottom = (shieght * 7) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 11:
				left  = (swidth *  6) / 100;
				top    = (shieght * 20) / 100;
				right  = (swidth *  6) / 100;
				bottom = (shieght * 30) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 12:
				left  = (swidth *  10) / 100;
				top    = (shieght * 25) / 100;
				right  = (swidth *  10) / 100;
				bottom = (shieght * 25) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 13:
				left  = (swidth *  4) / 100;
				top    = (shieght * 16) / 100;
				right  = (swidth *  4) / 100;
				bottom = (shieght * 29) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 14:
				left  = (swidth * 16) / 100;
				top    = (shieght * 16) / 100;
				right  = (swidth * 16) / 100;
				bottom = (shieght * 16) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 15:
				left  = (swidth * 17) / 100;
				top    = (shieght * 15) / 100;
				right  = (swidth * 17) / 100;
				bottom = (shieght * 15) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 16:
				left  = (swidth *  8) / 100;
				top    = (shieght * 15) / 100;
				right  = (swidth *  8) / 100;
				bottom = (shieght * 38) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 17:
				left  = (swidth * 17) / 100;
				top    = (shieght * 17) / 100;
				right  = (swidth * 17) / 100;
				bottom = (shieght * 17) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 18:
				left  = (swidth * 15) / 100;
				top    = (shieght * 25) / 100;
				right  = (swidth * 15) / 100;
				bottom = (shieght * 25) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 19:
				left  = (swidth * 10) / 100;
				top    = (shieght * 10) / 100;
				right  = (swidth * 10) / 100;
				bottom = (shieght * 10) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

			case 20:
				left  = (swidth * 13) / 100;
				top    = (shieght * 20) / 100;
				right  = (swidth * 13) / 100;
				bottom = (shieght * 17) / 100;

				point.left = left;
				point.top = top;
				point.width = swidth - (left + right);
				point.height = shieght - (top + bottom);
			break;

            default:
                point = null;
		}
		return point;
	}

	/**
	 * Writes Utils.bitmap as a quality-100 JPEG named slide_ plus pos padded to five digits, for
	 * example pos 7 gives slide_00007.jpg. Nothing is written unless the temp folder exists. The
	 * two shown callers pass true, so the output goes to temp. Locale.US keeps the digits ASCII.
	 */
	private void saveImage(int pos,boolean isoutputpath)
	{
		String path = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
		File f = new File(path);
		if(f.exists())
		{
			String outputpath;
			if(isoutputpath)
				outputpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
			else
				outputpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name);
			File file = new File(outputpath);
			if (!file.exists()) 
			{
				file.mkdir();
			}
			File file1 = new File(outputpath, "slide_"+String.format(Locale.US, "%05d", pos) + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(file1);
				Utils.bitmap.compress(CompressFormat.JPEG, 100, fos);
		        fos.flush();
		        fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * remove frame jpg file after video creation complete
	 */
	private  void removeFrameImage() {
		// Deletes both .jpg and .png files, but only inside the temp folder.
		File tempDir = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp");
		if (tempDir.exists()) 
		{
			File files[] = tempDir.listFiles();
			if(files!=null){
	    	    for (File file: files) 
	    	    {
	    	        if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) 
	    	        {	 
	    	        	file.delete();
	    	        }
	    	    }
			}
		}
	}

	/**
	 * Formats ms as minutes:seconds, with minutes not wrapped at 60: 125000 gives "02:05" and
	 * 3725000 gives "62:05". android.net.ParseException is unchecked, so callers may leave out the
	 * try.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		String formatted = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millis)));

		return formatted;

	}

	@Override
	protected void onResume() {

		super.onResume();


		// -1 marks no list entry as the current track when the screen comes back.
		Utils.audioSelected = -1;

		// Slides are decoded only while bArr is empty, so returning from the music or sticker
		// screens keeps the loaded bitmaps.
		if(bArr.size() <= 0)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getSelectionListtoDisplay();
				}
			});
		}
	}

	/**
	 * Releases the player and the shared Utils.bitmap so they don't outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}
		if (Utils.bitmap != null)
		{
		    try {
				Utils.bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bArr != null) {
			bArr.clear();
		}
		System.gc();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * Pauses the music while the user drags, and onStopTrackingTouch seeks to where the drag ends.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mp.isPlaying()) {
			mp.pause();
		}
		btnPlayAudio.setImageResource(R.drawable.paly);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		startMusicProgress = seekBar.getProgress();
		mp.seekTo(startMusicProgress);
		tvStartVideo2.setText(""
				+ formatTimeUnit(startMusicProgress));
	}


	String[] names;
    int frameWidth;

	/**
	 * Power-of-two sample size that never goes below 2, so even small images are decoded at half
	 * size. For a 4000 × 3000 image with a 1080 × 1920 target: halves are 2000 and 1500, and 1500
	 * / 2 = 750 is not above 1920, so the result is 2.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 2;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes the slides other than slide_00000 into bArr in sorted order, each downsampled for
	 * the screen; bArr.get(0) is the first slide.
	 */
	private void getSelectionListtoDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;
		String tmppath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
		if(bArr!=null&&bArr.size()>0){
			bArr.clear();
		}

        File appimages = new File(tmppath);
        if (appimages.exists()) {
            File[] files = appimages.listFiles(new MyFileNameFilter());
            if(files!=null){
                java.util.Arrays.sort(files);
                int fileslength  = files.length;
                if (fileslength > 0) {
                    for(int i=0; i < fileslength; i++){

                        if(!files[i].getName().equals("slide_00000.jpg")){
                            BitmapFactory.Options imageOptions = new BitmapFactory.Options();
                            imageOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(files[i].getAbsolutePath(), imageOptions);
                            imageOptions.inSampleSize = calculateInSampleSize(imageOptions,
                                    screenwidth, screenheight);
                            imageOptions.inJustDecodeBounds = false;
                            bArr.add(BitmapFactory.decodeFile(files[i].getAbsolutePath(),imageOptions));
                        }
                    }
                }
			}
		}
	}

	/**
	 * Shows one slide and, when its animation ends, either moves to the next slide or stops. An
	 * index different from lastImageIndex shows bArr[imageIndex] and chains; an equal index shows
	 * bArr[imageIndex + 1] and ends there. The fade-in takes 0 ms and the fade-out 1 ms after
	 * usersec seconds, so each slide shows fully for its set time. For 3 slides from a reset,
	 * animate(0) leads to 1, then 2, then back to the first slide.
	 */
	private void animate(final ImageView imageView,final int imageIndex, final boolean forever)
	{
		// An empty duration falls back to 2 seconds before parsing.
		if(usersec.equals(""))
			usersec = "2";
		float timeMillis = Float.parseFloat(usersec);
		timeMillis *= 1000;
		int timeBetween=(int)timeMillis;
		int fadeInDuration=0;
		int fadeOutDuration=1;

		imageView.setVisibility(View.INVISIBLE);


        if(lastImageIndex!=imageIndex)
		{
			if(bArr.size() > 0)
			{
				if(Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex));
				else
				{
					// The GPUImage instance is shared, so the filter is set before each image to
					// give a filtered copy for display.
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex));
					imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
				}
			}
		}
		else {

			if(bArr.size() > 0)
			{
				if(Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex+1));
				else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(imageIndex+1));
					imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
				}
			}
		}

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(fadeInDuration);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(fadeInDuration+timeBetween);
		fadeOut.setDuration(fadeOutDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		
		imageView.setAnimation(animation);
		


		// each slide's animation end chains to the next slide until the last one
		animation.setAnimationListener(new AnimationListener()
        {

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Chaining path. With more slides left, record this index and show the next. At
				// the last slide, restart only when forever is set (every shown caller passes
				// false), pause and rewind the music to seekMusic, and leave the first slide
				// showing.
				if(lastImageIndex!=imageIndex)
				{
					if (bArr.size() - 1 > imageIndex)
					{
						lastImageIndex = imageIndex;
						animate(imageView, imageIndex + 1,forever);
					}
					else
					{
						if(forever)
						{
							animate(imageView, 0,forever);
						}
						if(mp != null) {
							mp.pause();
							mp.seekTo(seekMusic.getProgress());
						}
						lastImageIndex=-1;
						isPlay=false;
						slide_0.setVisibility(View.VISIBLE);

						if (bArr.size() > 0)
						{
							if (Utils.filterIndex == -1)
								slide_0.setImageBitmap(bArr.get(0));
							else
							{
								mGpuImage.setFilter(fList.get(Utils.filterIndex));
								mGpuImage.setImage(bArr.get(0));
								slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
							}
						}
						slidePlay.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// One-off path: show slide lastImageIndex + 1, or the first slide when
					// isBackFromMusic is set, without scheduling another.
					slide_0.setVisibility(View.VISIBLE);

					if(isBackFromMusic)
					{
						lastImageIndex =-1;
					}
					if (bArr.size() > 0)
					{
						if (Utils.filterIndex == -1)
							slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
						else
						{
								mGpuImage.setFilter(fList.get(Utils.filterIndex));
								mGpuImage.setImage(bArr.get(lastImageIndex+1));
								slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());

						}
					}
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
		});
	}


	String[] StickerFolder;
	/**
	 * The music picker's request code; BACK_FROM_MUSIC has the same value.
	 */
	public static final int  RESULT_FROM_MuSIC = 99;
	public static final  int BACK_FROM_MUSIC=99;

	LinearLayout llsongname,llHsList;
	/**
	 * Lists an asset folder and prefixes each name with it, for example "frame" with "a.png" gives
	 * "frame/a.png".
	 */
	private String[] getNames(String path){
		String[] names = null;
		try {
			names = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < names.length; i++) {
			names[i] = path+"/"+names[i];
		}

		return names;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled; a cancelled picker leaves the current state as it
		// was.
		if(resultCode == RESULT_OK)
		{

			switch (requestCode) {

				// Replaces the player with one prepared on the picked file. The music seek bar
				// runs over the track length in ms, and startTime goes back to 0 so the video
				// audio starts at the beginning.
				case RESULT_FROM_MuSIC:
					PreferenceManager.setisMusic(true);
					btnPlayAudio.setImageResource(R.drawable.paly);
					musicFile = data.getStringExtra("MusicFile");
					if(mp != null)
						mp.release();
					mp = new MediaPlayer();
					try {
						mp.setDataSource(musicFile);
						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.prepare();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					tvMusicTrackName.setText(""+data.getStringExtra("audioname"));
					tvEndVideo2.setText(""+formatTimeUnit(mp.getDuration()));

					duration = mp.getDuration();
					startTime = 0;
					seekMusic.setProgress(0);
					seekMusic.setMax(mp.getDuration());
					llSelectedMusic.setVisibility(View.VISIBLE);
					llselectMusic.setVisibility(View.GONE);
					// Resets the play icon when the track ends by itself.
					mp.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {

							btnPlayAudio.setImageResource(R.drawable.paly);

						}
					});
					break;
				case RESULT_FROM_STICKER:
					LayoutInflater inflater  = LayoutInflater.from(this);
					FrameLayout frame;
					// With a non-null root, inflate attaches the layout to flPreview and returns
					// flPreview, so the new sticker view is its last child.
					frame = (FrameLayout) inflater.inflate(R.layout.row_image_sticker, flPreview);

					StickerTouchSingleFingerView sfv = (StickerTouchSingleFingerView) frame.getChildAt(frame.getChildCount() - 1);
					// The tag and StickerData take the list size before the add, which is the new
					// sticker's index.
					StickerTagView tag = new StickerTagView(Utils.clgstickerviewsList.size(), ""); 
					sfv.setTag(tag);

					Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
					Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

					if (requestCode == RESULT_FROM_STICKER)
					{
						sfv.setDrawable(new BitmapDrawable(StickerListActivity.bmp));
					}
					else
					{
						StickerListActivity.bmp = null;
					}
					// Hides the control handle on every sticker and then shows it on the new one,
					// so only the newest sticker shows its handle.
					for (int i = 0; i < Utils.clgstickerviewsList.size(); i++)
					{
						Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
					}
					sfv.showPushView();
					
					resetBottomClick();
					break;
			}
		}
	}

	/**
	 * Clears the pressed look on all five tab buttons before a tab marks its own as pressed.
	 */
	private void resetBottomClick(){
		btnSticker.setBackgroundResource(R.drawable.sticker_unpresed);
		selectmusic.setBackgroundResource(R.drawable.music_unpresed);
		btnFilter.setBackgroundResource(R.drawable.sticker_unpresed);
		btnFrame.setBackgroundResource(R.drawable.frame_unpresed);
		btnSecond.setBackgroundResource(R.drawable.time_unpresed);
	}
	

	/**
	 * remove jpg files from the app folder and the temp folder after video creation complete
	 */
	private void removeJpgFiles() 
	{
    	String imgpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name);
		File appimages = new File(imgpath);
		
		if (appimages.exists()) 
		{
			String jpgPattern = ".jpg";
			File files[] = appimages.listFiles();
			if(files!=null){
	    	    for (File file: files) 
	    	    {
	    	        if (file.getName().endsWith(jpgPattern)) 
	    	        {	 
	    	        	file.delete();
	    	        }
	    	    }
			}
		}
    	
    	
		String imgpathtemp = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";
		
		File tempimages = new File(imgpathtemp);
		
		if (tempimages.exists()) 
		{
			String jpgPattern = ".jpg";
			File files[] = tempimages.listFiles();
			if(files!=null){
	    	    for (File file: files) 
	    	    {
	    	        if (file.getName().endsWith(jpgPattern)) 
	    	        {	 
	    	        	file.delete();
	    	        }
	    	    }
			}
		}
		// File.delete removes a directory only when it is empty, so temp goes away only if nothing
		// but .jpg files was in it.
		if(tempimages.exists()){
			tempimages.delete();
		}
	}

    /**
     * Deletes files in the app folder whose names start with "tempmusic".
     */
    private void removeOnlyMusic() {
        String imgpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name);

        File appmusic = new File(imgpath);

        if (appmusic.exists())
        {
            String musicPattern = "tempmusic";
            File files[] = appmusic.listFiles();
            if(files!=null){
                for (File f: files)
                {
                    if (f.getName().startsWith(musicPattern))
                    {
                        f.delete();
                    }
                }
            }
        }
    }

	/**
	 * Deletes the temp files whose names start with the given prefix.
	 */
	private void deleteCoverImage(String name)
	{
		String tmppath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp";

		File file = new File(tmppath);
		if (file.exists())
		{
			File files[] = file.listFiles();
			if(files!=null){
				for (File f: files)
				{
					if (f.getName().startsWith(name))
					{
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * delete the temp directory after video creation complete
	 */
	private void deleteTempFile() {
		final File tempDir = new File(Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/temp");
		if (tempDir.exists()) 
		{
			File files[] = tempDir.listFiles();
			if(files!=null){
	    	    for (final File file: files) 
	    	    {
	    	        file.delete();
	    	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	        	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    	        	Uri contentUri = Uri.fromFile(file);
	    	        	mediaScanIntent.setData(contentUri);
	    	        	this.sendBroadcast(mediaScanIntent);
	    	        } else {
	    	            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));
	    	        }
	    	    }
			}
			
			tempDir.delete();
		}
		
	}
	
	/**
	 * Adds the "Default" (no filter) thumb with tag 0, already bordered. It is added before any
	 * filtered thumb, so filter position 0 means Utils.filterIndex -1.
	 */
	public void addDefaultThumb() {

		LinearLayout layout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
		int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
		layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);


		View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);

		LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
		ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
		iv.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), R.drawable.flower_img1), 100, 100));

		TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
		tvEffect.setText("Default");

		fl.setTag(0);
		fl.setOnClickListener(onclickFilterApply);
		ivFilterEffect.add(fl);
		layout.addView(child);
		// The layout lay_thumb puts ivThumb inside a FrameLayout; that parent carries the
		// selection border.
		hsViewsFilterList.add((FrameLayout) iv.getParent());
		llHsList.addView(layout);
		((FrameLayout)iv.getParent()).setBackgroundResource(R.drawable.selectframe);
	}



	/**
	 * Creates the filter strip. onPreExecute runs on the UI thread, so it builds a new
	 * ivFilterEffect, raises the flag and adds the Default thumb before any filtered thumb can
	 * arrive.
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivFilterEffect = new ArrayList<LinearLayout>();
			addEffectThumbsAsync = true;
			addDefaultThumb();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			filterThumbIndex = 0;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// each filtered thumb is delivered through response()
			Bitmap mBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.flower_img1), 100, 100);
			GPUImage.getBitmapForMultipleFilters(mBitmap,fList,VideoMakerMain.this);


			return null;
		}
	}

	/**
	 * Builds the frame list and its thumbs: asset frames first, then each folder under
	 * files/VideoFrame, then online frames added by onlistLoaded. List positions double as thumb
	 * positions and Utils.framePostion values.
	 */
	private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			addEffectThumbsAsync = false;

			ivThumbEffect = new ArrayList<LinearLayout>();
			// The list is rebuilt from scratch, so list indexes match the thumbs this run adds.
			list.clear();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			names = getNames("frame");
			for(String sName: names)
			{
				list.add(new HsItem("assets://"+sName,true));
			}

			File root = new File(getFilesDir()+"/VideoFrame");
			if(!root.exists()){
				root.mkdirs();
			}
			int p = 0;
			// listFiles gives no fixed order. A frame opened from the online screen is found here
			// and selected; for example, with 12 asset frames and the match as the second folder,
			// its index is 12 + 1 = 13.
			for (final File path : root.listFiles()) {
				if(Utils.isFromOnlineFrame && path.getAbsolutePath().equals(Utils.onlineFramePath)){
					Utils.framePostion = names.length + p;
					selectedFrame = names.length + p;
				}
				list.add(new HsItem("file://"+path.getAbsolutePath()+"/frame.png",true));
				p++;
			}
			// Applies the online frame once its index is known, then clears the flag so later runs
			// don't repeat it.
			if(Utils.isFromOnlineFrame){
				setOfflineFrame();
				Utils.isFromOnlineFrame = false;
			}

			// The online frame list arrives later through onlistLoaded.
			new PrefetchData(VideoMakerMain.this, "frames").execute();
			int len = list.size();
			for(int i = 0; i < len; i++){
				// Stops posting thumbs once the filter tab has cancelled this task.
				if (!framesHsTask.isCancelled()) {
					addFrameThumbAsyn(i);
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}


		/**
		 * Posts the creation of thumb pos to the UI thread. The tag is pos as text, and the thumb
		 * matching selectedFrame gets the border.
		 */
		void addFrameThumbAsyn(final int pos) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LinearLayout layout = new LinearLayout(getApplicationContext());
					LinearLayout.LayoutParams lp;
					lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					layout.setLayoutParams(lp);
					layout.setGravity(Gravity.CENTER);
					int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
					int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
					layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);


					View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);

					LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
					ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
					TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
					tvEffect.setText("");
					tvEffect.setLayoutParams(new LinearLayout.LayoutParams(1,1));
					HsItem item = list.get(pos);
					imageLoader.displayImage(item.path, iv, optsThumb);

					fl.setTag(pos + "");
					fl.setOnClickListener(onclickFrameApply);
					ivThumbEffect.add(fl);
					layout.addView(child);
					llFrameList.addView(layout);
					hsViewsList.add((FrameLayout) iv.getParent());
					if (pos == selectedFrame) {
						((FrameLayout) iv.getParent()).setBackgroundResource(R.drawable.selectframe);
					}

				}
			});
		}
	}



	private void initImageLoader() {



		// optsFull decodes unscaled ARGB_8888 images with a loading placeholder; optsThumb scales
		// exactly and uses ARGB_4444 to save memory. Both cache on disk, and the shared loader
		// uses a weak-reference memory cache.
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.loading)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		optsThumb = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optsThumb)
				.memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

    @Override
    public void onDownloadCompleted(String destPath) {
        // Applies the downloaded frame to the list item at Utils.framePostion and sizes the
        // preview to it.
        setOfflineFrame(destPath);
    }

    @Override
    public void isInternetNotAvailable() {

    }

    @Override
    public void onDownloadStarted(String srcLink) {

    }

    @Override
    public void onDownloadInterrupted() {
        Toast.makeText(this,"Download interrupted..",Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a not-yet-available thumb for each remote frame folder that no local item already uses;
     * tapping one starts its download. index is the next list position, so thumb tags and
     * onclickFrameApply positions match list indexes. For example, with 15 items the first new
     * remote frame gets index 15.
     */
    @Override
    public void onlistLoaded(String[] networkpaths) {
        int index = list.size();
        boolean addItem = false;
        // add only the online frames that are not already in the list
        for (String st : networkpaths) 
        {
            if (!framesHsTask.isCancelled())
            {

                // addItem ends up decided by the last comparison: a folder-name match breaks out
                // with false, and an empty list leaves the value from the previous remote name.
                for(HsItem localItem: list)
                {
                    File file = new File(localItem.path);
                    File parent = file.getParentFile();
                    if(parent.getName().equals(st))
                    {
                        addItem = false;
                        break;
                    }
                    else
                    {
                        addItem = true;
                    }
                }

                if (addItem)
                {
                    // Remote thumbs come from the frame server under /frames/<folder>/thumb.png.
                    st = PreferenceManager.getFrameServer() + "/frames/" + st + "/thumb.png";
                    list.add(new HsItem(st,false));
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    LinearLayout.LayoutParams lp;
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(lp);
                    layout.setGravity(Gravity.CENTER);
                    int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);


                    View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);

                    LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
                    ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
                    TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
                    tvEffect.setText("");
                    tvEffect.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                    HsItem item = list.get(index);
                    if (item.isAvailable)
                        imageLoader.displayImage(item.path, iv, optsFull);
                    else
                        imageLoader.displayImage(item.path, iv, optsThumb);

                    fl.setTag(index + "");
                    fl.setOnClickListener(onclickFrameApply);
                    ivThumbEffect.add(fl);
                    layout.addView(child);
                    llFrameList.addView(layout);
                    hsViewsList.add((FrameLayout) iv.getParent());
                    index++;
                }
            }
        }
    }

    @Override
    public void isInternetAvailable(boolean isavail) {

    }

    /**
     * Receives one filtered thumbnail per call and adds it on the UI thread. The labels assume the
     * bitmaps arrive in fList order. Because filterThumbIndex is read for the label before it is
     * incremented and used for the tag, the first filter gets label 0 and tag 1, just after
     * Default.
     */
    @Override
    public void response(final Bitmap item) {

        if(addEffectThumbsAsync) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    LinearLayout.LayoutParams lp;
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    layout.setLayoutParams(lp);
                    layout.setGravity(Gravity.CENTER);
                    int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);


                    View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);

                    LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);
                    ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
                    iv.setImageBitmap(item);

                    TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
                    tvEffect.setText(thumbName[filterThumbIndex]);

                    filterThumbIndex++;

                    fl.setTag(filterThumbIndex);
                    fl.setOnClickListener(onclickFilterApply);
                    if (addEffectThumbsAsync) {
                        ivFilterEffect.add(fl);
                        layout.addView(child);
                        hsViewsFilterList.add((FrameLayout) iv.getParent());
                        llHsList.addView(layout);

                        // Borders the thumb whose strip position equals selectedFilter, so a
                        // chosen filter stays marked when the strip is rebuilt.
                        if (filterThumbIndex == selectedFilter) {
                            ((FrameLayout) iv.getParent()).setBackgroundResource(R.drawable.selectframe);
                        }
                    }
                }
            });
        }
    }

	/**
	 * Display labels, one per fList entry and in the same order.
	 */
	String thumbName[]={"1977","Amaro","Hefe","Hadson","Inkwell","Lomo","Lord Kelvin","Nashville","Rise","Sierra","Toaster","Valencia","Walden","Xp roll"};




	/**
	 * Frame entries; a position here equals the thumb position and the value stored in
	 * Utils.framePostion.
	 */
	ArrayList<HsItem > list = new ArrayList<HsItem>();
	ArrayList<LinearLayout> ivFilterEffect;
	ArrayList<LinearLayout> ivThumbEffect;

    List<GPUImageFilter> fList=new ArrayList<GPUImageFilter>();

	/**
	 * The order of adds fixes which filter each Utils.filterIndex value selects, and it must match
	 * thumbName.
	 */
	private void addFilters() {
		fList.add( new IF1977Filter(getApplicationContext()));
		fList.add(new IFAmaroFilter(getApplicationContext()));
		fList.add(new IFHefeFilter(getApplicationContext()));
		fList.add(new IFHudsonFilter(getApplicationContext()));
		fList.add(new IFInkwellFilter(getApplicationContext()));
		fList.add(new IFLomoFilter(getApplicationContext()));
		fList.add(new IFLordKelvinFilter(getApplicationContext()));
		fList.add(new IFNashvilleFilter(getApplicationContext()));
		fList.add(new IFRiseFilter(getApplicationContext()));
		fList.add(new IFSierraFilter(getApplicationContext()));
		fList.add(new IFToasterFilter(getApplicationContext()));
		fList.add(new IFValenciaFilter(getApplicationContext()));
		fList.add(new IFWaldenFilter(getApplicationContext()));
		fList.add(new IFXprollFilter(getApplicationContext()));

		filterThumbIndex = 0;
	}

	/**
	 * Always returns true.
	 */
	public final CheapSoundFile.ProgressListener listener =
			new CheapSoundFile.ProgressListener() {
				@Override
				public boolean reportProgress(double fractionComplete)
				{
					return true;
				}
			};

	/**
	 * Rounds seconds × sample rate / samples per frame to the nearest whole frame. For example, 10
	 * s at 44100 Hz with 1152 samples per frame gives 382.8, and adding 0.5 before truncation
	 * makes it 383.
	 */
	public int secondsToFrames(double seconds) {
		return (int)(1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
	}
	
	/**
	 * While the flRec panel is showing, back slides it out (outListener then hides it) instead of
	 * leaving the screen.
	 */
	@Override
	public void onBackPressed() 
	{
		if(flRec.getVisibility() == View.VISIBLE)
		{
			selectmusic.setBackgroundResource(R.drawable.music_unpresed);
			musicBottom.setVisibility(View.INVISIBLE);
			recyclerView.startAnimation(slide_out);
		}
		else
			super.onBackPressed();
	}
}
