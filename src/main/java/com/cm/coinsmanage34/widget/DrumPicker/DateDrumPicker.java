/*
 * Date picker made of three wheels: year 1970 to 2100, month 1 to 12, and day, opening on today's
 * date. Each year or month change, whether made on a wheel or through a setter, resets the day
 * wheel's maximum to that month's length.
 */
package com.cm.coinsmanage34.widget.DrumPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期滚轮: 年、月(1-12)、日三个滚轮, 日的范围随年月变化
 */
public class DateDrumPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private NumberPicker yearNP;
	private NumberPicker monthNP;
	private NumberPicker dayNP;

	public DateDrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		yearNP = addWheel(1970, 2100, today.get(Calendar.YEAR));
		monthNP = addWheel(1, 12, today.get(Calendar.MONTH) + 1);
		dayNP = addWheel(1, 31, today.get(Calendar.DAY_OF_MONTH));
		refreshDays();
	}

	private NumberPicker addWheel(int min, int max, int value) {
		NumberPicker np = new NumberPicker(getContext());
		np.setMinValue(min);
		np.setMaxValue(max);
		np.setValue(value);
		np.setOnValueChangedListener(this);
		addView(np, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return np;
	}

	/**
	 * 某年某月的天数, month从1开始
	 */
	public static int monthDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the time fields, and Calendar months start at 0, hence month - 1. For
		// example, 2024 and 2 give 29, while 2023 and 2 give 28.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void refreshDays() {
		dayNP.setMaxValue(monthDays(yearNP.getValue(), monthNP.getValue()));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != dayNP) {
			refreshDays();
		}
	}

	public int getYear() {
		return yearNP.getValue();
	}

	public int getMonth() {
		return monthNP.getValue();
	}

	public int getDay() {
		return dayNP.getValue();
	}

	/**
	 * Set year and month before the day, because a refresh lowers the day wheel's maximum and
	 * pulls a larger day down; for example, 31 becomes 28 on moving to February 2023.
	 */
	public void setYear(int year) {
		yearNP.setValue(year);
		refreshDays();
	}

	public void setMonth(int month) {
		monthNP.setValue(month);
		refreshDays();
	}

	public void setDay(int day) {
		dayNP.setValue(day);
	}
}
