/*
 * Robolectric tests that drive the album list (HomeTab), the photo picker (DisplayAlbumActivity)
 * and slide preparation through the real views. Before each test, four JPEGs are written and
 * registered in a MediaStore provider from stubs, in two buckets whose order comes from
 * date_added. The static Utils lists are reset first because they keep values across tests. The
 * helpers open an album by clicking its row and building the activity from the started intent, tap
 * thumbnails, and poll the main looper until the image loader delivers a bitmap. Colours are
 * compared with a tolerance because JPEG shifts them slightly.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.dbhelper.AssetsDataBaseHelper;
import com.fenmelin.videofxmusicvideomaker.tablayout.HomeTab;
import com.fenmelin.videofxmusicvideomaker.util.BitmapCompression;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Albums (HomeTab), picking photos (DisplayAlbumActivity) and preparing them as square slides. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
	String portrait, rotated, square, landscape;

	@Before
	public void photos() throws Exception {
		// Queries to the "media" authority reach the stub provider that photo() fills.
		Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
		// These statics outlive a test, so each test starts from an empty pick list and a count of
		// 1.
		Utils.createImageList.clear();
		Utils.imgCount = 1;
		dir.mkdirs();
		// album "Camera" (newest first: portrait, rotated, square) and album "Trips" (landscape)
		portrait = photo("p.jpg", 240, 480, Color.RED, "1", "Camera", 30);
		// Stored as 480x240, but the rotate-90 tag makes it an upright 240x480 portrait once
		// turned.
		rotated = photo("r.jpg", 480, 240, Color.BLUE, "1", "Camera", 20); // EXIF: turn 90°, upright portrait
		ExifInterface exif = new ExifInterface(rotated);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		square = photo("s.jpg", 300, 300, Color.GREEN, "1", "Camera", 10);
		landscape = photo("l.jpg", 480, 240, Color.YELLOW, "2", "Trips", 5);
	}

	/**
	 * Writes a solid-colour JPEG at quality 90 and inserts its row. The returned path is the _data
	 * value, which is what Utils.myUri holds after a tap.
	 */
	String photo(String name, int w, int h, int color, String bucket, String album, int date) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("_display_name", name);
		v.put("bucket_id", bucket);
		v.put("bucket_display_name", album);
		// Newest first within an album: Camera lists 30, 20, 10, that is portrait, rotated,
		// square.
		v.put("date_added", date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Opens album row i of the list as the user's tap does. */
	static DisplayAlbumActivity open(HomeTab home, int i) {
		ListView lv = (ListView) home.findViewById(R.id.lvAlbum);
		// Passes the row index as both position and id.
		lv.performItemClick(lv.getChildAt(i), i, i);
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(DisplayAlbumActivity.class.getName(), in.getComponent().getClassName());
		// The tapped row's index travels as the "bucketid" extra.
		assertEquals(i, in.getIntExtra("bucketid", -1));
		// setup() runs create, start and resume; idling afterwards lets posted work finish.
		DisplayAlbumActivity album = Robolectric.buildActivity(DisplayAlbumActivity.class, in).setup().get();
		idle();
		return album;
	}

	static void tap(DisplayAlbumActivity album, int pos) {
		RecyclerView rv = (RecyclerView) album.findViewById(R.id.recycler_view);
		rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ivThumbImg).performClick();
	}

	static int selectionMark(DisplayAlbumActivity album, int pos) {
		RecyclerView rv = (RecyclerView) album.findViewById(R.id.recycler_view);
		android.widget.ImageView iv = (android.widget.ImageView) rv.findViewHolderForAdapterPosition(pos).itemView
				.findViewById(R.id.ivImgSelection);
		// Tells the selected and unselected marks apart by the drawable resource they were created
		// from.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Waits until the image loader shows a picture of the colour (at its top left) in the image view. */
	static void assertPicture(int color, View view) throws InterruptedException {
		// Up to 200 rounds, each advancing the looper 25 ms and sleeping 25 ms of real time, about
		// 10 s in all, because the bitmaps are loaded off the main thread.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // Picasso delivers in 200 ms batches
			Drawable d = ((ImageView) view).getDrawable();
			// A pixel at 5,5 is sampled so that the check does not depend on the view's size.
			if (d instanceof BitmapDrawable && close(color, ((BitmapDrawable) d).getBitmap().getPixel(5, 5)))
				return;
			Thread.sleep(25);
		}
		fail("no picture of " + Integer.toHexString(color));
	}

	@Test
	public void listsAlbumsWithPickedCounts() throws Exception {
		ActivityController<HomeTab> home = Robolectric.buildActivity(HomeTab.class).setup();
		ListView lv = (ListView) home.get().findViewById(R.id.lvAlbum);
		idle();
		// One row per bucket, Camera first.
		assertEquals(2, lv.getChildCount());
		assertPicture(Color.RED, lv.getChildAt(0).findViewById(R.id.ivAlbumThumb));
		assertPicture(Color.YELLOW, lv.getChildAt(1).findViewById(R.id.ivAlbumThumb));
		assertEquals("Camera", row(lv, 0, R.id.tvAlbumName));
		assertEquals("Trips", row(lv, 1, R.id.tvAlbumName));
		// Utils.imageUri entry 0 holds the three Camera photos.
		assertEquals(3, Utils.imageUri.get(0).imgUri.size());
		assertEquals("0", row(lv, 0, R.id.tvAlbumCount));

		DisplayAlbumActivity album = open(home.get(), 0);
		RecyclerView rv = (RecyclerView) album.findViewById(R.id.recycler_view);
		int[] colors = { Color.RED, Color.BLUE, Color.GREEN };
		for (int i = 0; i < 3; i++)
			assertPicture(colors[i], rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivThumbImg));
		tap(album, 0);
		tap(album, 2);
		album.findViewById(R.id.btnBack).performClick();
		assertTrue(album.isFinishing());
		// Pausing and resuming HomeTab rebuilds the counts; the two taps in Camera show as "2".
		home.pause().resume();
		idle();
		assertEquals("2", row(lv, 0, R.id.tvAlbumCount));
		assertEquals("0", row(lv, 1, R.id.tvAlbumCount));
	}

	@Test
	public void picksInTwoAlbumsAndPreparesSquareSlidesInPickingOrder() throws Exception {
		// AsyncTasks run inline on the calling thread, so slide preparation finishes within the
		// click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HomeTab home = Robolectric.buildActivity(HomeTab.class).setup().get();
		idle();
		// Picks across albums keep tap order: landscape, then rotated, then portrait.
		tap(open(home, 1), 0); // Trips: the landscape photo first
		DisplayAlbumActivity camera = open(home, 0);
		tap(camera, 1); // rotated
		tap(camera, 0); // portrait
		tap(camera, 2);
		assertEquals(R.drawable.select_image, selectionMark(camera, 2));
		tap(camera, 2); // tapped again: deselected
		assertEquals(R.drawable.album_gridimage_frame, selectionMark(camera, 2));
		// Deselecting the square removes its path, and the other paths keep tap order.
		assertEquals(Arrays.asList(landscape, rotated, portrait), Utils.myUri);

		camera.findViewById(R.id.btnAlbumNext).performClick();
		idle();
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(SelectionListActivity.class.getName(), next.getComponent().getClassName());

		File temp = new File(Utils.getPath(camera), "temp");
		// Exactly three slides, numbered from 1 in picking order.
		assertEquals(Arrays.asList(new File(temp, "slide_00001.jpg").getPath(), new File(temp, "slide_00002.jpg")
				.getPath(), new File(temp, "slide_00003.jpg").getPath()), Utils.createImageList);
		assertFalse(new File(temp, "slide_00004.jpg").exists());
		int[] colors = { Color.YELLOW, Color.BLUE, Color.RED };
		// Each slide is 320x320 with the photo fitted in the middle. Landscape 480x240 becomes
		// 320x160 with black bars above and below, so pixel 160,5 is black and 5,160 is yellow;
		// the portraits have their bars left and right.
		boolean[] wide = { true, false, false }; // the rotated photo stands upright
		for (int i = 0; i < 3; i++) {
			Bitmap slide = BitmapFactory.decodeFile(Utils.createImageList.get(i));
			assertEquals(320, slide.getWidth());
			assertEquals(320, slide.getHeight());
			assertClose(colors[i], slide.getPixel(160, 160));
			assertClose(Color.BLACK, wide[i] ? slide.getPixel(160, 5) : slide.getPixel(5, 160));
			assertClose(colors[i], wide[i] ? slide.getPixel(5, 160) : slide.getPixel(160, 5));
		}
		// One row in the images table per prepared slide.
		assertEquals(3, new AssetsDataBaseHelper(camera).getReadableDatabase()
				.rawQuery("SELECT path FROM images", null).getCount());
	}

	static boolean close(int expected, int actual) {
		// The sum of channel differences must stay under 60: for example 250,5,5 against pure red
		// gives 15 and passes.
		return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
	}

	static void assertClose(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), close(expected, actual));
	}

	@Test
	public void aPhotoThatCannotBeReadStopsWithAnError() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Emptying the file leaves a row with no readable picture; date 40 makes it the first
		// photo in Camera.
		new FileOutputStream(photo("b.jpg", 8, 8, Color.WHITE, "1", "Camera", 40)).close(); // emptied
		DisplayAlbumActivity camera = open(Robolectric.buildActivity(HomeTab.class).setup().get(), 0);
		tap(camera, 0);
		camera.findViewById(R.id.btnAlbumNext).performClick();
		idle();
		// The toast text includes its trailing space, and no next screen is started.
		assertEquals("Error in Creating Image ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(camera).getNextStartedActivity());
	}

	@Test
	public void nextWithNothingPickedGoesBack() {
		// With nothing picked, Next finishes the picker, starts nothing and leaves the slide list
		// empty.
		DisplayAlbumActivity album = open(Robolectric.buildActivity(HomeTab.class).setup().get(), 0);
		album.findViewById(R.id.btnAlbumNext).performClick();
		assertTrue(album.isFinishing());
		assertNull(shadowOf(album).getNextStartedActivity());
		assertTrue(Utils.createImageList.isEmpty());
	}

	@Test
	public void samplesAndFitsKeepingTheAspect() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(portrait, o);
		// The requested size equals the picture, so no downsampling happens.
		assertEquals(1, BitmapCompression.calculateInSampleSize(o, 240, 480));
		assertEquals(2, BitmapCompression.calculateInSampleSize(o, 100, 100));
		assertEquals(4, BitmapCompression.calculateInSampleSize(o, 50, 50));
		// Sample size 2 halves the 240-pixel width to 120.
		assertEquals(120, com.pelvetra.BitmapUtils.BitmapCompression
				.decodeSampledBitmapFromLocal(null, portrait, 100, 100).getWidth());
		// Utils.width sets the target width of getResizedBitmap; the 2:1 landscape becomes
		// 320x160.
		Utils.width = 320;
		Bitmap fitted = BitmapCompression.getResizedBitmap(BitmapFactory.decodeFile(landscape));
		assertEquals(320, fitted.getWidth());
		assertEquals(160, fitted.getHeight());
	}
}
