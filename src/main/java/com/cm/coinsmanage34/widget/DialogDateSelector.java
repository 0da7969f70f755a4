/*
 * A full-width dialog pinned to the bottom that wraps a DateDrumPicker with OK and cancel icons.
 * The OK icon passes the picker's year, month and day to the OnDateSelectedListener, and either
 * icon then cancels the dialog. SetDate preloads the picker and can be called at any time after
 * construction, because the constructor has already inflated the layout and looked up the picker.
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
import com.cm.coinsmanage34.widget.DrumPicker.DateDrumPicker;

public class DialogDateSelector extends Dialog implements OnClickListener{
	
	public interface OnDateSelectedListener
	{
		public void SelectedDate(int year, int month, int day);
	}
	
	private OnDateSelectedListener Listener;			// 弹出框内的按钮的监听器
	
	private DateDrumPicker Ddp;				// 日期选择器

	public DialogDateSelector(Context context, OnDateSelectedListener l) {
		super(context, R.style.dialog_down_to_up_style);
		View DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_date_selector, null);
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
		// Kept in a field because onClick reads the picker and SetDate writes it after
		// construction.
		Ddp = (DateDrumPicker)findViewById(R.id.date_selector_vm);
		ImageView OkIV = (ImageView)findViewById(R.id.date_selector_ok_iv);
		OkIV.setOnClickListener(this);
		ImageView CancelIV = (ImageView)findViewById(R.id.date_selector_cancel_iv);
		CancelIV.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		// Only the OK icon triggers the callback; the cancel icon matches no case and goes
		// straight to cancel() with no callback.
		switch(v.getId())
		{
			case R.id.date_selector_ok_iv:
			{
				Listener.SelectedDate(Ddp.getYear(), Ddp.getMonth(), Ddp.getDay());
				break;
			}
		}
		cancel();
	}
	
	/**
	 * 设置日期
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	public void SetDate(int year, int month, int day)
	{
		// Year, month and day are set in that order and passed through unchanged.
		Ddp.setYear(year);
		Ddp.setMonth(month);
		Ddp.setDay(day);
	}

}
