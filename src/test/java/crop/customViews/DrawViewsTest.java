/*
 * Drives PaintAndCropActivity and DrawActivity with made-up strokes and reads each result from the
 * static Utils.tempbitmap after apply. For paint-to-crop, an ImageEditorActivity is first set up
 * on a gradient PNG whose colours encode each pixel's position, so a crop's offset can be read
 * back from its colours. start runs AsyncTasks inline and idles the looper, and stroke is public
 * so ImageEditorTest reuses it.
 */
package crop.customViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.fotoeditor.R;
import com.fenmelin.videofxmusicvideomaker.AppTestRunner;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.quanorel.DrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** Paint-to-crop and draw screens: strokes, sizes, colours, undo and redo, apply. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewsTest {

	static Activity start(Class<? extends Activity> c) {
		// AsyncTask work runs on the calling thread, so loading is done before the activity is
		// returned.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity a = Robolectric.buildActivity(c, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static View view(Activity a) {
		ViewGroup rl = (ViewGroup) a.findViewById(R.id.rl_main);
		// The drawing view is the last child of rl_main.
		return rl.getChildAt(rl.getChildCount() - 1);
	}

	// a stroke along the line (x0,y0)-(x1,y1), in three touches
	public static void stroke(View v, float x0, float y0, float x1, float y1) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The fraction of the line each event sits at: the down at the start, the moves at the
		// midpoint and the end, the up at the end. For (20, 20)-(100, 80) the first move is at
		// (60, 50).
		float[] t = { 0, 0.5f, 1, 1 };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x0 + (x1 - x0) * t[i], y0 + (y1 - y0) * t[i], 0));
		}
	}

	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 100; y++)
				b.setPixel(x, y, Color.rgb(2 * x, 2 * y, 200));
		return b;
	}

	Activity paintAndCrop() throws Exception {
		// One temp file serves as both the editor's input and its output.
		File f = File.createTempFile("pic", ".png");
		picture().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		Robolectric.buildActivity(ImageEditorActivity.class,
				new Intent().putExtra("mpath", f.getPath()).putExtra("output", f.getPath())).setup();
		return start(PaintAndCropActivity.class);
	}

	static Bitmap apply(Activity a, int id) {
		a.findViewById(id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Apply leaves its result in the static Utils.tempbitmap.
		return Utils.tempbitmap;
	}

	@Test
	public void paintedStrokeCropsThePictureToIt() throws Exception {
		Activity a = paintAndCrop();
		stroke(view(a), 20, 20, 100, 80);
		Bitmap out = apply(a, R.id.apply_btn);
		// The crop is the stroke's box, 100 − 20 by 80 − 20.
		assertEquals(80, out.getWidth());
		assertEquals(60, out.getHeight());
		// Crop pixel (40, 30) is picture pixel (60, 50) once the (20, 20) offset is added.
		assertEquals(Color.rgb(120, 100, 200), out.getPixel(40, 30));
		// (75, 5) lies away from the painted diagonal, so it is transparent.
		assertEquals(0, Color.alpha(out.getPixel(75, 5)));
	}

	@Test
	public void undoClearsTheStrokeAndRedoBringsItBack() throws Exception {
		Activity a = paintAndCrop();
		View v = view(a);
		// Undo and redo with no stroke yet must not fail.
		a.findViewById(R.id.undo_btn).performClick();
		a.findViewById(R.id.redo_btn).performClick();
		stroke(v, 20, 20, 100, 80);
		a.findViewById(R.id.undo_btn).performClick();
		v.setDrawingCacheEnabled(true);
		Bitmap shown = v.getDrawingCache();
		// After undo, every second pixel of the view's drawing cache is fully clear.
		for (int x = 0; x < shown.getWidth(); x += 2)
			for (int y = 0; y < shown.getHeight(); y += 2)
				assertEquals(0, shown.getPixel(x, y));
		v.setDrawingCacheEnabled(false);
		a.findViewById(R.id.redo_btn).performClick();
		assertEquals(80, apply(a, R.id.apply_btn).getWidth());
	}

	static int shown(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(60, 50);
	}

	@Test
	public void strokeKeepsItsLookThroughUndoAndRedo() throws Exception {
		Activity a = paintAndCrop();
		View v = view(a);
		stroke(v, 20, 20, 100, 80);
		int drawn = shown(v);
		a.findViewById(R.id.undo_btn).performClick();
		a.findViewById(R.id.redo_btn).performClick();
		// The stroke is shown at alpha 0x66, and the same colour returns after redo.
		assertEquals(0x66, Color.alpha(drawn));
		assertEquals(drawn, shown(v));
	}

	@Test
	public void redoAfterANewStrokeDoesNothing() throws Exception {
		Activity a = paintAndCrop();
		View v = view(a);
		stroke(v, 20, 20, 100, 80);
		a.findViewById(R.id.undo_btn).performClick();
		stroke(v, 10, 10, 50, 40);
		// A new stroke clears the redo history, so only the second stroke's 40 × 30 box is cut.
		a.findViewById(R.id.redo_btn).performClick();
		Bitmap out = apply(a, R.id.apply_btn);
		assertEquals(40, out.getWidth());
		assertEquals(30, out.getHeight());
	}

	@Test
	public void erasingCutsThePaintAndItsUndoRestoresIt() throws Exception {
		Activity a = paintAndCrop();
		stroke(view(a), 20, 20, 100, 80);
		a.findViewById(R.id.erase_btn).performClick();
		// The eraser line's midpoint is (60, 50), the pixel that later reads as crop pixel (40,
		// 30).
		stroke(view(a), 45, 70, 75, 30);
		assertEquals(0, Color.alpha(apply(a, R.id.apply_btn).getPixel(40, 30)));
		a.findViewById(R.id.undo_btn).performClick();
		assertEquals(255, Color.alpha(apply(a, R.id.apply_btn).getPixel(40, 30)));
	}

	Activity draw() {
		// A white 120 × 100 picture handed to DrawActivity through the static tempbitmap.
		Utils.tempbitmap = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
		Utils.tempbitmap.eraseColor(Color.WHITE);
		return start(DrawActivity.class);
	}

	static void thumb(Activity a, int row, int i) {
		((ViewGroup) a.findViewById(row)).getChildAt(i).performClick();
	}

	@Test
	public void redStrokeIsDrawnIntoThePictureAndUndoLeavesItUnchanged() {
		Activity a = draw();
		thumb(a, R.id.llh, 0);
		stroke(view(a), 10, 50, 110, 50);
		Bitmap out = apply(a, R.id.apply_btn);
		// The stroke takes colour 0 of Utils.mpaintColor, while (60, 20), 30 px above it, stays
		// white.
		assertEquals(Utils.mpaintColor[0], out.getPixel(60, 50));
		assertEquals(Color.WHITE, out.getPixel(60, 20));

		a = draw();
		Bitmap before = Utils.tempbitmap;
		stroke(view(a), 10, 50, 110, 50);
		a.findViewById(R.id.undo_btn).performClick();
		// After undo, the result matches the original pixel for pixel.
		assertTrue(apply(a, R.id.apply_btn).sameAs(before));
	}

	@Test
	public void strokeSizeAndColourThumbsChangeTheNextStroke() {
		Activity a = draw();
		stroke(view(a), 10, 50, 110, 50);
		// Size thumb 6, then colour thumb 3, both for the second stroke.
		thumb(a, R.id.llh2, 6);
		thumb(a, R.id.llh, 3);
		stroke(view(a), 10, 20, 110, 20);
		Bitmap out = apply(a, R.id.apply_btn);
		// 8 px below the first stroke is still white, while 20 px below the second stroke is
		// colour 3, so the new size makes it much wider.
		assertEquals(Color.WHITE, out.getPixel(60, 58));
		assertEquals(Utils.mpaintColor[3], out.getPixel(60, 40));
	}
}
