/*
 * Keeps image paths in a SQLite database, videomaker.db at version 1, with one table of
 * auto-numbered rows. The database is created on first open, when onCreate makes the table.
 * onUpgrade drops that table, so raising the version number erases every stored path.
 */
package com.fenmelin.videofxmusicvideomaker.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssetsDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "videomaker.db";
	private static final String TABLE_IMAGES = "images";

	public AssetsDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
		onCreate(db);
	}

	public void addImageDetail(String path) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		// getWritableDatabase opens, or on first use creates, the database before each insert.
		getWritableDatabase().insert(TABLE_IMAGES, null, values);
	}
}
