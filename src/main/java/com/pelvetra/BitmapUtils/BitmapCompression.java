/*
 * Static helpers that decode a bitmap from assets or a file, shrunk by a power of two towards a
 * requested size, and that turn Utils.bitmap upright from a gallery image's EXIF orientation. Both
 * decoders first read only the bounds, then get a sample size from calculateInSampleSize and
 * decode again with it.
 */
package com.pelvetra.BitmapUtils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

	/**
	 * Doubles the sample size while both halved sides, divided by it, still reach the request, so
	 * the decoded bitmap never drops below the request. Example: 240x480 at 100x100 gives halves
	 * 120 and 240; size 2 still fits and size 4 would give 60, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A picture no larger than the request on both sides keeps sample size 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Turns the picture just decoded into Utils.bitmap upright, from the EXIF
	 * orientation of the image behind the uri.
	 */
	public static void adjustImageOrientationUri(Context context, Uri uri) {
		try {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			// Any exception from the query onwards, including a cursor without rows, is caught
			// below and leaves Utils.bitmap unchanged.
			cursor.moveToFirst();
			String path = cursor.getCount() > 0 ? cursor.getString(0) : null;
			cursor.close();
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			// Only these three tags rotate; every other EXIF value leaves degree at 0 and the
			// bitmap untouched.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
			if (degree != 0) {
				Bitmap bmp = com.fenmelin.videofxmusicvideomaker.util.Utils.bitmap;
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// The rotated copy replaces Utils.bitmap; at 90 or 270 degrees its width and
				// height swap.
				com.fenmelin.videofxmusicvideomaker.util.Utils.bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap decodeSampledBitmapFromAssets(Context context, String path, int reqWidth, int reqHeight)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = context.getAssets().open(path);
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// decoded.
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		is = context.getAssets().open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// Example: the 240x480 test photo at 100x100 decodes with sample size 2 to 120x240.
		return BitmapFactory.decodeFile(path, options);
	}
}
