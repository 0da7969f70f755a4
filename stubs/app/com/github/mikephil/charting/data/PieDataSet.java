/*
 * Stand-in for the chart library, which no package registry serves: the slices of a pie chart
 * (one Entry each), their colours and spacing. Only what the app calls, plus the getters the
 * stand-in chart needs to draw it.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	private final List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace = 0f;
	private float selectionShift = 0f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : new ArrayList<Entry>(yVals);
		this.label = label;
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, degrees);
	}

	/** Slice i gets colour i, wrapping round when there are fewer colours than slices. */
	public void setColors(List<Integer> colors) {
		this.colors.clear();
		if (colors != null) {
			this.colors.addAll(colors);
		}
	}

	/** Kept only: the stand-in chart has no selection. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	/** The entries; read by the stand-in PieChart when it draws. */
	public List<Entry> getYVals() {
		return yVals;
	}

	/** The colours; read by the stand-in PieChart when it draws. */
	public List<Integer> getColors() {
		return colors;
	}

	/** The gap in degrees; read by the stand-in PieChart when it draws. */
	public float getSliceSpace() {
		return sliceSpace;
	}
}
