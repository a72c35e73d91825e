/*
 * Draws its children into an offscreen bitmap the size of the view. It then paints that bitmap
 * onto the real canvas through a shader shaped as a rounded rectangle, and strokes a white border
 * over the same rectangle. onSizeChanged must run before dispatchDraw so that the bitmap and
 * bounds exist. The corner radius is read on every draw.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundClippingLinearLayout extends RelativeLayout {
	private RectF bounds,bounds1;
	BitmapShader shader;
	Paint paint,paintborder;
	private Paint drawPaint, roundPaint;
	public int mCornerRadius;
	Bitmap bitmap = null;

	public RoundClippingLinearLayout(Context context) {
		super(context);
		onInit();
	}

	public RoundClippingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();

	}

	public RoundClippingLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		onInit();
	}

	protected void onInit() {
        paint = new Paint();
        paintborder = new Paint();
		// Layouts set the will-not-draw flag by default, and this clears it.
		setWillNotDraw(false);
	}

	public void setCornerRadius(int radius){
		// The radius is only stored and takes effect on the next draw, since nothing here
		// invalidates the view.
		mCornerRadius = radius;
	}

	/**
	 * Recreates the bounds and the offscreen bitmap the children are drawn
	 * into when the size of this view has changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmap is rebuilt only when a dimension really changes. ARGB_4444 keeps an alpha
		// channel, so the transparent erase survives, at half the memory of ARGB_8888. A zero
		// width or height makes createBitmap throw.
		if ((w != oldw) || (h != oldh)) {
			bounds = new RectF(0, 0, w, h);
			bounds1 = new RectF(0, 0, w, h);
			bitmap = Bitmap.createBitmap((int) bounds.width(),(int) bounds.height(), Bitmap.Config.ARGB_4444);
			
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are rendered offscreen, then drawn as a rounded rect with a white border
		Canvas c = new Canvas(bitmap);
		// The bitmap is cleared every frame so pixels from the previous pass do not show through
		// transparent children.
		bitmap.eraseColor(Color.TRANSPARENT);
		// Children draw into the offscreen canvas instead of the screen, and the shader below
		// reads them back.
		super.dispatchDraw(c);
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        // With a shader set, the shader supplies the pixel colours, so the cyan colour is not what
        // appears.
        paint.setShader(shader);
       
        paintborder.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paintborder.setColor(Color.WHITE);
        paintborder.setAntiAlias(true);
        paintborder.setStyle(Paint.Style.STROKE);
        // The 15 px stroke is centred on the rectangle's edge, so half of it lies outside the
        // rectangle.
        paintborder.setStrokeWidth(15);
		canvas.drawRoundRect(bounds, mCornerRadius, mCornerRadius, paint);
		// The border is drawn after the fill so that it sits on top of the children's edges.
		canvas.drawRoundRect(bounds1, mCornerRadius, mCornerRadius, paintborder);

	}

}
