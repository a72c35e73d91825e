package com.quanorel;

import android.content.Context;

import com.pelvetra.BitmapUtils.Utils;

import crop.customViews.PaintAndCropView;

/** PaintAndCropView's strokes, undo and redo, the size of Utils.tempbitmap, in a chosen colour. */
public class DrawWithUndoRedoView extends PaintAndCropView {

	public DrawWithUndoRedoView(Context c) {
		super(c, Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight());
		setColor(Utils.mpaintColor[0]);
	}

}
