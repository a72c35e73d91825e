/*
 * Reads the _ID column of the cursor's current row and returns it as a decimal string, so the
 * cursor must already sit on a row.
 */
package com.fenmelin.videofxmusicvideomaker.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class ContentUtill {

	public static String getLong(Cursor cursor) {
		return "" + cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	}
}
