/*
 * Checks music selection in two steps: MusicSelaction with its Love and Device Music tabs filled
 * from a MediaStore provider, its tab strip and indicator, and the result a tapped row returns;
 * then VideoMakerMain's music bar, which asks MusicSelaction for a track, plays and pauses it,
 * seeks by touch and removes it. Every test starts from the two audio rows audio() inserts. pick()
 * runs the list through to its result intent, and drag() sends a real touch so the seek bar's own
 * user-change path runs.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.musictablayout.FragementChristmasMusic;
import com.fenmelin.videofxmusicvideomaker.musictablayout.MusicSelaction;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Music: the two lists of MusicSelaction, and the chosen track on VideoMakerMain's music bar. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
	/**
	 * The tests expect LOVE, in the LoveMusic folder, on both tabs and OTHER only on Device Music.
	 */
	static final String LOVE = "/sdcard/LoveMusic/first love.mp3", OTHER = "/sdcard/Download/rain.mp3";

	@Before
	public void audio() {
		// AsyncTask work runs at once on the calling thread, so lists are ready after the looper
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
		// 185000 ms shows as 03:05; OTHER's later date_added puts it first on Device Music.
		insert(LOVE, 185000, 100);
		insert(OTHER, 61000, 200);
	}

	static void insert(String path, int duration, int added) {
		ContentValues v = new ContentValues();
		v.put("_data", path);
		v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
		v.put(MediaStore.Audio.Media.SIZE, 2500000);
		v.put("duration", duration);
		v.put("date_added", added);
		v.put("album_id", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	static String row(ListView list, int pos, int id) {
		// Builds a fresh row from the adapter, with no layout needed, and reads one TextView from
		// it.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** The list of the Love tab, or of the Device Music tab. */
	static ListView list(MusicSelaction sel, boolean love) {
		// The Love list lives in a FragementChristmasMusic, so comparing instanceof with love
		// selects either tab; null if that fragment is not attached.
		for (Fragment f : sel.getSupportFragmentManager().getFragments())
			if (f instanceof FragementChristmasMusic == love)
				return (ListView) f.getView().findViewById(R.id.listview);
		return null;
	}

	/** Opens the music list as asked, taps a row of a tab: the list's own result. */
	static Intent pick(Intent asked, boolean love, int pos) {
		// Built with the caller's request intent so the result answers that request.
		MusicSelaction sel = Robolectric.buildActivity(MusicSelaction.class, asked).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(sel, love);
		// Clicking llmusic on a row view outside the list still runs its listener, which sets the
		// result and finishes.
		list.getAdapter().getView(pos, null, list).findViewById(R.id.llmusic).performClick();
		assertTrue(sel.isFinishing());
		return shadowOf(sel).getResultIntent();
	}

	/** The user's touch on the seek bar, at the spot of the given progress. */
	static void drag(SeekBar sb, int progress) {
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		// Maps progress to x inside the padded track; e.g. width 1000, padding 20 each side, max
		// 185000 and progress 60000 give x = 20 + 960 × 60000 / 185000 ≈ 331.4.
		float x = sb.getPaddingLeft() + (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight())
				* (float) progress / sb.getMax(), y = sb.getHeight() / 2f;
		// A down and an up at the same spot let the bar jump there and report the change as from
		// the user.
		sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tabsListLoveFolderAndAllAudioAndReturnTappedTrack() {
		MusicSelaction sel = Robolectric.buildActivity(MusicSelaction.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView love = list(sel, true), device = list(sel, false);
		assertEquals(1, love.getAdapter().getCount());
		assertEquals("first love.mp3", row(love, 0, R.id.row_title));
		assertEquals("Length : 03:05", row(love, 0, R.id.row_Duration));
		assertEquals(2, device.getAdapter().getCount());
		assertEquals("rain.mp3", row(device, 0, R.id.row_title));
		assertEquals("first love.mp3", row(device, 1, R.id.row_title));

		// The tab views are the children of the sliding tabs' first child.
		ViewGroup strip = (ViewGroup) ((ViewGroup) sel.findViewById(R.id.sliding_tabs)).getChildAt(0);
		assertEquals("Love", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("Device Music", ((TextView) strip.getChildAt(1)).getText().toString());
		ViewPager pager = (ViewPager) sel.findViewById(R.id.pager);
		strip.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idle();
		// the indicator, in the tab colour, runs under the shown page's tab only
		Bitmap shot = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(shot));
		// Samples the bottom pixel row, 4 px inside each tab's left edge, where the indicator is
		// drawn.
		int colour = sel.getResources().getColor(R.color.tabslidercolor), y = shot.getHeight() - 1;
		assertEquals(colour, shot.getPixel(strip.getChildAt(1).getLeft() + 4, y));
		assertFalse(colour == shot.getPixel(strip.getChildAt(0).getLeft() + 4, y));
		strip.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());

		love.getAdapter().getView(0, null, love).findViewById(R.id.llmusic).performClick();
		assertTrue(sel.isFinishing());
		Intent result = shadowOf(sel).getResultIntent();
		assertEquals(LOVE, result.getStringExtra("MusicFile"));
		assertEquals("first love.mp3", result.getStringExtra("audioname"));
		// Picking a track also turns the stored music flag on.
		assertTrue(PreferenceManager.getisMusic());
	}

	@Test
	public void chosenTrackShowsPlaysSeeksAndIsRemoved() {
		// Gives the player a 185000 ms duration for LOVE, so it can prepare and report its length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOVE), new ShadowMediaPlayer.MediaInfo(185000, 0));
		VideoMakerMain main = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		View bar = main.findViewById(R.id.llSelectMusic), chosen = main.findViewById(R.id.llSelctedMusic);
		main.findViewById(R.id.selectmusic).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.findViewById(R.id.select_music_btn).performClick();
		// receiveResult matches the result to the request by this same intent.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MusicSelaction.class.getName(), asked.getComponent().getClassName());
		shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK, pick(asked, true, 0));

		assertEquals(View.VISIBLE, chosen.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("first love.mp3", PreviewTest.text(main, R.id.tvMusicTrackName));
		assertEquals("03:05", PreviewTest.text(main, R.id.tvEndVideo2));

		main.findViewById(R.id.btnPlayAudio).performClick();
		assertTrue(main.mp.isPlaying());
		assertEquals(R.drawable.pause, PreviewTest.resId(main, R.id.btnPlayAudio));
		// After 1600 ms of looper time the player has passed 1000 ms and the bar has been updated
		// from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		SeekBar sb = (SeekBar) main.findViewById(R.id.sbMusic);
		assertTrue(sb.getProgress() >= 1000);
		main.findViewById(R.id.btnPlayAudio).performClick();
		assertFalse(main.mp.isPlaying());
		assertEquals(R.drawable.paly, PreviewTest.resId(main, R.id.btnPlayAudio));
		// A drag while paused moves the player to the bar's progress; 500 allows one pixel's
		// rounding around 60000.
		drag(sb, 60000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, sb.getProgress(), 500); // a pixel's worth
		assertEquals(sb.getProgress(), main.mp.getCurrentPosition());
		assertEquals("01:00", PreviewTest.text(main, R.id.tvStartVideo2));

		// Closing the chosen track clears the music flag and drops the player, leaving mp null.
		main.findViewById(R.id.btnCloseMusic).performClick();
		assertEquals(View.GONE, chosen.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(PreferenceManager.getisMusic());
		assertEquals(null, main.mp);
		// the bar's own close button, now with no player left
		main.findViewById(R.id.selectmusic).performClick();
		main.findViewById(R.id.close_music_btn).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, chosen.getVisibility());
	}
}
