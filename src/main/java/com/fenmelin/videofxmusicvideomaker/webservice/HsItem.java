package com.fenmelin.videofxmusicvideomaker.webservice;

/** One entry of the frame list: its picture's path or URL, and whether it is on the phone. */
public class HsItem {
	public String path;
	/**
	 * This is false for a frame the server holds but the phone does not; path is then the frame's
	 * thumb.png URL.
	 */
	public boolean isAvailable;

	public HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
