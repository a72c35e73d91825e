/*
 * Builds three adapters' views, a font list row and a RoundClippingLinearLayout directly from the
 * application context, then checks that they yield backgrounds, drawables, a non-default typeface
 * and rounded clipping. A second test checks that com.pelvetra.BitmapUtils.Utils loads a typeface
 * other than the default.
 */
package com.obdero.Adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;
import com.example.utils.RoundClippingLinearLayout;
import com.fenmelin.videofxmusicvideomaker.AppTestRunner;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.canvastext.TFontListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The parts nothing calls yet: grid and frame selectors, the font list and the rounded layout work when called. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UncalledPartsTest {

	@Test
	public void selectorsFontListAndRoundLayoutWorkWhenCalled() {
		Context c = RuntimeEnvironment.getApplication();
		// getView with a null convertView and a null parent builds a new row each time.
		View free = new FreeGridSelectorAdpter(c, Arrays.asList("grid_1.png")).getView(0, null, null);
		assertNotNull(((BitmapDrawable) free.findViewById(R.id.gridView).getBackground()).getBitmap());
		View sub = new SubGridLayoutSelectorAdpter(c, new int[] { R.drawable.red_color }).getView(0, null, null);
		assertNotNull(sub.findViewById(R.id.gridView).getBackground());
		ImageView frame = (ImageView) new FrameGalleryAdapter(c, new int[] { R.drawable.red_color }).getView(0, null, null);
		assertNotNull(frame.getDrawable());

		TextView font = (TextView) new TFontListAdapter(c).getView(2, null, null).findViewById(R.id.tvFontList);
		// Row 2 of the font list is named "Chiller" and shown in its own typeface.
		assertEquals("Chiller", font.getText().toString());
		assertNotEquals(Typeface.DEFAULT, font.getTypeface());

		RoundClippingLinearLayout round = new RoundClippingLinearLayout(c);
		round.setCornerRadius(30);
		View child = new View(c);
		child.setBackgroundColor(Color.RED);
		round.addView(child);
		round.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// Measured and laid out at exactly 100 × 100, so the red child fills the layout.
		round.layout(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		round.draw(new Canvas(out));
		// (1, 1) lies outside the 30 px corner arc, so it is left fully transparent.
		assertEquals(0, Color.alpha(out.getPixel(1, 1)));
		// Near the top edge the pixel is white, not the child's red, while the middle still shows
		// the child.
		assertEquals(Color.WHITE, out.getPixel(50, 2));
		assertEquals(Color.RED, out.getPixel(50, 50));
	}

	@Test
	public void editorsOwnTypefaceLoads() {
		Typeface t = Utils.getTypeface(RuntimeEnvironment.getApplication());
		assertNotNull(t);
		assertNotEquals(Typeface.DEFAULT, t);
	}
}
