/*
 * Mutable rectangle given by left and top offsets plus a width and height; all four fields start
 * at zero.
 */
package com.fenmelin.videofxmusicvideomaker.model;

public class FramePointSet {
	public int left;
	public int top;
	public int width = 0;
	public int height = 0;

	public FramePointSet() {
	}
}
