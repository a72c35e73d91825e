package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.VideoView;

import com.fenmelin.videofxmusicvideomaker.musictablayout.MusicSelaction;
import com.fenmelin.videofxmusicvideomaker.sticker.StickerListActivity;
import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

/** Create (RecordButton): slides rendered, mp4 made by the ffmpeg stand-in, temp cleaned, video played. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {
	static final int[] COLOURS = PreviewTest.COLOURS;
	File app, temp;

	@Before
	public void slides() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Utils.clgstickerviewsList.clear(); // static, ended by the process exit after each video
		app = new File(Utils.getPath(RuntimeEnvironment.getApplication()));
		temp = new File(app, "temp");
		PreviewTest.writeSlides(temp, 320);
	}

	/** Clicks Create; returns the mp4 once made, with the runnable (VideoViewActivity, then System.exit) taken off unrun. */
	File create(VideoMakerMain main) {
		main.findViewById(R.id.RecordButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.handler.hasCallbacks(main.runnable));
		main.handler.removeCallbacks(main.runnable);
		return new File(main.videoname);
	}

	@Test
	public void createMakesVideoOfSlidesInOrderAndPlaysIt() throws Exception {
		VideoMakerMain main = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		for (int i = 0; i < COLOURS.length; i++) // the preview takes the slides in order too
			assertEquals(COLOURS[i], snap(main.bArr.get(i).getPixel(10, 10)));
		File video = create(main);

		assertEquals(app, video.getParentFile());
		assertTrue(video.getName().matches("video_[0-9_]+\\.mp4"));
		assertFalse(temp.exists());
		// slide_00000 repeats the first slide: (3 + 1) x 2 s
		assertEquals(8.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", video.getPath())), 0.6);
		assertEquals("video", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
				video.getPath()));
		int[] expected = { Color.RED, Color.RED, Color.GREEN, Color.BLUE };
		for (int s = 0; s < expected.length; s++)
			assertEquals("slide at " + (2 * s + 1) + " s", expected[s], colourAt(video, 2 * s + 1, 160, 160));

		Intent in = new Intent(main, VideoViewActivity.class).putExtra("videourl", video.getPath())
				.putExtra("fromList", false);
		VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, in).setup().get();
		assertEquals(video.getPath(), shadowOf((VideoView) view.findViewById(R.id.videoView)).getVideoPath());
		view.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chosenTrackFrameAndStickerGoIntoVideo() throws Exception {
		File track = new File(app, "track.mp3");
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", track.getPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		VideoMakerMain main = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		main.findViewById(R.id.selectmusic).performClick();
		main.findViewById(R.id.select_music_btn).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicSelaction.class.getName(), pick.getComponent().getClassName());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("MusicFile", track.getPath()).putExtra("audioname", "track"));
		main.findViewById(R.id.btnSticker).performClick();
		StickerListActivity.bmp = BitmapFactory.decodeStream(main.getAssets().open("stickers/love/sticker_01.png"));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		PreferenceManager.setFrameServer("http://127.0.0.1:9"); // the online frame list: none
		main.findViewById(R.id.btnFrame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.ivThumbEffect.get(1).performClick(); // frame_01: grey border
		shadowOf(Looper.getMainLooper()).idle();

		File video = create(main);
		assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of",
				"csv=p=0", video.getPath()));
		assertEquals(8.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", video.getPath())), 0.6);
		// at 5 s: the green slide inside the grey frame, the red sticker in the middle
		assertEquals(Color.WHITE, colourAt(video, 5, 3, 3));
		assertEquals(Color.GREEN, colourAt(video, 5, 40, 160));
		assertEquals(Color.RED, colourAt(video, 5, 160, 160));
	}

	/** the colour of pixel x,y at t seconds, snapped */
	static int colourAt(File video, int t, int x, int y) throws Exception {
		Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + t, "-i", video.getPath(), "-frames:v",
				"1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
		byte[] rgb = new byte[3];
		InputStream in = p.getInputStream();
		for (int n = 0, r = 0; n < 3 && r >= 0; n += r)
			r = in.read(rgb, n, 3 - n);
		p.waitFor();
		return snap(Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff));
	}

	/** a colour snapped to pure red, green or blue */
	static int snap(int c) {
		return Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0);
	}

	static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		Scanner sc = new Scanner(p.getInputStream()).useDelimiter("\\A");
		String out = sc.hasNext() ? sc.next().trim() : "";
		p.waitFor();
		return out;
	}
}
