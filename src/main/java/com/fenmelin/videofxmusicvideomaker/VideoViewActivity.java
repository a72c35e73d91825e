/*
 * Plays the file path from the "videourl" extra in a VideoView with standard media controls,
 * starting as soon as the player is prepared. The "fromList" extra decides where back leads.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {

	VideoView videoView;
	String videourl;
	boolean fromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		videourl = getIntent().getStringExtra("videourl");
		// A caller that does not pass the flag gets the default false, and so the return to
		// MainActivity on back.
		fromList = getIntent().getBooleanExtra("fromList", false);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(videourl);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starting here, not right after setVideoPath, waits until the player has loaded
				// the file.
				videoView.start();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// a video just made comes back home (the maker has closed), one from the list back to the list
		if (!fromList) {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity is brought to the front and every activity
			// above it in the task is finished.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
		finish();
	}
}
