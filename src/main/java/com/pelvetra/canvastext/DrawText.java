/*
 * Custom view that owns a list of text objects and draws them in list order, so later ones appear
 * on top; only the selected object gets a border and handle. Selection is tracked both as a
 * reference and as an index, and the text, colour and typeface setters act only on the selected
 * object.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawText extends View {

	Context context;

	public ArrayList<DragableMultilineTextObject> text_objects;

	DragableMultilineTextObject selectedTextObject = null;

	/**
	 * Set to -1 when nothing is selected, and kept in step with selectedTextObject.
	 */
	int SelectedTextObjectNo = -1;
	/**
	 * A copy of the touched object's text, taken when it is selected.
	 */
	public String edval = "";

	public DrawText(Context context) {
		super(context);
		this.context = context;
		text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		edval = "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DragableMultilineTextObject to : text_objects) {
			to.draw(canvas);
			if (to == selectedTextObject) {
				to.drawRect(canvas);
			}
		}
	}

	public void addText() {
		// The size comes from getWidth and getHeight. If this runs before layout, both are 0, so
		// the object starts at (0, 0) with a zero wrap width.
		DragableMultilineTextObject to = new DragableMultilineTextObject(context, getWidth(), getHeight());
		text_objects.add(to);
		int index = text_objects.size() - 1;
		selectedTextObject = text_objects.get(index);
		SelectedTextObjectNo = index;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The loop scans from last to first so the topmost object wins. Objects above the hit one
		// also receive the event and clear the selection, while objects below it are never
		// visited. For example, with three objects and a touch on index 1, index 2 gets the event
		// first, then index 1 is selected.
		for (int i = text_objects.size() - 1; i >= 0; i--) {
			DragableMultilineTextObject to = text_objects.get(i);
			if (to.grab(x, y)) {
				selectedTextObject = to;
				SelectedTextObjectNo = i;
				edval = selectedTextObject.typeString;
				to.handleTouch(event);
				break;
			} else {
				to.handleTouch(event);
				selectedTextObject = null;
				SelectedTextObjectNo = -1;
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setNullBorder() {
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		invalidate();
	}

	public void setTypeText(String txt) {
		if (selectedTextObject != null) {
			selectedTextObject.typeString = txt;
		}
		postInvalidate();
	}

	public void setTextColor(int txtcolor) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextColor(txtcolor);
		}
		invalidate();
	}

	public void setTextTypeface(int position) {
		if (selectedTextObject != null) {
			selectedTextObject.setTextTypeface(position);
		}
		invalidate();
	}

	public void removeText() {
		if (SelectedTextObjectNo != -1) {
			// The object is removed by index, which is why the index is kept alongside the
			// reference.
			text_objects.remove(SelectedTextObjectNo);
		}
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		postInvalidate();
	}

	public void refreshViewForDraw() {
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		postInvalidate();
	}

}
