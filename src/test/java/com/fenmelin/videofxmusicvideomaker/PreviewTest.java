/*
 * Checks VideoMakerMain's preview as reached from SelectionListActivity's Next button, with solid
 * red, green and blue slides written to the temp folder beforehand. Playing must show the slides
 * in turn while the seek bar moves, pausing must freeze the bar, and the time-per-slide buttons
 * and custom dialog must change the total length. text, resId, writeSlides and fromSelectionList
 * are static so other tests reuse them; runFor steps the main looper by scheduled time rather than
 * idling it.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** Preview of the slides (play/pause) and the time per slide. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE };
	VideoMakerMain main;

	@Before
	public void slides() throws Exception {
		writeSlides(new File(Utils.getPath(RuntimeEnvironment.getApplication()), "temp"), 64);
		// One picked photo path per colour, so picked photos and slides match in number.
		Utils.myUri.clear();
		for (int i = 0; i < COLOURS.length; i++)
			Utils.myUri.add("/sdcard/DCIM/photo" + i + ".jpg");
		main = fromSelectionList().get();
	}

	/** Red, green and blue square slides in temp, as the album screen makes them. */
	static void writeSlides(File temp, int size) throws Exception {
		temp.mkdirs();
		// Cleared first so the list holds only these three slide paths.
		Utils.createImageList.clear();
		for (int i = 0; i < COLOURS.length; i++) {
			Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			b.eraseColor(COLOURS[i]);
			// Names run slide_00001.jpg to slide_00003.jpg.
			File slide = new File(temp, String.format("slide_%05d.jpg", i + 1));
			FileOutputStream out = new FileOutputStream(slide);
			// JPEG still shifts colours slightly, which assertColour allows for with 8 per
			// channel.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			Utils.createImageList.add(slide.getPath());
		}
	}

	/** The video maker as the selection list's Next starts it. */
	static ActivityController<VideoMakerMain> fromSelectionList() {
		SelectionListActivity list = Robolectric.buildActivity(SelectionListActivity.class).setup().get();
		list.findViewById(R.id.btnNext).performClick();
		ActivityController<VideoMakerMain> main = Robolectric.buildActivity(VideoMakerMain.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// the player has no track yet: pause/seek on it fail as on a device, with an error event
		shadowOf(main.get().mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int resId(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int shownColour() {
		Bitmap b = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.slide_1)).getDrawable()).getBitmap();
		// Samples the centre pixel of the bitmap slide_1 is showing.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Runs the main looper's tasks due in the next ms milliseconds (animation frames move the clock themselves). */
	static void runFor(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		// A zero next-task time means nothing is queued; otherwise tasks run one at a time until
		// the next one is due after end.
		while (!looper.getNextScheduledTaskTime().isZero() && looper.getNextScheduledTaskTime().toMillis() <= end)
			looper.runOneTask();
	}

	static void assertColour(int expected, int actual) {
		// Shifts 0, 8 and 16 compare the blue, green and red bytes, each within 8; alpha is not
		// compared.
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 8);
	}

	@Test
	public void playShowsSlidesInTurnAndPauses() throws Exception {
		Rect shown = new Rect(); // square, the screen's width
		main.findViewById(R.id.flPreview).getGlobalVisibleRect(shown);
		assertEquals(Utils.width, shown.width());
		assertEquals(Utils.width, shown.height());
		assertNotNull(((ImageView) main.findViewById(R.id.btnCreateBack)).getDrawable());
		assertNotNull(((ImageView) main.findViewById(R.id.RecordButton)).getDrawable());
		assertColour(Color.RED, shownColour());
		assertEquals("00:00", text(main, R.id.tvStartVideo));
		// Three slides at 2 s each give 00:06, matching the seek bar's max of 6000 ms.
		assertEquals("00:06", text(main, R.id.tvEndVideo));

		main.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.pause, resId(main, R.id.btnPlay));
		SeekBar sb = (SeekBar) main.findViewById(R.id.sbVideo);
		assertEquals(6000, sb.getMax());
		// Real sleep plus 2100 ms of looper time takes playback past the first 2 s slide to green;
		// 2000 ms more reaches blue.
		Thread.sleep(450);
		runFor(2100);
		assertTrue(sb.getProgress() >= 300);
		assertColour(Color.GREEN, shownColour());
		runFor(2000);
		assertColour(Color.BLUE, shownColour());

		main.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.paly, resId(main, R.id.btnPlay));
		shadowOf(Looper.getMainLooper()).idle();
		// After pause, 300 ms of real time and another idle must leave the progress unchanged.
		int stopped = sb.getProgress();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, sb.getProgress());
	}

	/** Types a custom time (null: cancel) in the dialog of sec_five; returns the end time shown. */
	String custom(String seconds) {
		main.findViewById(R.id.sec_five).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.alert_editslide)).setText(seconds == null ? "9" : seconds);
		d.findViewById(seconds == null ? R.id.btn_cancel : R.id.btn_dialog).performClick();
		assertFalse(d.isShowing());
		return text(main, R.id.tvEndVideo);
	}

	@Test
	public void timePerSlideSetsLength() {
		main.findViewById(R.id.btnSecond).performClick();
		main.findViewById(R.id.sec_two).performClick();
		// sec_two gives 4 s per slide, 3 × 4 = 12 s; sec_four gives 8 s, 24 s, and sec_two loses
		// its pressed image.
		assertEquals("00:12", text(main, R.id.tvEndVideo));
		assertEquals(R.drawable.four_presed, resId(main, R.id.sec_two));
		main.findViewById(R.id.sec_four).performClick();
		assertEquals("00:24", text(main, R.id.tvEndVideo));
		assertEquals(R.drawable.four, resId(main, R.id.sec_two));

		// 5 s per slide makes 00:15; empty input falls back to 2 s, 00:06; 20 s makes 60 s, shown
		// 01:00; cancel after that shows 00:06 again rather than the last custom length.
		assertEquals("00:15", custom("5"));
		assertEquals(R.drawable.__presed, resId(main, R.id.sec_five));
		assertEquals("00:06", custom(""));
		assertEquals("01:00", custom("20"));
		assertEquals("00:06", custom(null));
		custom("1.5"); // a time that is no whole number: the dialog closes
	}
}
