/*
 * A full-width dialog pinned to the bottom, wrapped around a TimeDrumPicker with OK and cancel
 * icons. OK reports the picker's hour and minute to OnTimeSelectedListener, and any click then
 * cancels the dialog. SetTime preloads the picker, which initView has already found during
 * construction.
 */
package com.cm.coinsmanage34.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.widget.DrumPicker.TimeDrumPicker;

public class DialogTimeSelector extends Dialog implements OnClickListener{

	public interface OnTimeSelectedListener
	{
		public void SelectedTime(int hour, int minute);
	}
	
	private OnTimeSelectedListener Listener;			// 弹出框内的按钮的监听器
	
	private TimeDrumPicker Tdp;				// 时间选择器

	public DialogTimeSelector(Context context, OnTimeSelectedListener l) {
		super(context, R.style.dialog_down_to_up_style);
		View DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_time_selector, null);
		setContentView(DialogContent);
		Listener = l;
		Init();
	}
	
	/**
	 * 初始化信息
	 */
	private void Init()
	{
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full display width from the application-wide metrics; height keeps the style's value.
		lp.width = ApplicationCoinsManage.GetDisplayParams().widthPixels;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// Stored so that onClick can read it and SetTime can write it later.
		Tdp = (TimeDrumPicker)findViewById(R.id.time_selector_vm);
		ImageView OkIV = (ImageView)findViewById(R.id.time_selector_ok_iv);
		OkIV.setOnClickListener(this);
		ImageView CancelIV = (ImageView)findViewById(R.id.time_selector_cancel_iv);
		CancelIV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The cancel icon has no case here, so it reaches cancel() without calling the listener.
		switch(v.getId())
		{
			case R.id.time_selector_ok_iv:
			{
				Listener.SelectedTime(Tdp.getHour(), Tdp.getMinute());
				break;
			}
		}
		// Placed after the switch so that both icons close the dialog, and OK does so only after
		// the listener has run.
		cancel();
	}
	
	/**
	 * 设置时间
	 * @param hour 小时值
	 * @param minute 分钟值
	 */
	public void SetTime(int hour, int minute)
	{
		// Hour and minute pass through unchanged.
		Tdp.setHour(hour);
		Tdp.setMinute(minute);
	}

}
