/*
 * An immutable pair of float coordinates, both fixed at construction.
 */
package com.pelvetra.gesture;

public class GesturePoint {

	public final float x;
	public final float y;

	public GesturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
