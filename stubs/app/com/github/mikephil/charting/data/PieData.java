/*
 * Stand-in for the chart library, which no package registry serves: the x labels and the single
 * data set of a pie chart. Only what the app calls, plus the getter the stand-in chart needs to
 * draw it.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals == null ? new ArrayList<String>() : new ArrayList<String>(xVals);
		this.dataSet = dataSet;
	}

	/** The data set; read by the stand-in PieChart when it draws. */
	public PieDataSet getDataSet() {
		return dataSet;
	}
}
