/*
 * A full-width dialog pinned to the bottom of the screen that offers three text buttons. A click
 * reports the pressed button to the OnChoosedListener given at construction, then cancels the
 * dialog. The constructor inflates the layout before Init sizes the window and initView wires the
 * buttons, so findViewById can find the inflated views. The buttons take their labels from the
 * names array only when it holds at least three entries; otherwise the layout's own texts stay.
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
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.tools.Judge;

public class DialogChooseFor3 extends Dialog implements OnClickListener{
	
	/**
	 * Identifies the pressed button; SINGLE corresponds to the third button,
	 * choose_single_button_tv.
	 */
	public enum Chooser
	{
		FIRST,
		SECOND,
		SINGLE
	}
	
	public interface OnChoosedListener
	{
		public void onChoosed(Chooser chooser);
	}
	
	private OnChoosedListener Listener;
	
	private TextView firstButton;				//第一个按钮文字
	private TextView secondButton;				//第二个按钮文字
	private TextView singleButton;				//第三个按钮文字

	public DialogChooseFor3(Context context, String[] names, OnChoosedListener l) {
		super(context, R.style.dialog_down_to_up_style);
		View DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_for3_selector, null);
		setContentView(DialogContent);
		Listener = l;
		Init(names);
	}

	private void Init(String[] names)
	{
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is the full display width in pixels, taken from the application-wide display
		// metrics; height keeps the style's value.
		lp.width = ApplicationCoinsManage.GetDisplayParams().widthPixels;
		dialogWindow.setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);	
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView(names);
	}

	/**
	 * 初始化控件
	 */
	private void initView(String[] names)
	{
		firstButton = (TextView)findViewById(R.id.choose_first_button_tv);
		firstButton.setOnClickListener(this);
		secondButton = (TextView)findViewById(R.id.choose_second_button_tv);
		secondButton.setOnClickListener(this);
		singleButton = (TextView)findViewById(R.id.choose_single_button_tv);
		singleButton.setOnClickListener(this);
		// 初始化按钮文字
		if(Judge.IsEffectiveCollection(names) && 3 <= names.length)
		{
			// Only the first three names are used, so a four-element array leaves names[3] unused,
			// while a two-element array skips labelling entirely.
			firstButton.setText(names[0]);
			secondButton.setText(names[1]);
			singleButton.setText(names[2]);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.choose_first_button_tv:			// 第一个按钮
			{
				Listener.onChoosed(Chooser.FIRST);
				break;
			}
			case R.id.choose_second_button_tv:			// 第二个按钮
			{
				Listener.onChoosed(Chooser.SECOND);
				break;
			}
			case R.id.choose_single_button_tv:			// 第三个按钮
			{
				Listener.onChoosed(Chooser.SINGLE);
				break;
			}
		}
		// Reached after every click, including one on a view no case matches, so each click closes
		// the dialog once the listener has returned.
		cancel();
	}

}
