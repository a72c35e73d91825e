/*
 * Holds static state shared across the editor's screens: the bitmap passed between them in
 * tempbitmap, current colors and stroke widths, and resource arrays that other classes index by
 * position. Several arrays are read in pairs by the same index: mDrawColor with mpaintColor,
 * mStrokeSizer with mStrokeSelected, and arrayString with fontArray. The helper methods load
 * fonts, record or remove file paths through DatabaseHandler, resolve a content Uri to a file path
 * via MediaStore, and show a long toast.
 */
package com.pelvetra.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelvetra.fotoeditor.DatabaseHandler;
import com.pelvetra.gesture.GesturePoint;
import com.example.fotoeditor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Utils {

	public static int strokeWidth;
	public static Bitmap bmp;
	public static int width;
	public static int height;

	/**
	 * DrawActivity reads this as the image to draw on and replaces it with the composited result
	 * on Apply, so it must be set before that screen starts.
	 */
	public static Bitmap tempbitmap;
	public static int BLUR_STORKE_SIZE = 20;
	public static int BLUR_STORKE_WIDTH;

	public static String cropArr[] = { "Custom", "Square", " 2:3 ", " 3:2 ",
			" 3:4 ", " 3:5 ", " 4:5 " };

	public static Integer[] mThumbResId = { R.drawable.crop_btn_selector,
			R.drawable.text_btn_selector, R.drawable.draw_btn_selector,
			R.drawable.orientation_btn_selector };

	public static Integer[] mColors = {

	0x00000000, 0x55009933,

	0x55CCCC00, 0x55CC3300, 0x55FF0066, 0x559966FF, 0x5566FFFF,

	0x55003366, 0x55999966, 0x55339966, 0x55990000, 0x55996633, 0x559900CC,
			0x55FF9900, 0x55191919

	};

	/**
	 * DrawActivity tags each color thumb with its index here and passes mpaintColor at the same
	 * index to the view, so both arrays must keep the same length (six) and order.
	 */
	public static Integer[] mDrawColor = { R.drawable.red_color,
			R.drawable.skyblue_color, R.drawable.lightgreen_color,
			R.drawable.blue_color, R.drawable.pink_color,
			R.drawable.white_color };

	public static int[] mpaintColor = { 0xFFC72525, 0xFF2BC3DF, 0xFF2CAE50,
			0xFF3B37F9, 0xFFD324B4, 0xFFFFFFFF };

	/**
	 * Has seven entries, which must match mStrokeSelected index for index: DrawActivity swaps
	 * between the two arrays at the same position to show which size is picked.
	 */
	public static Integer[] mStrokeSizer = { R.drawable.stroke_a,
			R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
			R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g };

	public static Integer[] mStrokeSelected = {

	R.drawable.stroke_a_presed, R.drawable.stroke_b_presed,
			R.drawable.stroke_c_presed, R.drawable.stroke_d_presed,
			R.drawable.stroke_e_presed, R.drawable.stroke_f_presed,
			R.drawable.stroke_g_presed };

	public static int[] mstrokeWidth = { 5, 15, 25, 35, 45, 55, 65 };

	public static int color = Color.GREEN;
	public static float STROKE_WIDTH = 5f;
	public static float ERASER_WIDTH = 5f;
	@SuppressLint("NewApi")
	public static PorterDuff.Mode mode = Mode.ADD;

	public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();
	public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();

	public static int DEFAULT_GESTURE_STROKE_WIDTH = 15;
	public static int DEFAULT_GESTURE_COLOR = Color.WHITE;

	/**
	 * Builds a new Typeface from the asset on every call, with no caching.
	 */
	public static Typeface getTypeface(Context activity) {
		String path = "font/myriad_pro.ttf";

		Typeface font = Typeface.createFromAsset(activity.getAssets(), path);

		return font;
	}

	public static Integer[] mStrokeSizerRedEye = { R.drawable.stroke_a,
			R.drawable.stroke_b, R.drawable.stroke_c, R.drawable.stroke_d,
			R.drawable.stroke_e, R.drawable.stroke_f, R.drawable.stroke_g };

	public static int[] mstrokeWidthRedEye = { 5, 15, 25, 35, 45, 55, 65 };
	public static int redeyecolor = Color.WHITE;
	public static int blemishcolor = Color.WHITE;

	public static int splashcolor = Color.BLUE;
	public static int splashstrokeWidth = 35;

	public static String arrayString[] = { "MyRaid Pro", "Curlz MT", "Chiller",
			"Forte", "Gigi Regular", "Harrington" };

	/**
	 * Each entry is the raw font for the display name at the same index in arrayString.
	 */
	static int[] fontArray = { R.raw.myriad_pro, R.raw.curlz, R.raw.chiller,
			R.raw.forte, R.raw.gigi, R.raw.harington };

	/**
	 * Copies the raw font to a temporary file on external storage and builds the Typeface from
	 * that file. It returns null if the folder cannot be created or an IOException occurs. pos
	 * must be from 0 to 5.
	 */
	public static Typeface FileStreamTypeface(Context activity, int pos) {
		Typeface typeface = null;
		InputStream is = activity.getResources().openRawResource(fontArray[pos]);
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/gmg_underground_tmp";
		File f = new File(path);
		if (f.exists() || f.mkdirs()) {

			String outPath = path + "/tmp.raw";
			try {
				byte[] buffer = new byte[is.available()];
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(outPath));

				int l = 0;
				try {
					// Reads repeatedly and stops when read returns zero or -1, so the copy does
					// not depend on one read returning everything.
					while ((l = is.read(buffer)) > 0) {
						bos.write(buffer, 0, l);
					}
				} finally {
					// Closing in finally flushes the buffered bytes to disk before createFromFile
					// reads the file.
					bos.close();
				}
				typeface = Typeface.createFromFile(outPath);

				// clean up
				File f2 = new File(outPath);
				// Runs only after the Typeface has been created, so the temp file is not needed
				// afterwards.
				f2.delete();
			} catch (IOException e) {

			}
		}
		// Closes the resource stream on every path, including a failed copy.
		try {
			is.close();
		} catch (IOException e) {
		}
		return typeface;
	}

	public static ArrayList<String> getRecentList(Context c) {
		DatabaseHandler db = new DatabaseHandler(c);
		return db.getAllFilePaths();
	}

	/**
	 * Returns true only when addFilePath completes without throwing. Any exception is swallowed
	 * and reported as false.
	 */
	public static boolean insertPath(Context c, String filePAth) {
		DatabaseHandler db = new DatabaseHandler(c);
		boolean inserted = false;
		try {
			db.addFilePath(filePAth);
			inserted=true;
		} catch (Exception e) {

		}
		return inserted;
	}

	/**
	 * Same pattern as insertPath: any exception from removeFilePath gives false.
	 */
	public static boolean removePath(Context c, String filePAth) {
		DatabaseHandler db = new DatabaseHandler(c);
		boolean removed = false;
		try {
			db.removeFilePath(filePAth);
			removed=true;
		} catch (Exception e) {

		}
		return removed;
	}

	/**
	 * Asks only for the DATA column and returns null when the cursor has no rows.
	 */
	public static String getRealPathFromURI(Context c, Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = c.getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	public static void showToast(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

}
