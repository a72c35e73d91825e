/*
 * Holds one movable, resizable block of multiline text that is painted onto a canvas. draw lays
 * out typeString at the current position and records its padded bounds in tempRect, twidth and
 * theight. drawRect uses those same bounds to paint the border and the resize handle, and it sets
 * resizeRect. handleTouch then hit-tests against the rectangles left by the last draw and
 * drawRect: a press on the handle starts resizing, and a press inside the bounds starts dragging.
 * Because of this, touches only match what is on screen after both draw calls have run.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

public class DragableMultilineTextObject {

	Path path;
	/**
	 * text_x and text_y are the top-left corner of the layout in canvas coordinates. dx and dy are
	 * the offset from the touch point to that corner, captured on ACTION_DOWN.
	 */
	int text_x = 0, text_y = 0, dx = 0, dy = 0;
	float textSize = 40;
	Context ctx;
	TextPaint mTextPaint = null;
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	boolean isTextTouched = false;
	String typeString = "Type...";
	int txtColor = Color.BLACK;
	int scaleX = 1, scaleY = 1;
	boolean moveflag = true;
	/**
	 * These hold the absolute right and bottom edges of the text, not its width and height.
	 */
	int twidth = 0, theight = 0;
	boolean isActionMove = false, isRectTouch = false;
	/**
	 * The view size. Width is also the wrap width given to the layout.
	 */
	int Width, Height;

	public DragableMultilineTextObject(Context con, int w, int h) {
		ctx = con;
		Width = w;
		Height = h;
		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);
		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		// The text starts with its top-left corner at the view's centre, so it extends right and
		// down from there.
		text_x = Width / 2;
		text_y = Height / 2;
		bmpResize = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.push_btn_unpresed);
	}

	public void setTextSize(float size) {
		textSize = size;
		mTextPaint.setTextSize(textSize);

	}

	public void setTextColor(int txtColor) {
		mTextPaint.setColor(txtColor);
	}

	public void setTextTypeface(int pos) {
		mTextPaint.setTypeface(Utils.FileStreamTypeface(ctx, pos));
	}

	public void draw(Canvas c) {
		if (mTextPaint == null) {
			return;
		}

		// The layout is rebuilt on every draw, so changes to typeString, size, colour or typeface
		// show up on the next frame.
		DynamicLayout mTextLayout = new DynamicLayout(typeString, mTextPaint, Width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
		c.save();
		c.translate(text_x, text_y);
		mTextLayout.draw(c);

		// The unwrapped text width plus the x offset gives the right edge. For example, text_x 300
		// with a desired width of 120 gives a twidth of 420.
		twidth = (int) DynamicLayout.getDesiredWidth(typeString, mTextPaint) + text_x;
		theight = mTextLayout.getHeight() + text_y;

		// Adds 5 px of padding on each side. Since the values are computed from text_x and text_y
		// rather than the translated canvas, tempRect stays in view coordinates after restore.
		tempRect.set(text_x - 5, text_y - 5, twidth + 5, theight + 5);
		c.restore();

	}

	Paint borderPaint;
	Rect resizeRect = new Rect();
	Bitmap bmpResize;
	int rX, rY;

	public void drawRect(Canvas c) {

		RectF rf = new RectF(tempRect);
		c.drawRoundRect(rf, 10, 10, borderPaint);

		// The handle area spans 50 px around the bottom-right corner. For example, twidth 420 and
		// theight 600 give the rectangle (390, 570, 440, 620), and the bitmap is drawn at its
		// top-left.
		resizeRect = new Rect(twidth - 30, theight - 30, twidth + 20, theight + 20);
		Paint pp = new Paint();
		pp.setColor(Color.RED);
		c.drawBitmap(bmpResize, twidth - 30, theight - 30, null);

	}

	/**
	 * Returns true for any point while a resize is in progress; otherwise it returns true only
	 * inside the padded tempRect.
	 */
	public boolean grab(int touchX, int touchY) {
		boolean isTouch = false;
		if (isRectTouch) {
			Log.i("isTouch", "" + isRectTouch);
			isTouch = true;
		} else if (tempRect.contains(touchX, touchY)) {
			isTouch = true;
		}
		return isTouch;
	}

	public void handleTouch(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The handle is checked before grab, so a press on the handle also counts as a grab
			// and records dx and dy.
			if (resizeRect.contains(x, y)) {
				isRectTouch = true;
				Log.i("isTouch1", "" + isRectTouch);
				rX = x;
				rY = y;
			} else {
				isRectTouch = false;
				Log.i("isTouch2", "" + isRectTouch);
			}
			if (grab(x, y)) {
				dx = (int) event.getX() - text_x;
				dy = (int) event.getY() - text_y;
				isTextTouched = true;
			} else {
				isTextTouched = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// dragging the resize handle grows or shrinks the text
			if (isRectTouch) {
				// Each move event changes the size by a fixed 2.2 regardless of distance. Growth
				// is checked first, so moving right while moving up still enlarges the text.
				if (x > rX || y > rY) {
					setTextSize(textSize + 2.2f);
					rX = x;
					rY = y;
					Log.i("isTouch3", "" + isRectTouch);
				} else if (x < rX || y < rY) {
					setTextSize(textSize - 2.2f);
					rX = x;
					rY = y;
					Log.i("isTouch4", "" + isRectTouch);
				}
			} else if (isTextTouched) {
				isActionMove = true;
				// Subtracting the grab offset keeps the point that was pressed under the finger.
				text_x = (int) (event.getX() - dx);
				text_y = (int) (event.getY() - dy);
			}

			break;
		case MotionEvent.ACTION_UP:
			if (isTextTouched) {
				isActionMove = false;
			}

			break;
		}
	}

}
