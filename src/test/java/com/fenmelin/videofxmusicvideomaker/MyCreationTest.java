/*
 * Checks the My videos screen against a MediaStore provider holding two video rows: an empty file
 * in the app's own folder and a path elsewhere. Only the app's row is listed, by its content URI
 * in MyCreationActivity.listPaths and by file name on screen. A tap plays through
 * VideoViewActivity with the file path, share sends the content URI inside a chooser, and delete
 * removes the file, the list row and the MediaStore row, which stays gone when the screen is
 * opened again.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** My videos: the app's videos from the MediaStore, tap plays, share, delete. */
@RunWith(AppTestRunner.class)
public class MyCreationTest {
	File video;
	Uri uri;

	@Before
	public void videos() throws Exception {
		Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
		File app = new File(Utils.getPath(RuntimeEnvironment.getApplication()));
		app.mkdirs();
		video = new File(app, "video_01_02_2024_10_00_00.mp4");
		// An empty file suffices: only its name and existence are checked.
		new FileOutputStream(video).close();
		// The content URI is kept to compare with listPaths, the share stream and the query after
		// delete.
		uri = insert(video.getPath());
		insert("/sdcard/DCIM/other.mp4"); // another app's video: not listed
	}

	Uri insert(String path) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.DATA, path);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
	}

	@Test
	public void listsPlaysSharesAndDeletes() {
		MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvVideoList);
		// Lets the list load and the RecyclerView lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rv.getChildCount());
		assertEquals(uri.toString(), MyCreationActivity.listPaths.get(0));
		assertEquals(video.getName(), ((TextView) rv.getChildAt(0).findViewById(R.id.video_name)).getText());

		rv.getChildAt(0).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getPath(), play.getStringExtra("videourl"));
		assertTrue(play.getBooleanExtra("fromList", false));

		rv.getChildAt(0).findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent itself travels inside the chooser's EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

		rv.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.exists());
		assertEquals(0, rv.getChildCount());
		Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		// the deleted video stays gone when My videos opens again
		Robolectric.buildActivity(MyCreationActivity.class).setup();
		// listPaths is static, so a new activity refills it from the MediaStore; empty shows the
		// row is gone there too.
		assertTrue(MyCreationActivity.listPaths.isEmpty());
	}
}
