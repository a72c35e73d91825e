/*
 * Writes one white slide, opens the video maker on it through PreviewTest.fromSelectionList, and
 * adds stickers by pressing the sticker button, tapping StickerListActivity's first picture and
 * passing its result back. Touches go to flPreview as a down, two moves and an up. The tests read
 * each sticker's place, size and rotation from its StickerTouchSingleFingerView, then count red
 * pixels in a frame of the video made from the preview. Utils.clgstickerviewsList and
 * Utils.selectedPos are static values the app fills and the tests read back.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.fenmelin.videofxmusicvideomaker.sticker.StickerListActivity;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerTouchSingleFingerView;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** Stickers: picked in StickerListActivity, placed on flPreview, dragged, scaled/turned by the push handle, drawn into the video. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
	File temp;
	VideoMakerMain main;
	FrameLayout preview;

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs on the calling thread, so video creation finishes inside
		// CreateVideoTest.create.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		temp = new File(Utils.getPath(RuntimeEnvironment.getApplication()), "temp");
		temp.mkdirs();
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// A white slide, so any pixel isRed accepts in a frame comes from a sticker.
		b.eraseColor(Color.WHITE);
		File slide = new File(temp, "slide_00001.jpg");
		FileOutputStream out = new FileOutputStream(slide);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// The static list is cleared so this single slide is the only one used.
		Utils.createImageList.clear();
		Utils.createImageList.add(slide.getPath());
		main = PreviewTest.fromSelectionList().get();
		preview = (FrameLayout) main.findViewById(R.id.flPreview);
	}

	/** Sticker button, tap on the first picture of the list, result back to the preview. */
	StickerTouchSingleFingerView addSticker() {
		main.findViewById(R.id.btnSticker).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(StickerListActivity.class.getName(), pick.getComponent().getClassName());
		// The sticker list opens on the "love" folder.
		assertEquals("love", pick.getStringExtra("folderName"));
		StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, pick).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gvSticker);
		assertEquals(3, grid.getChildCount());
		// Taps the first picture of the three.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		// The chosen picture is handed over in the static StickerListActivity.bmp.
		assertNotNull(StickerListActivity.bmp);
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();
		// A new sticker is the last child added to the preview.
		return (StickerTouchSingleFingerView) preview.getChildAt(preview.getChildCount() - 1);
	}

	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// Two moves, through the midpoint and to the end, so the view sees real movement before
		// the up.
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		// Idles the looper so work posted by the touch handlers runs before the asserts.
		idle();
	}

	void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; recycle returns the event to the pool
		// once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		preview.dispatchTouchEvent(e);
		e.recycle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static float centreX(StickerTouchSingleFingerView s) {
		// The left edge plus half the width, e.g. x 100 and width 80 give 140.
		return s.getImageX() + s.getImageWidth() / 2f;
	}

	static float centreY(StickerTouchSingleFingerView s) {
		return s.getImageY() + s.getImageHeight() / 2f;
	}

	static View push(StickerTouchSingleFingerView s) {
		// The corner handle that scales and turns the sticker.
		return s.findViewById(R.id.ivStickerPush);
	}

	@Test
	public void stickerIsPlacedMovedScaledTurnedAndDrawnIntoTheVideo() throws Exception {
		StickerTouchSingleFingerView s = addSticker();
		assertEquals(1, Utils.clgstickerviewsList.size());
		assertEquals(s, Utils.clgstickerviewsList.get(0).singlefview);
		assertEquals(View.VISIBLE, push(s).getVisibility());
		float cx = centreX(s), cy = centreY(s), w = s.getImageWidth();
		// A first sticker sits centred on the preview, within 1 px.
		assertEquals(preview.getWidth() / 2f, cx, 1);
		assertEquals(preview.getHeight() / 2f, cy, 1);

		// Dragging from the centre moves the sticker by exactly the drag offset, here +60, -10.
		drag(cx, cy, cx + 60, cy - 10);
		assertEquals(cx + 60, centreX(s), 0.01);
		assertEquals(cy - 10, centreY(s), 0.01);
		// the corner handle pulled out to 1.5 times its distance from the centre, a quarter turn further
		float x0 = cx, y0 = cy;
		cx += 60;
		cy -= 10;
		// The handle starts at the bottom-right corner, (w/2, w/2) from the centre: distance w/√2
		// at 45°. It ends straight below the centre at 1.5·w/√2: distance 1.5 times larger at 90°.
		// So the width becomes 1.5w and the rotation grows by 45°.
		drag(cx + w / 2, cy + w / 2, cx, cy + 1.5f * w / (float) Math.sqrt(2));
		assertEquals(1.5 * w, s.getImageWidth(), 1);
		assertEquals(45, s.getRotation(), 0.5);

		// The frame 1 s into the video made from the preview.
		Bitmap frame = CreateVideoTest.frameAt(CreateVideoTest.create(main), 1);
		float k = (float) frame.getWidth() / preview.getWidth(); // the square preview onto the square video
		// The sticker's centre, scaled from preview to video pixels, is red.
		assertTrue(isRed(frame.getPixel((int) (cx * k), (int) (cy * k))));
		// the turned square leaves the corner of its bounds empty, and nothing stays where it first sat
		assertTrue(!isRed(frame.getPixel((int) (s.getImageX() * k) + 4, (int) (s.getImageY() * k) + 4)));
		assertTrue(!isRed(frame.getPixel((int) ((x0 - w * 0.4f) * k), (int) (y0 * k))));
		// its area is the scaled sticker's: the same proportions as on the preview
		assertEquals(s.getImageWidth() * k * s.getImageHeight() * k, redArea(frame), redArea(frame) * 0.1);
	}

	@Test
	public void aNewVisitHasNoStickerOfTheLastOne() throws Exception {
		addSticker();
		main.findViewById(R.id.btnCreateBack).performClick();
		// Back finishes the video maker.
		assertTrue(main.isFinishing());
		main = PreviewTest.fromSelectionList().get(); // Next again
		// No red pixel at all, so the sticker from the last visit is not carried into the new
		// video.
		assertEquals(0, redArea(CreateVideoTest.frameAt(CreateVideoTest.create(main), 1)));
	}

	static int redArea(Bitmap b) {
		int red = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				red += isRed(b.getPixel(x, y)) ? 1 : 0;
		return red;
	}

	static boolean isRed(int c) {
		// Loose thresholds, so red that lossy encoding has shifted still counts.
		return Color.red(c) > 180 && Color.green(c) < 100 && Color.blue(c) < 100;
	}

	@Test
	public void dragMovesByTheDragAndATapSelectsOnlyThatSticker() {
		StickerTouchSingleFingerView a = addSticker();
		StickerTouchSingleFingerView b = addSticker();
		// Adding a second sticker hides the first one's handle and shows only the new one's.
		assertEquals(View.INVISIBLE, push(a).getVisibility());
		assertEquals(View.VISIBLE, push(b).getVisibility());
		float ax = a.getImageX(), ay = a.getImageY(), bx = b.getImageX(), by = b.getImageY();

		drag(centreX(b), centreY(b), centreX(b) + 90, centreY(b) - 25);
		assertEquals(bx + 90, b.getImageX(), 0.01);
		assertEquals(by - 25, b.getImageY(), 0.01);
		// Only the dragged sticker moves; a keeps its x.
		assertEquals(ax, a.getImageX(), 0.01);

		// A drag with no movement, 20 px left of a's centre, acts as a tap on a.
		drag(centreX(a) - 20, centreY(a), centreX(a) - 20, centreY(a));
		assertEquals(View.VISIBLE, push(a).getVisibility());
		assertEquals(View.INVISIBLE, push(b).getVisibility());
		// a is at index 0 of the sticker list.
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
		// (+w/2, +w/2) is at 45° and (-w/2, +w/2) at 135°, both at distance w/√2, so the rotation
		// is 90° and the size is unchanged.
		assertEquals(90, s.getRotation(), 1);
		assertEquals(w, s.getImageWidth(), 1);
		assertEquals(cx, centreX(s), 1);
		assertEquals(cy, centreY(s), 1);

		// pushed almost onto the centre: the picture stops at the handle's size
		drag(cx - w / 2, cy + w / 2, cx - 1, cy + 1);
		// Pulling the handle to within about 1 px of the centre would shrink the picture to almost
		// nothing, but its width and height stop at the handle's width.
		assertEquals(push(s).getWidth(), s.getImageWidth());
		assertEquals(push(s).getWidth(), s.getImageHeight());
	}
}
