/*
 * Offers static access to one private SharedPreferences file named "videomaker". init must run
 * before any getter or setter, because prefs stays null until then. Setters use apply, so a new
 * value can be read at once while the disk write happens later.
 */
package com.fenmelin.videofxmusicvideomaker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class PreferenceManager {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("videomaker", Context.MODE_PRIVATE);
	}

	public static int getBackColor() {
		// Falls back to black when no colour was ever stored; this class has no setter for
		// backcolor.
		return prefs.getInt("backcolor", Color.BLACK);
	}

	public static boolean getisMusic() {
		return prefs.getBoolean("isMusic", false);
	}

	public static void setisMusic(boolean isMusic) {
		prefs.edit().putBoolean("isMusic", isMusic).apply();
	}

	public static int getCounter() {
		return prefs.getInt("counter", 0);
	}

	public static void setCounter(int counter) {
		prefs.edit().putInt("counter", counter).apply();
	}

	/** Address of the frame server (runs and tests point it at the stand-in on 127.0.0.1). */
	public static String getFrameServer() {
		return prefs.getString("frameserver", "http://www.frames.example");
	}

	public static void setFrameServer(String server) {
		prefs.edit().putString("frameserver", server).apply();
	}
}
