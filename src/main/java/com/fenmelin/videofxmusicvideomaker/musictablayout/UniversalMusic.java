/*
 * Static holder through which MusicSelaction publishes its ViewPager and tab adapter; also keeps a
 * shared static Bitmap.
 */
package com.fenmelin.videofxmusicvideomaker.musictablayout;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

public class UniversalMusic {
	public static ViewPager viewPager;
	public static MusicSelaction.TabPagerAdapter tabAdapter;
	public static Bitmap Ringtone_Bitmap;
}
