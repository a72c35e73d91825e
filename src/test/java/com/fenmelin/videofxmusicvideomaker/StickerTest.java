package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.fenmelin.videofxmusicvideomaker.sticker.StickerListActivity;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerTouchSingleFingerView;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Stickers: picked in StickerListActivity, placed on flPreview, dragged, scaled/turned by the push handle, drawn into the slides. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
	File temp;
	VideoMakerMain main;
	FrameLayout preview;

	@Before
	public void setUp() throws Exception {
		Utils.clgstickerviewsList.clear();
		temp = new File(Utils.getPath(RuntimeEnvironment.getApplication()), "temp");
		temp.mkdirs();
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		FileOutputStream out = new FileOutputStream(new File(temp, "slide_00001.jpg"));
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		main = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		preview = (FrameLayout) main.findViewById(R.id.flPreview);
		// the Sticker button pauses and seeks the unset player: a device answers with an error, not a crash
		shadowOf(main.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
	}

	@After
	public void tearDown() {
		Utils.clgstickerviewsList.clear(); // static: would be drawn into other tests' videos
	}

	/** Sticker button, tap on the first picture of the list, result back to the preview. */
	StickerTouchSingleFingerView addSticker() {
		main.findViewById(R.id.btnSticker).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(StickerListActivity.class.getName(), pick.getComponent().getClassName());
		// Robolectric's AssetManager.list() lists files below a folder ("love/sticker_01.png"), Android's
		// lists its direct entries ("love"): the folder is the first part either way
		String folder = pick.getStringExtra("folderName").split("/")[0];
		assertEquals("love", folder);
		StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class,
				new Intent(pick).putExtra("folderName", folder)).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gvSticker);
		assertEquals(3, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		assertNotNull(StickerListActivity.bmp);
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
		return (StickerTouchSingleFingerView) preview.getChildAt(preview.getChildCount() - 1);
	}

	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		idle();
	}

	void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		preview.dispatchTouchEvent(e);
		e.recycle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static float centreX(StickerTouchSingleFingerView s) {
		return s.getImageX() + s.getImageWidth() / 2f;
	}

	static float centreY(StickerTouchSingleFingerView s) {
		return s.getImageY() + s.getImageHeight() / 2f;
	}

	static View push(StickerTouchSingleFingerView s) {
		return s.findViewById(R.id.ivStickerPush);
	}

	@Test
	public void stickerIsPlacedMovedScaledTurnedAndDrawnIntoTheSlides() throws Exception {
		StickerTouchSingleFingerView s = addSticker();
		assertEquals(1, Utils.clgstickerviewsList.size());
		assertEquals(s, Utils.clgstickerviewsList.get(0).singlefview);
		assertEquals(View.VISIBLE, push(s).getVisibility());
		float cx = centreX(s), cy = centreY(s), w = s.getImageWidth();
		assertEquals(preview.getWidth() / 2f, cx, 1);
		assertEquals(preview.getHeight() / 2f, cy, 1);

		drag(cx, cy, cx + 60, cy - 10);
		assertEquals(cx + 60, centreX(s), 0.01);
		assertEquals(cy - 10, centreY(s), 0.01);
		// the corner handle pulled out to 1.5 times its distance from the centre, a quarter turn further
		float x0 = cx, y0 = cy;
		cx += 60;
		cy -= 10;
		drag(cx + w / 2, cy + w / 2, cx, cy + 1.5f * w / (float) Math.sqrt(2));
		assertEquals(1.5 * w, s.getImageWidth(), 1);
		assertEquals(45, s.getRotation(), 0.5);

		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		main.findViewById(R.id.RecordButton).performClick();
		tasks.remove(0).run(); // ProcessImage; ProcessVideo stays queued
		idle();
		Bitmap slide = BitmapFactory.decodeFile(new File(temp, "slide_00001.jpg").getPath());
		int n = slide.getWidth();
		float sx = (float) n / preview.getWidth(), sy = (float) n / preview.getHeight();
		assertTrue(isRed(slide.getPixel((int) (cx * sx), (int) (cy * sy))));
		// the turned square leaves the corner of its bounds empty, and nothing stays where it first sat
		assertTrue(!isRed(slide.getPixel((int) (s.getImageX() * sx) + 4, (int) (s.getImageY() * sy) + 4)));
		assertTrue(!isRed(slide.getPixel((int) ((x0 - w * 0.4f) * sx), (int) (y0 * sy))));
		// its area is the scaled sticker's, mapped from the preview onto the square slide
		int[] px = new int[n * n];
		slide.getPixels(px, 0, n, 0, 0, n, n);
		int red = 0;
		for (int c : px)
			red += isRed(c) ? 1 : 0;
		assertEquals(s.getImageWidth() * sx * s.getImageHeight() * sy, red, red * 0.1);
	}

	static boolean isRed(int c) {
		return Color.red(c) > 180 && Color.green(c) < 100 && Color.blue(c) < 100;
	}

	@Test
	public void dragMovesByTheDragAndATapSelectsOnlyThatSticker() {
		StickerTouchSingleFingerView a = addSticker();
		StickerTouchSingleFingerView b = addSticker();
		assertEquals(View.INVISIBLE, push(a).getVisibility());
		assertEquals(View.VISIBLE, push(b).getVisibility());
		float ax = a.getImageX(), ay = a.getImageY(), bx = b.getImageX(), by = b.getImageY();

		drag(centreX(b), centreY(b), centreX(b) + 90, centreY(b) - 25);
		assertEquals(bx + 90, b.getImageX(), 0.01);
		assertEquals(by - 25, b.getImageY(), 0.01);
		assertEquals(ax, a.getImageX(), 0.01);

		drag(centreX(a) - 20, centreY(a), centreX(a) - 20, centreY(a));
		assertEquals(View.VISIBLE, push(a).getVisibility());
		assertEquals(View.INVISIBLE, push(b).getVisibility());
		assertEquals(0, Utils.selectedPos);
		assertEquals(ax, a.getImageX(), 0.01);
		assertEquals(ay, a.getImageY(), 0.01);
	}

	@Test
	public void pushHandleTurnsAroundTheCentreAndKeepsAtLeastItsOwnSize() {
		StickerTouchSingleFingerView s = addSticker();
		float cx = centreX(s), cy = centreY(s), w = s.getImageWidth();
		// corner at (+w/2, +w/2) pulled to (-w/2, +w/2): a quarter turn, same size, same centre
		drag(cx + w / 2, cy + w / 2, cx - w / 2, cy + w / 2);
		assertEquals(90, s.getRotation(), 0.5);
		assertEquals(w, s.getImageWidth(), 1);
		assertEquals(cx, centreX(s), 1);
		assertEquals(cy, centreY(s), 1);

		// pushed almost onto the centre: the picture stops at the handle's size
		drag(cx - w / 2, cy + w / 2, cx - 1, cy + 1);
		assertEquals(push(s).getWidth(), s.getImageWidth());
		assertEquals(push(s).getWidth(), s.getImageHeight());
	}
}
