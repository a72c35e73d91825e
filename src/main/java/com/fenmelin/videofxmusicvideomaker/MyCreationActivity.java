/*
 * Lists the videos this app has saved, found through the MediaStore, in a RecyclerView and plays a
 * tapped one in VideoViewActivity. onCreate first fills listPaths, then builds the adapter on that
 * same list, so the order of those steps matters. The adapter and list are static, so they outlive
 * this activity instance.
 */
package com.fenmelin.videofxmusicvideomaker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenmelin.videofxmusicvideomaker.adapter.MyCreatedMoviesRecyclerAdapter;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import java.util.ArrayList;

public class MyCreationActivity extends Activity {

	public static MyCreatedMoviesRecyclerAdapter adapter;
	public static ArrayList<String> listPaths = new ArrayList<String>();
	RecyclerView rvVideoList;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);

		// The loader has to be initialised before it is handed to the adapter, which uses it to
		// load the thumbnails.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		imageLoader = ImageLoader.getInstance();

		// getVideoList assigns a new list to listPaths, so it must run before the adapter is
		// built; the adapter keeps the list it was given, and a later reassignment would not reach
		// it.
		getVideoList();
		rvVideoList = (RecyclerView) findViewById(R.id.rvVideoList);
		rvVideoList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyCreatedMoviesRecyclerAdapter(this, imageLoader, listPaths, rvVideoList);
		adapter.setOnItemClickListener(new MyCreatedMoviesRecyclerAdapter.onItemClickedListener() {
			@Override
			public void itemClicked(int position) {
				Intent in = new Intent(MyCreationActivity.this, VideoViewActivity.class);
				// The position indexes listPaths, the same list the adapter shows, and the content
				// uri is turned back into a file path because VideoViewActivity plays by path.
				in.putExtra("videourl", adapter.getRealPathFromURI(Uri.parse(listPaths.get(position))));
				// Marks the launch so that back from the player returns here instead of to
				// MainActivity.
				in.putExtra("fromList", true);
				startActivity(in);
			}
		});
		rvVideoList.setAdapter(adapter);
	}

	/** the app's videos in the MediaStore (files under Utils.getPath), newest first, as content uri strings */
	private void getVideoList() {
		// A fresh list, not a cleared one, so a list already handed to an earlier adapter is not
		// changed under it.
		listPaths = new ArrayList<String>();
		// Only _ID is projected, so column 0 below is the id; the trailing "/%" pattern also
		// matches files in subfolders of the app's folder.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + " like ?",
				new String[] { Utils.getPath(this) + "/%" }, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty and the screen shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				listPaths.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						cursor.getLong(0)).toString());
			}
			cursor.close();
		}
	}
}
