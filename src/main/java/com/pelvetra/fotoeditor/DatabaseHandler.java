package com.pelvetra.fotoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps recently used file paths in a single-column table, one row per path.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "recentList";

	// Recent files table name
	private static final String TABLE_RECENTS = "recents";

	// Column holding the file path
	private static String KEY_NAME = "name";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of UNIQUE, inserting a path that is already stored fails. insert() then returns
		// -1 without throwing, so duplicates are silently dropped.
		String CREATE_RECENTS_TABLE = "CREATE TABLE " + TABLE_RECENTS + "(" + KEY_NAME + " TEXT NOT NULL UNIQUE)";
		db.execSQL(CREATE_RECENTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTS);

		// Create tables again
		onCreate(db);
	}

	// Adding new file path
	public void addFilePath(String filePath) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, filePath);
		// Inserting Row
		db.insert(TABLE_RECENTS, null, values);
		db.close(); // Closing database connection
	}

	public void removeFilePath(String filePath) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The delete matches the exact path string. A path that is not stored leaves the table
		// unchanged.
		db.delete(TABLE_RECENTS, KEY_NAME + "=?", new String[] { filePath });
	}

	// Getting all stored file paths
	public ArrayList<String> getAllFilePaths() {
		ArrayList<String> filePathList = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_RECENTS;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Column 0 is name, the only column in the table.
				filePathList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return filePathList;
	}

	// Getting stored file paths count
	public int getFilePathsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_RECENTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// The count is taken by querying every row.
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

}
