/*
 * Before each test, writes a 160 × 100 white JPEG with a 20 × 20 red block at the top left and
 * starts ImageEditorActivity on it with a separate output path. The tests pick tools from the
 * llhorizonList row, press buttons with the looper idled after each, and follow the red block in
 * ImageEditorActivity.getFrameBitmap or in the saved file. Custom crop and drawing are followed
 * through PaintAndCropActivity and DrawActivity, with their results passed back, and
 * Utils.tempbitmap is the static bitmap the screens share. The last test covers the recent-paths
 * list kept by Utils.
 */
package com.pelvetra.editorpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.fotoeditor.R;
import com.fenmelin.videofxmusicvideomaker.AppTestRunner;
import com.pelvetra.BitmapUtils.Utils;
import com.quanorel.DrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import crop.customViews.DrawViewsTest;
import crop.customViews.PaintAndCropActivity;

/** The photo editor on a made landscape JPEG, white with a red top-left corner. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

	File in, out;
	Activity editor;

	@Before
	public void start() throws Exception {
		Bitmap b = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		// The red block covers x and y 0..19.
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				b.setPixel(x, y, Color.RED);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		in = new File(dir, "slide.jpg");
		out = new File(dir, "edited.jpg");
		b.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(in));
		editor = Robolectric.buildActivity(ImageEditorActivity.class, new Intent().putExtra("urltype", "gallerypath")
				.putExtra("mpath", in.getPath()).putExtra("output", out.getPath()).putExtra("backcolor", Color.BLACK)).setup().get();
	}

	void click(int id) {
		editor.findViewById(id).performClick();
		// Idles after every click so work posted by the handler is done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pick(int row, int i) {
		((ViewGroup) editor.findViewById(row)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean red(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		// Loose thresholds, since JPEG shifts colours a little.
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	@Test
	public void rotateRightAndApplyWritesTheTurnedPicture() {
		// The fourth tool, whose panel holds the rotate and flip buttons.
		pick(R.id.llhorizonList, 3);
		click(R.id.btnRotateRight);
		click(R.id.btnApply);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Bitmap saved = BitmapFactory.decodeFile(out.getPath());
		// A right turn of 160 × 100 gives 100 × 160, and the top-left block moves to the top
		// right: (90, 10) is red, (10, 10) is not.
		assertEquals(100, saved.getWidth());
		assertEquals(160, saved.getHeight());
		assertTrue(red(saved, 90, 10));
		assertFalse(red(saved, 10, 10));
	}

	@Test
	public void turnsAndFlipsMoveTheMarkedCorner() {
		pick(R.id.llhorizonList, 3);
		click(R.id.btnFlipHorizantal);
		// The horizontal flip moves the block from x 0..19 to x 140..159.
		assertTrue(red(ImageEditorActivity.getFrameBitmap(), 150, 10));
		click(R.id.btnFlipVertical);
		// The vertical flip moves it down to y 80..99, the bottom right.
		assertTrue(red(ImageEditorActivity.getFrameBitmap(), 150, 90));
		click(R.id.btnRotateLeft);
		Bitmap b = ImageEditorActivity.getFrameBitmap();
		assertEquals(100, b.getWidth());
		// A left turn maps (x, y) in a 160-wide picture to (y, 159 − x), so the block near (150,
		// 90) lands near (90, 9).
		assertTrue(red(b, 90, 10));
	}

	@Test
	public void ratiosCutTheLargestCentredPart() {
		pick(R.id.llhorizonList, 0);
		// Ratio 1 keeps the largest centred square, 100 × 100 from x 30..129, which cuts off the
		// red block at x 0..19.
		pick(R.id.llCropAspectRatio, 1);
		Bitmap b = ImageEditorActivity.getFrameBitmap();
		assertEquals(Arrays.asList(100, 100), Arrays.asList(b.getWidth(), b.getHeight()));
		assertFalse(red(b, 5, 5));
		pick(R.id.llCropAspectRatio, 2);
		b = ImageEditorActivity.getFrameBitmap();
		// Each ratio is applied to the frame already cut: 100 · 2/3 gives 66 wide.
		assertEquals(Arrays.asList(66, 100), Arrays.asList(b.getWidth(), b.getHeight()));
		pick(R.id.llCropAspectRatio, 3);
		b = ImageEditorActivity.getFrameBitmap();
		// Then 66 · 2/3 gives 44 high.
		assertEquals(Arrays.asList(66, 44), Arrays.asList(b.getWidth(), b.getHeight()));
	}

	@Test
	public void customCropAndDrawComeBackThroughTheirScreens() {
		pick(R.id.llhorizonList, 0);
		// Ratio 0 opens the free paint-to-crop screen.
		pick(R.id.llCropAspectRatio, 0);
		Intent crop = shadowOf(editor).getNextStartedActivity();
		assertEquals(PaintAndCropActivity.class.getName(), crop.getComponent().getClassName());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity paint = Robolectric.buildActivity(PaintAndCropActivity.class, crop).setup().get();
		ViewGroup rl = (ViewGroup) paint.findViewById(R.id.rl_main);
		// A stroke from (10, 10) to (50, 40) on the paint view crops to its 40 px wide box, which
		// still holds the red corner.
		DrawViewsTest.stroke(rl.getChildAt(1), 10, 10, 50, 40);
		paint.findViewById(R.id.apply_btn).performClick();
		// No result intent is passed; the crop comes back through shared static state.
		shadowOf(editor).receiveResult(crop, shadowOf(paint).getResultCode(), null);
		assertEquals(40, ImageEditorActivity.getFrameBitmap().getWidth());
		assertTrue(red(ImageEditorActivity.getFrameBitmap(), 5, 5));

		pick(R.id.llhorizonList, 2);
		// The draw tool hands over the current frame itself as Utils.tempbitmap.
		assertSame(ImageEditorActivity.getFrameBitmap(), Utils.tempbitmap);
		Intent draw = shadowOf(editor).getNextStartedActivity();
		assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
		Utils.tempbitmap = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		shadowOf(editor).receiveResult(draw, Activity.RESULT_CANCELED, null);
		// A cancel leaves the 40 px frame, while OK adopts tempbitmap.
		assertEquals(40, ImageEditorActivity.getFrameBitmap().getWidth());
		shadowOf(editor).receiveResult(draw, Activity.RESULT_OK, null);
		assertSame(Utils.tempbitmap, ImageEditorActivity.getFrameBitmap());
	}

	@Test
	public void addedTextIsDrawnIntoTheSavedPicture() {
		// The second tool, text.
		pick(R.id.llhorizonList, 1);
		click(R.id.btnAddText);
		((EditText) editor.findViewById(R.id.edText)).setText("MMMM");
		click(R.id.btnTextDone);
		click(R.id.btnFontText);
		ListView fonts = (ListView) editor.findViewById(R.id.lvTextFont);
		fonts.performItemClick(null, 1, 1);
		// A second text is added and then deleted, so only "MMMM" is drawn.
		click(R.id.btnAddText);
		click(R.id.btnDeleteText);
		click(R.id.btnApply);
		Bitmap saved = BitmapFactory.decodeFile(out.getPath());
		int dark = 0;
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 100; y++)
				if (Color.red(saved.getPixel(x, y)) < 100)
					dark += x >= 80 && y >= 50 ? 1 : 1000;
		assertTrue("dark pixels: " + dark, dark > 50 && dark < 1000);
	}

	@Test
	public void touchAfterTwoNewTextsKeepsTheEditorWorking() {
		pick(R.id.llhorizonList, 1);
		click(R.id.btnAddText);
		click(R.id.btnAddText);
		ViewGroup fl = (ViewGroup) editor.findViewById(R.id.fl_main);
		// Strokes on the newest child of fl_main, after two texts were added.
		DrawViewsTest.stroke(fl.getChildAt(fl.getChildCount() - 1), 10, 10, 30, 30);
		click(R.id.btnApply);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void backWritesNothing() {
		click(R.id.btnBack);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		assertFalse(out.exists());
	}

	@Test
	public void recentPathsAreAddedListedAndRemoved() {
		assertTrue(Utils.insertPath(editor, "/sdcard/a.jpg"));
		assertTrue(Utils.insertPath(editor, "/sdcard/b.jpg"));
		// Inserting a path twice still returns true, but the path is listed once, in
		// first-insertion order.
		assertTrue(Utils.insertPath(editor, "/sdcard/a.jpg"));
		assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), Utils.getRecentList(editor));
		assertTrue(Utils.removePath(editor, "/sdcard/a.jpg"));
		assertEquals(Arrays.asList("/sdcard/b.jpg"), Utils.getRecentList(editor));
	}
}
