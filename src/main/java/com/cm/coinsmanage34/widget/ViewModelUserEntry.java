/*
 * A RelativeLayout built from XML through its two-argument constructor. It inflates
 * model_user_entry into itself and offers setters for the icon, name and right-hand text, plus
 * switches that reveal the right-hand text and a dividing line. Each setter looks up its child in
 * the inflated view on every call instead of caching it.
 */
package com.cm.coinsmanage34.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;

/**
 * 个人中心界面上个人功能条目
 *
 */
public class ViewModelUserEntry extends RelativeLayout{
	
	private View myView;					// 自定义控件的布局
	private Context mContext;				// 当前上下文环境对象

	public ViewModelUserEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// With a null root the attach flag has no effect, so the addView call below is what places
		// the layout inside this view.
		myView = LayoutInflater.from(mContext).inflate(R.layout.model_user_entry, null, true);
		addView(myView);
	}
	
	/**
	 * 需要后面文字
	 */
	public void NeedRightWord()
	{
		// Swaps the arrow for the right-hand text; GONE means the arrow no longer takes up space.
		myView.findViewById(R.id.user_entry_arrow_iv).setVisibility(View.GONE);
		myView.findViewById(R.id.user_entry_right_word_tv).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 需要分割线
	 */
	public void NeedDividingline()
	{
		myView.findViewById(R.id.user_entry_dividing_line_v).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置图标
	 * @param resId 图片ID
	 */
	public void SetIcon(int resId)
	{
		ImageView IconIV = (ImageView)myView.findViewById(R.id.user_entry_icon_iv);
		// The resource is set as the background rather than the image source, so it is stretched
		// to the view's bounds.
		IconIV.setBackgroundResource(resId);
	}
	
	/**
	 * 设置名称
	 * @param name 名称文字
	 */
	public void SetName(String name)
	{
		TextView NameTV = (TextView)myView.findViewById(R.id.user_entry_name_tv);
		NameTV.setText(name);
	}
	
	/**
	 * 设置后面的文字
	 * @param word 后面文字
	 */
	public void SetRightWord(String word)
	{
		TextView RightTV = (TextView)myView.findViewById(R.id.user_entry_right_word_tv);
		RightTV.setText(word);
	}

}
