/*
 * Sets up PreferenceManager once per process, before any activity of the app runs.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Application;

import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;

public class VideoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.init(this);
	}
}
