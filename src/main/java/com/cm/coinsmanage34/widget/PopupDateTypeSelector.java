/*
 * A drop-down popup offering year, month, week or day. A row click reports the matching DateType
 * to OnDateTypeSelectedListener and dismisses the popup. It sizes itself to its content and is
 * focusable and outside-touchable, so a touch outside closes it too. Show toggles: it anchors the
 * popup below the given view when hidden and dismisses it when already showing.
 */
package com.cm.coinsmanage34.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cm.coinsmanage34.R;

public class PopupDateTypeSelector extends PopupWindow implements OnClickListener{
	
	public enum DateType
	{
		YEAR,
		MONTH,
		WEEK,
		DAY
	}
	
	/**
	 * 日期类型选择监听接口
	 *
	 */
	public interface OnDateTypeSelectedListener
	{
		public void SelectedDateType(DateType dt);
	}
	
	private View mView;							// 弹出框的布局
	private OnDateTypeSelectedListener Listener;				// 弹出框内点击事件监听器

	public PopupDateTypeSelector(Context context, OnDateTypeSelectedListener l) {
		// Uses the no-argument PopupWindow constructor; content, size and touch behaviour are all
		// set afterwards, before the first Show.
		super();
		mView = LayoutInflater.from(context).inflate(R.layout.popup_date_type_selector, null);
		setContentView(mView);
		Listener = l;
		Init(mView);
	}
	
	/**
	 * 初始化
	 * @param v 弹出框的布局
	 */
	private void Init(View v)
	{
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focus also lets the back key close the popup instead of the underlying screen.
		setFocusable(true);
		setOutsideTouchable(true);
		initView(v);
	}
	
	/**
	 * 初始化布局内的控件
	 * @param v 弹出框的布局
	 */
	private void initView(View v)
	{
		RelativeLayout yearRL = (RelativeLayout)v.findViewById(R.id.statistics_popup_year_rl);
		yearRL.setOnClickListener(this);
		RelativeLayout monthRL = (RelativeLayout)v.findViewById(R.id.statistics_popup_month_rl);
		monthRL.setOnClickListener(this);
		RelativeLayout weekRL = (RelativeLayout)v.findViewById(R.id.statistics_popup_week_rl);
		weekRL.setOnClickListener(this);
		RelativeLayout dayRL = (RelativeLayout)v.findViewById(R.id.statistics_popup_day_rl);
		dayRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.statistics_popup_year_rl:				// 按年统计
			{
				Listener.SelectedDateType(DateType.YEAR);
				break;
			}
			case R.id.statistics_popup_month_rl:				// 按月统计
			{
				Listener.SelectedDateType(DateType.MONTH);
				break;
			}
			case R.id.statistics_popup_week_rl:				// 按周统计
			{
				Listener.SelectedDateType(DateType.WEEK);
				break;
			}
			case R.id.statistics_popup_day_rl:				// 按日统计
			{
				Listener.SelectedDateType(DateType.DAY);
				break;
			}
		}
		// Runs for every click, so each row closes the popup after the listener returns.
		dismiss();
	}
	
	/**
	 * 显示/隐藏弹出框
	 * @param parent 弹出框的锚点控件
	 */
	public void Show(View parent)
	{
		// Calling Show twice with the same anchor opens the popup and then closes it.
		if(!isShowing())
			showAsDropDown(parent);
		else
			dismiss();
	}
}
