/*
 * Start screen with two entries: tapping llCreateVideo opens HomeTab, the list of the device's
 * picture albums, and tapping llMyVideos opens MyCreationActivity with the videos already made.
 * Each tap only starts the next activity and leaves this one on the back stack.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.fenmelin.videofxmusicvideomaker.tablayout.HomeTab;

public class MainActivity extends Activity {

	LinearLayout llCreateVideo;
	LinearLayout llMyVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Both ids must exist in activity_main, or findViewById returns null and setting the
		// listener throws.
		llCreateVideo = (LinearLayout) findViewById(R.id.llCreateVideo);
		llCreateVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HomeTab.class));
			}
		});

		llMyVideos = (LinearLayout) findViewById(R.id.llMyVideos);
		llMyVideos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
			}
		});
	}
}
