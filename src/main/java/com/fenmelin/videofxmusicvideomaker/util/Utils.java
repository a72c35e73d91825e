/*
 * Holds static state that screens share for the whole process: screen size, a typeface and bitmap,
 * the chosen images, sticker data and selection positions. It also builds the path of the app's
 * folder on external storage. Nothing here resets these values, so they persist until other code
 * changes them.
 */
package com.fenmelin.videofxmusicvideomaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;

import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.model.ImageSelect;
import com.fenmelin.videofxmusicvideomaker.model.SelectBucketImage;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerData;

import java.util.ArrayList;

public class Utils {
	/**
	 * BitmapCompression.getResizedBitmap(Bitmap) uses this as the side of the square it fits
	 * images into.
	 */
	public static int width;
	public static int height;
	public static Typeface tf;
	public static Bitmap bitmap;
	public static int imgCount = 1;
	public static ArrayList<SelectBucketImage> imageUri = new ArrayList<SelectBucketImage>();
	public static ArrayList<String> myUri = new ArrayList<String>();
	public static ArrayList<String> createImageList = new ArrayList<String>();
	public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();
	/**
	 * These selection fields start at -1, which is not a valid list position.
	 */
	public static int filterIndex = -1;
	public static int framePostion = -1;
	public static int audioSelected = -1;
	public static int selectedPos = -1;
	public static boolean isFromOnlineFrame = false;
	public static String onlineFramePath;
	public static ArrayList<StickerData> clgstickerviewsList = new ArrayList<StickerData>();

	/**
	 * Joins the external storage root, a slash and the app_name string.
	 */
	public static String getPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ context.getString(R.string.app_name);
	}
}
