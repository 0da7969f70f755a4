/*
 * Stand-in for the chart library, which no package registry serves: one value of a data set
 * together with the index of its x label. Only what the app calls, plus the getter the stand-in
 * chart needs to draw it.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	/** The value; read by the stand-in PieChart when it draws. */
	public float getVal() {
		return val;
	}
}
