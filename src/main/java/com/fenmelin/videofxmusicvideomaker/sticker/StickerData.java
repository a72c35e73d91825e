package com.fenmelin.videofxmusicvideomaker.sticker;

/** A sticker placed on the preview, with its place in Utils.clgstickerviewsList. */
public class StickerData {
	public StickerTouchSingleFingerView singlefview;
	public int position;

	public StickerData(StickerTouchSingleFingerView singlefview, int position) {
		this.singlefview = singlefview;
		this.position = position;
	}
}
