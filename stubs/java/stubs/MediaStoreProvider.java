/*
 * Stand-in for the device's media database (the MediaStore content provider, authority "media").
 * Robolectric has no media scanner and its own fake provider keeps every kind in one table,
 * so runs and tests register this one with Robolectric.setupContentProvider(MediaStoreProvider.class, "media")
 * and insert their files as the scanner would. Rows live in SQLite, one table per kind
 * (content://media/external/images|audio|video/media[/ID]); opening a row's uri serves the row's file.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] TABLES = { "images", "audio", "video" };
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
			+ " _size INTEGER, duration INTEGER, date_added INTEGER, album TEXT, album_id INTEGER,"
			+ " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, title TEXT)";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String table : TABLES)
					db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table of a uri such as content://media/external/audio/media, or null for any other. */
	private static String table(Uri uri) {
		List<String> seg = uri.getPathSegments();
		if (seg.size() < 3 || !"media".equals(seg.get(2)))
			return null;
		for (String table : TABLES)
			if (table.equals(seg.get(1)))
				return table;
		return null;
	}

	/** Narrows the selection to the row named by a uri that ends in an id. */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 4)
			return selection;
		String byId = "_id=" + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (table == null)
			return null;
		return helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (table == null)
			return null;
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("date_added"))
			row.put("date_added", System.currentTimeMillis() / 1000);
		long id = helper.getWritableDatabase().insert(table, null, row);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		return table == null ? 0 : helper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		return table == null ? 0
				: helper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[] { "_data" }, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
