/*
 * Writes three one-colour JPEG slides into the app's temp folder, registers them in the static
 * Utils lists and starts SelectionListActivity on them before each test. The tests then press the
 * grid's delete, edit and Next buttons and check the slide lists, the intents started and, through
 * CreateVideoTest, the length and colours of the video made from what is left.
 * Utils.createImageList and Utils.myUri are static and outlive a test, so setup clears them before
 * adding slides.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenmelin.videofxmusicvideomaker.util.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The selection list: the prepared slides in a grid; delete (yes/no), edit in the photo editor, next. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionListTest {
	/**
	 * One colour per slide, matched by index with slides: slide i is written in COLOURS[i] on both
	 * halves.
	 */
	static final int[] COLOURS = { Color.YELLOW, Color.MAGENTA, Color.CYAN };
	String[] slides = new String[3];
	SelectionListActivity activity;
	GridView grid;

	@Before
	public void slides() throws Exception {
		Utils.width = 320;
		// Both lists are static and shared with the activity, so leftovers from an earlier test
		// would add rows to the grid.
		Utils.createImageList.clear();
		Utils.myUri.clear();
		File temp = new File(Utils.getPath(RuntimeEnvironment.getApplication()), "temp");
		temp.mkdirs();
		for (int i = 0; i < 3; i++) {
			// The names come out slide_00001.jpg, slide_00002.jpg and slide_00003.jpg.
			slides[i] = new File(temp, "slide_0000" + (i + 1) + ".jpg").getPath();
			// Passing the same colour for both halves makes the slide one plain colour.
			write(slides[i], COLOURS[i], COLOURS[i]);
			Utils.createImageList.add(slides[i]);
			// One source path per slide, kept in step with createImageList; the delete test checks
			// that both lists lose the same index.
			Utils.myUri.add("/sdcard/DCIM/photo" + i + ".jpg");
		}
		activity = Robolectric.buildActivity(SelectionListActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.dynamic_grid);
		// Idles the main looper so posted work has run before the tests read grid.getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 320 x 320 slide of that colour, its right half of the other. */
	static void write(String path, int color, int right) throws Exception {
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Canvas c = new Canvas(b);
		// Clipping to x 160..320 keeps drawColor on the right half, so only that half takes the
		// second colour.
		c.clipRect(160, 0, 320, 320);
		c.drawColor(right);
		FileOutputStream out = new FileOutputStream(path);
		// JPEG is lossy, so the decoded pixels can differ slightly from the colours drawn.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Waits for the image loader to show a picture of that colour in the slide's thumbnail. */
	void awaitThumb(int row, int color) throws Exception {
		// Looks up the thumbnail ImageView in that grid row and hands it to
		// AlbumTest.assertPicture.
		AlbumTest.assertPicture(color, grid.getChildAt(row).findViewById(R.id.ivThumbImg));
	}

	@Test
	public void showsTheSlidesAndGoesOnToTheVideoMaker() throws Exception {
		assertEquals(3, grid.getChildCount());
		// Waits for the third, cyan thumbnail before pressing Next.
		awaitThumb(2, Color.CYAN);
		activity.findViewById(R.id.btnNext).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoMakerMain.class.getName(), next.getComponent().getClassName());
	}

	/** Next, then the video maker with the intent Next started. */
	VideoMakerMain next() {
		activity.findViewById(R.id.btnNext).performClick();
		// Builds the video maker from the same intent the list started, so any extras Next put on
		// it reach the new activity.
		return Robolectric.buildActivity(VideoMakerMain.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void deleteAsksFirstThenRemovesTheSlide() throws Exception {
		// Row 1 holds the magenta slide.
		grid.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Answering "No" must close the dialog and keep both the slide file and all three rows.
		dialog.findViewById(R.id.llNo).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(new File(slides[1]).exists());

		grid.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		// Answering "Yes" deletes the file and drops index 1 from both static lists, leaving the
		// yellow and cyan slides.
		ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
		assertFalse(new File(slides[1]).exists());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(Arrays.asList(slides[0], slides[2]), Utils.createImageList);
		assertEquals(Arrays.asList("/sdcard/DCIM/photo0.jpg", "/sdcard/DCIM/photo2.jpg"), Utils.myUri);
		// After a deletion the list starts itself again, which shows up as the next started
		// activity.
		assertEquals(SelectionListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Runs AsyncTask work on the calling thread so the video is finished before create
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File video = CreateVideoTest.create(next());
		// the remaining slides only, the first also as the lead-in slide_00000: (2 + 1) x 2 s
		assertEquals(6.0, Double.parseDouble(CreateVideoTest.run("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", video.getPath())), 0.6);
		// Frames are sampled at 1, 3 and 5 s: the yellow lead-in, the yellow slide, then the cyan
		// slide.
		int[] expected = { Color.YELLOW, Color.YELLOW, Color.CYAN };
		// For s = 2 the check reads 2·2+1 = 5 s at the centre pixel (160, 160) and expects cyan.
		for (int s = 0; s < expected.length; s++)
			assertEquals("slide at " + (2 * s + 1) + " s", expected[s], CreateVideoTest.colourAt(video, 2 * s + 1, 160, 160));
	}

	@Test
	public void withTheFirstSlideDeletedTheVideoMakerShowsTheSecond() {
		// Deletes row 0, the yellow slide, so magenta becomes first.
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
		// Pops the list's restart intent, so the intent next() reads is the video maker's.
		shadowOf(activity).getNextStartedActivity(); // the list anew
		Drawable first = ((ImageView) next().findViewById(R.id.slide_1)).getDrawable();
		// Pixel (5, 5) of the first slide must be the former second slide's magenta.
		assertEquals(Color.MAGENTA, CreateVideoTest.snap(((BitmapDrawable) first).getBitmap().getPixel(5, 5)));
	}

	@Test
	public void editOpensThePhotoEditorAndShowsTheEditedSlide() throws Exception {
		// Waits for the yellow thumbnail first, so the later red proves the thumbnail was
		// reloaded.
		awaitThumb(0, Color.YELLOW);
		// Rewrites slide 0 with a red right half; the horizontal flip below moves the red to the
		// left.
		write(slides[0], Color.YELLOW, Color.RED);
		grid.getChildAt(0).findViewById(R.id.btnEdit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ImageEditorActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(slides[0], edit.getStringExtra("mpath"));
		// Input and output are the same path, so the editor overwrites the slide in place.
		assertEquals(slides[0], edit.getStringExtra("output"));

		ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, edit).setup().get();
		((ViewGroup) editor.findViewById(R.id.llhorizonList)).getChildAt(3).performClick(); // rotate and flip
		editor.findViewById(R.id.btnFlipHorizantal).performClick();
		editor.findViewById(R.id.btnApply).performClick();
		// Hands the editor's result code and intent back to the list as its activity result.
		shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		awaitThumb(0, Color.RED);
	}
}
