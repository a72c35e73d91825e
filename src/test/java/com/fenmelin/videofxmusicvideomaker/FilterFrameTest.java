/*
 * Drives VideoMakerMain under Robolectric to check the filter strip and the frame list: which
 * entries appear, what a tap selects, and how the slide view slide_1 is resized into a frame's
 * picture area. setUp writes three slide JPEGs into the app's temp folder, starts a FrameServer
 * over a temporary directory and points PreferenceManager at its address, so online frames come
 * from files each test lays out. AsyncTask work is collected in tasks rather than run at once, and
 * runTasks drains that queue and the main looper in turn, so each test decides when listing and
 * downloading happen. frame() writes a frame folder as frame.png, thumb.png and dimen.txt, the
 * layout used both on the server and in the app's VideoFrame folder.
 */
package com.fenmelin.videofxmusicvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelin.videofxmusicvideomaker.util.PreferenceManager;
import com.fenmelin.videofxmusicvideomaker.util.Utils;
import com.fenmelin.videofxmusicvideomaker.webservice.HsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.FrameServer;

/** Filters and frames on the preview: the filter strip, built-in, downloaded and online frames. */
@RunWith(AppTestRunner.class)
public class FilterFrameTest {
	/**
	 * Number of entries the frame list shows when no downloaded or online frame exists; tests add
	 * one per extra folder, e.g. BUILT_IN + 2 with one downloaded and one online frame.
	 */
	private static final int BUILT_IN = 21; // assets/frame: "no frame" and positions 1 to 20
	/**
	 * AsyncTask runnables handed to the overridden executor, kept in submission order until
	 * runTasks runs them.
	 */
	private final List<Runnable> tasks = new ArrayList<>();
	/**
	 * Serves the files under served; tests that need it unreachable stop it themselves before
	 * acting.
	 */
	private FrameServer server;
	private File served;

	@Before
	public void setUp() throws Exception {
		// Queues background work instead of running it, so it runs only when runTasks takes it
		// from the list.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// with no track, the preview's player ignores pause/seekTo on a phone; Robolectric's would crash seeking
		ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Writes slide_00001.jpg to slide_00003.jpg, 60×60, into the app's temp folder.
		File temp = new File(Utils.getPath(app()), "temp");
		for (int i = 1; i <= 3; i++)
			image(new File(temp, "slide_0000" + i + ".jpg"), "jpg");
		served = Files.createTempDirectory("frames").toFile();
		server = new FrameServer(served, 0);
		// The app is told the address read back from the running server, so frame requests reach
		// this directory.
		PreferenceManager.setFrameServer(server.address());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void filterStripShowsDefaultAndFourteenAndTapSelects() {
		// Opening the filter panel, then running queued work and the looper, fills the strip
		// before its rows are read.
		VideoMakerMain a = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		a.findViewById(R.id.btnFilter).performClick();
		runTasks();
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.llhsList);
		String[] names = new String[strip.getChildCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TextView) strip.getChildAt(i).findViewById(R.id.tvEffectName)).getText().toString();
		// Fifteen rows: Default first, then the fourteen filters in this order.
		assertArrayEquals(new String[] {"Default", "1977", "Amaro", "Hefe", "Hadson", "Inkwell", "Lomo", "Lord Kelvin",
				"Nashville", "Rise", "Sierra", "Toaster", "Valencia", "Walden", "Xp roll"}, names);

		// Row 5 is the fifth filter after Default and filterIndex counts filters from 0, so it
		// becomes 4; tapping Default sets -1.
		strip.getChildAt(5).findViewById(R.id.llThumb).performClick();
		assertEquals(4, Utils.filterIndex);
		// The tapped row's thumbnail holder gets selectframe while the others, here Default, keep
		// filter_border.
		assertEquals(R.drawable.selectframe, backgroundOf(strip, 5));
		assertEquals(R.drawable.filter_border, backgroundOf(strip, 0));
		strip.getChildAt(0).findViewById(R.id.llThumb).performClick();
		assertEquals(-1, Utils.filterIndex);
	}

	@Test
	public void builtInFrameFitsSlideIntoItsPictureArea() {
		VideoMakerMain a = openFrames();
		LinearLayout frames = (LinearLayout) a.findViewById(R.id.llFrameList);
		assertEquals(BUILT_IN, frames.getChildCount());
		// For built-in frames the list index is the frame position, while index 0, no frame, sets
		// framePostion to -1.
		tap(frames, 4);
		assertEquals(4, Utils.framePostion);
		View preview = a.findViewById(R.id.flPreview);
		int w = preview.getWidth(), h = preview.getHeight();
		// The percent insets need a laid-out preview; e.g. a 1000×1000 preview expects position 4
		// at left 40, top 40, width 920, height 760.
		assertTrue(w > 0 && h > 0);
		// position 4: insets 4% left, 4% top, 4% right, 20% bottom
		assertArea(a, w * 4 / 100, h * 4 / 100, w - 2 * (w * 4 / 100), h - (h * 4 / 100 + h * 20 / 100));
		// The frame picture is drawn in slide_frame, on top of the slide.
		assertNotNull(((ImageView) a.findViewById(R.id.slide_frame)).getDrawable());

		tap(frames, 0);
		assertEquals(-1, Utils.framePostion);
		// With no frame, slide_1 goes back to filling its parent's width.
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, a.findViewById(R.id.slide_1).getLayoutParams().width);
	}

	@Test
	public void downloadedFrameIsListedAndItsInsetsShapeTheSlide() throws Exception {
		// A frame folder already in the app's VideoFrame directory is listed as downloaded, right
		// after the built-in ones.
		frame(new File(app().getFilesDir(), "VideoFrame/wood"), "10 20 10 5");
		VideoMakerMain a = openFrames();
		LinearLayout frames = (LinearLayout) a.findViewById(R.id.llFrameList);
		assertEquals(BUILT_IN + 1, frames.getChildCount());
		tap(frames, BUILT_IN);
		assertEquals(BUILT_IN, Utils.framePostion);
		// dimen.txt: left, top, right, bottom in percent of the frame's width
		int fw = Utils.width - Utils.width * 15 / 480;
		assertArea(a, fw * 10 / 100, fw * 20 / 100, fw - (fw * 10 / 100 + fw * 10 / 100), fw - (fw * 20 / 100 + fw * 5 / 100));
		assertNotNull(((ImageView) a.findViewById(R.id.slide_frame)).getDrawable());
	}

	@Test
	public void onlineFrameTheServerHoldsIsListedDownloadedAndApplied() throws Exception {
		// gold is only on the server, so it is offered online; wood is on the server but already
		// downloaded, so it is listed once, as downloaded; half has no files.
		frame(new File(served, "gold"), "5 10 5 15");
		frame(new File(served, "wood"), "0 0 0 0");
		new File(served, "half").mkdirs(); // no files: not offered
		frame(new File(app().getFilesDir(), "VideoFrame/wood"), "0 0 0 0");
		VideoMakerMain a = openFrames();
		LinearLayout frames = (LinearLayout) a.findViewById(R.id.llFrameList);
		assertEquals(BUILT_IN + 2, frames.getChildCount());
		// Downloaded wood sits at BUILT_IN, online gold after it, shown by its server thumbnail
		// URL and marked not yet available.
		HsItem online = a.list.get(BUILT_IN + 1);
		assertFalse(online.isAvailable);
		assertEquals(server.address() + "/frames/gold/thumb.png", online.path);

		// Tapping an online frame starts its download, which runTasks then runs along with the
		// looper work it posts.
		tap(frames, BUILT_IN + 1);
		runTasks();
		File got = new File(app().getFilesDir(), "VideoFrame/gold");
		// Each of the three files must arrive byte for byte.
		for (String name : new String[] {"frame.png", "thumb.png", "dimen.txt"})
			assertArrayEquals(name, Files.readAllBytes(new File(served, "gold/" + name).toPath()), Files.readAllBytes(new File(got, name).toPath()));
		assertTrue(a.list.get(BUILT_IN + 1).isAvailable);
		View preview = a.findViewById(R.id.flPreview);
		int w = preview.getWidth(), h = preview.getHeight();
		// After download, gold's insets 5 10 5 15 are taken as percents of the preview's width for
		// left and right and its height for top and bottom.
		assertArea(a, w * 5 / 100, h * 10 / 100, w - 2 * (w * 5 / 100), h - (h * 10 / 100 + h * 15 / 100));
		assertNotNull(((ImageView) a.findViewById(R.id.slide_frame)).getDrawable());
	}

	@Test
	public void serverStoppedListsNoOnlineFrame() throws Exception {
		frame(new File(served, "gold"), "5 10 5 15");
		// With the server stopped before the list opens, gold is not offered and every listed item
		// is already available.
		server.stop();
		VideoMakerMain a = openFrames();
		assertEquals(BUILT_IN, ((LinearLayout) a.findViewById(R.id.llFrameList)).getChildCount());
		for (HsItem item : a.list)
			assertTrue(item.isAvailable);
	}

	@Test
	public void failedDownloadLeavesNothingAndSaysSo() throws Exception {
		frame(new File(served, "gold"), "5 10 5 15");
		VideoMakerMain a = openFrames();
		LinearLayout frames = (LinearLayout) a.findViewById(R.id.llFrameList);
		// gold is listed while the server runs, and stopping it before the tap makes the download
		// fail.
		server.stop();
		tap(frames, BUILT_IN);
		runTasks();
		// A failed download shows this toast, leaves no partial gold folder and keeps the entry
		// unavailable.
		assertEquals("Download interrupted..", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app().getFilesDir(), "VideoFrame/gold").exists());
		assertFalse(a.list.get(BUILT_IN).isAvailable);
	}

	private VideoMakerMain openFrames() {
		// Starts VideoMakerMain, opens the frame panel and runs the queued work that builds the
		// list, including the server request.
		VideoMakerMain a = Robolectric.buildActivity(VideoMakerMain.class).setup().get();
		a.findViewById(R.id.btnFrame).performClick();
		runTasks();
		return a;
	}

	private void runTasks() {
		// Idles first so posted work can queue tasks; each task may post to the looper and each
		// looper pass may queue more tasks, so the loop ends only when a pass leaves the queue
		// empty.
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void tap(LinearLayout list, int index) {
		// Each list entry's clickable part is its llThumb view.
		list.getChildAt(index).findViewById(R.id.llThumb).performClick();
	}

	private static int backgroundOf(LinearLayout strip, int index) {
		// The highlight is the background of ivThumb's parent, read back as the drawable resource
		// it was created from.
		View thumbFrame = (View) strip.getChildAt(index).findViewById(R.id.ivThumb).getParent();
		return shadowOf(thumbFrame.getBackground()).getCreatedFromResId();
	}

	private static void assertArea(VideoMakerMain a, int left, int top, int width, int height) {
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) a.findViewById(R.id.slide_1).getLayoutParams();
		// Compares position and size as one array, so a failure shows all four values together.
		assertArrayEquals(new int[] {left, top, width, height}, new int[] {p.leftMargin, p.topMargin, p.width, p.height});
	}

	private static android.content.Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes two 60×60 PNGs and a dimen.txt holding four space-separated insets: left, top, right,
	 * bottom.
	 */
	private static void frame(File dir, String insets) throws IOException {
		image(new File(dir, "frame.png"), "png");
		image(new File(dir, "thumb.png"), "png");
		Files.write(new File(dir, "dimen.txt").toPath(), insets.getBytes());
	}

	private static void image(File file, String format) throws IOException {
		// Parent folders are created first, so frame() can write into directories that do not
		// exist yet.
		file.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		img.setRGB(10, 10, 0xff8800);
		ImageIO.write(img, format, file);
	}
}
