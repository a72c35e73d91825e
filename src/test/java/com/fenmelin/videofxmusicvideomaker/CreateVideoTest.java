/*
 * Robolectric tests that press Create in VideoMakerMain and check the resulting mp4 by running the
 * ffmpeg and ffprobe programs on the host. Each test writes slides with PreviewTest.writeSlides
 * into the temp folder of the app path, then reaches VideoMakerMain through
 * PreviewTest.fromSelectionList. create() clicks RecordButton, idles the looper, removes the
 * runnable the maker posted, and returns the path in videoname. Pictures are checked by extracting
 * a single frame at a given second and snapping the pixel to pure colour.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;

/** Create (RecordButton): slides rendered, mp4 made by the ffmpeg stand-in, temp cleaned, video played. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {
	/**
	 * The slide colours in the order they are written, shared with PreviewTest.
	 */
	static final int[] COLOURS = PreviewTest.COLOURS;
	File app, temp;

	@Before
	public void slides() throws Exception {
		// AsyncTasks run inline, so rendering and encoding are done once the click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = new File(Utils.getPath(RuntimeEnvironment.getApplication()));
		temp = new File(app, "temp");
		PreviewTest.writeSlides(temp, 320);
	}

	/** Clicks Create; returns the mp4 once made, with the runnable (VideoViewActivity, then System.exit) taken off unrun. */
	static File create(VideoMakerMain main) {
		main.findViewById(R.id.RecordButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Checks that the maker posted its follow-up before taking it off the handler.
		assertTrue(main.handler.hasCallbacks(main.runnable));
		main.handler.removeCallbacks(main.runnable);
		return new File(main.videoname);
	}

	@Test
	public void createMakesVideoOfSlidesInOrderAndPlaysIt() throws Exception {
		VideoMakerMain main = PreviewTest.fromSelectionList().get();
		// Snapping absorbs JPEG noise, so each preview bitmap must match its slide's pure colour.
		for (int i = 0; i < COLOURS.length; i++) // the preview takes the slides in order too
			assertEquals(COLOURS[i], snap(main.bArr.get(i).getPixel(10, 10)));
		File video = create(main);

		assertEquals(app, video.getParentFile());
		assertTrue(video.getName().matches("video_[0-9_]+\\.mp4"));
		// The temp slide folder is deleted once the video exists.
		assertFalse(temp.exists());
		// slide_00000 repeats the first slide: (3 + 1) x 2 s
		assertEquals(8.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", video.getPath())), 0.6);
		assertEquals("video", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
				video.getPath()));
		// Two seconds per slide with the first slide shown twice. Sampling at 1, 3, 5 and 7 s hits
		// the middle of each.
		int[] expected = { Color.RED, Color.RED, Color.GREEN, Color.BLUE };
		for (int s = 0; s < expected.length; s++)
			assertEquals("slide at " + (2 * s + 1) + " s", expected[s], colourAt(video, 2 * s + 1, 160, 160));

		Intent in = new Intent(main, VideoViewActivity.class).putExtra("videourl", video.getPath())
				.putExtra("fromList", false);
		VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, in).setup().get();
		assertEquals(video.getPath(), shadowOf((VideoView) view.findViewById(R.id.videoView)).getVideoPath());
		view.onBackPressed();
		// Back from a viewer opened with fromList false goes to MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void frameAndFilterChosenBeforeTheTrackGoIntoVideoWithIt() throws Exception {
		Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
		File track = new File(app, "track.mp3");
		// Uses ffmpeg's lavfi source to write a 3 s, 440 Hz tone as an mp3.
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", track.getPath());
		MusicTest.insert(track.getPath(), 3000, 1);
		// ShadowMediaPlayer can prepare only data sources it has info for; this one reports 3000
		// ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<VideoMakerMain> maker = PreviewTest.fromSelectionList();
		VideoMakerMain main = maker.get();
		PreferenceManager.setFrameServer("http://127.0.0.1:9"); // the online frame list: none
		main.findViewById(R.id.btnFrame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.ivThumbEffect.get(1).performClick(); // frame_01: grey border
		main.findViewById(R.id.btnFilter).performClick();
		((LinearLayout) main.findViewById(R.id.llhsList)).getChildAt(5).findViewById(R.id.llThumb).performClick();
		main.findViewById(R.id.selectmusic).performClick();
		main.findViewById(R.id.select_music_btn).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The pause, receiveResult and resume sequence mirrors the lifecycle the maker sees while
		// the music list is in front.
		maker.pause(); // the music list is shown; the maker comes back with its result
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, MusicTest.pick(pick, false, 0));
		maker.resume();
		assertEquals(4, Utils.filterIndex); // what the slides are rendered with
		MusicTest.drag((SeekBar) main.findViewById(R.id.sbMusic), 2000); // the track from 2 s on

		File video = create(main);
		assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of",
				"csv=p=0", video.getPath()));
		// A 3 s track started at 2 s leaves 1 s of audio.
		assertEquals(1.0, Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
				"stream=duration", "-of", "csv=p=0", video.getPath())), 0.3);
		// The length still comes from the slides: an audio track shorter than the video does not
		// shorten it.
		assertEquals(8.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", video.getPath())), 0.6);
		// at 5 s: the green slide inside the grey frame
		assertEquals(Color.WHITE, colourAt(video, 5, 3, 3));
		assertEquals(Color.GREEN, colourAt(video, 5, 40, 160));
	}

	/** the video's picture at t seconds */
	static Bitmap frameAt(File video, int t) throws Exception {
		File png = new File(video.getParentFile(), "frame.png");
		// With -ss before -i, ffmpeg seeks in the input and writes one frame; -y overwrites the
		// previous frame.png.
		run("ffmpeg", "-v", "error", "-y", "-ss", "" + t, "-i", video.getPath(), "-frames:v", "1", png.getPath());
		return BitmapFactory.decodeFile(png.getPath());
	}

	/** the colour of pixel x,y at t seconds, snapped */
	static int colourAt(File video, int t, int x, int y) throws Exception {
		return snap(frameAt(video, t).getPixel(x, y));
	}

	/** a colour snapped to pure red, green or blue */
	static int snap(int c) {
		// Example: 200,60,40 snaps to pure red, and 130,130,130 snaps to white.
		return Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0);
	}

	static String run(String... cmd) throws Exception {
		// Merges stderr into the output read below; stdin from /dev/null means ffmpeg never waits
		// for keyboard input.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		// The "\A" delimiter makes the whole output a single token; no output gives "".
		Scanner sc = new Scanner(p.getInputStream()).useDelimiter("\\A");
		String out = sc.hasNext() ? sc.next().trim() : "";
		// Waits only after the output has been read in full, so a full pipe cannot block the
		// process.
		p.waitFor();
		return out;
	}
}
