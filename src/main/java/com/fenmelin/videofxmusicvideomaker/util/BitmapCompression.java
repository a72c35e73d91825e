/*
 * Scales bitmaps: the one-argument resize computes a single scale factor that the three-argument
 * resize applies through a Matrix, and calculateInSampleSize hands its work to the library class
 * of the same name.
 */
package com.fenmelin.videofxmusicvideomaker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapCompression {

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return com.pelvetra.BitmapUtils.BitmapCompression.calculateInSampleSize(options, reqWidth, reqHeight);
	}

	/** Fits the bitmap into the Utils.width square, keeping its aspect. */
	public static Bitmap getResizedBitmap(Bitmap bm) {
		// The smaller ratio makes the longer side equal Utils.width. With a width of 720 and a
		// 1440x960 bitmap, the scale is min(0.5, 0.75) = 0.5, which gives 720x480.
		float scale = Math.min((float) Utils.width / bm.getWidth(), (float) Utils.width / bm.getHeight());
		return getResizedBitmap(bm, Math.round(bm.getHeight() * scale), Math.round(bm.getWidth() * scale));
	}

	/**
	 * Takes the height before the width. The two scale factors can differ, so this form can
	 * stretch the image, and filtering is off.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
}
