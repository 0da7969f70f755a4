/*
 * Time picker with an hour wheel from 0 to 24 and a minute wheel showing 00 and 30. The minute
 * wheel's value is an index that is converted to and from minutes.
 */
package com.cm.coinsmanage34.widget.DrumPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 时间滚轮: 时(0-24)、分(00或30), 记录以半小时为单位
 */
public class TimeDrumPicker extends LinearLayout {

	private static final String[] MINUTES = {"00", "30"};

	private NumberPicker hourNP;
	private NumberPicker minuteNP;

	public TimeDrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		hourNP = new NumberPicker(context);
		hourNP.setMinValue(0);
		hourNP.setMaxValue(24);
		addView(hourNP, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		minuteNP = new NumberPicker(context);
		minuteNP.setMinValue(0);
		minuteNP.setMaxValue(MINUTES.length - 1);
		minuteNP.setDisplayedValues(MINUTES);
		addView(minuteNP, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public int getHour() {
		return hourNP.getValue();
	}

	public int getMinute() {
		// Index 0 or 1 times 30 gives 0 or 30 minutes.
		return minuteNP.getValue() * 30;
	}

	public void setHour(int hour) {
		hourNP.setValue(hour);
	}

	/**
	 * 不足30分按整点, 30分及以上按半点
	 */
	public void setMinute(int minute) {
		// For example, setMinute(45) selects index 1, and getMinute then returns 30, not 45.
		minuteNP.setValue(minute < 30 ? 0 : 1);
	}
}
