package com.fenmelin.videofxmusicvideomaker.sticker;

/** The tag of a sticker view: its place in Utils.clgstickerviewsList and a text. */
public class StickerTagView {
	public int position;
	public String text;

	public StickerTagView(int position, String text) {
		this.position = position;
		this.text = text;
	}
}
