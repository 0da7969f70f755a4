/*
 * Stand-in for the chart library, which no package registry serves: the legend settings of a
 * chart. It only keeps what the app sets; the stand-in PieChart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

	/** Where a legend goes. Only the position the app uses. */
	public enum LegendPosition {
		ABOVE_CHART_LEFT
	}

	private boolean enabled = true;
	private LegendPosition position = LegendPosition.ABOVE_CHART_LEFT;
	private float xEntrySpace = 0f;
	private float yEntrySpace = 0f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}
}
