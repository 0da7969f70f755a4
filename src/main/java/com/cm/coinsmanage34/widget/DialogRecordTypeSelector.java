/*
 * A dialog pinned to the right edge, half the screen wide and full height, that lists either
 * record types or budget target types depending on the forWhat string. forWhat is stored before
 * the layout is chosen, because isForRecord reads it in the constructor and again in initView.
 * Each clickable row is tagged with its SystemTools type constant. A click unboxes that tag,
 * reports forWhat and the type to OnSelectedTypeListener, and cancels the dialog.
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
import android.widget.RelativeLayout;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;

public class DialogRecordTypeSelector extends Dialog implements OnClickListener{
	//判断弹出框显示类型:当forWhat为to_edit_record_for_record时为显示记录信息，其余为显示预算信息
	private String forWhat;
	private OnSelectedTypeListener Listener;
	
	public interface OnSelectedTypeListener
	{
		public void SelectedType(String forWhat, int type);
	}

	public DialogRecordTypeSelector(Context context, String forwhat, OnSelectedTypeListener l) {
		super(context, R.style.dialog_right_to_left_style);
		// Must be assigned before isForRecord runs just below, or the target layout would be
		// chosen regardless of the caller's intent.
		forWhat = forwhat;
		Listener = l;
		View DialogContent = null;
		// Record mode inflates the layout with five rows (happy, rest, work, have-to-work, delay);
		// any other forWhat inflates the three-row target layout.
		if(isForRecord())
			 DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_record_type_selector, null);
		else
			DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_target_type_selector, null);
		setContentView(DialogContent);
		Init(DialogContent);
	}
	
	/**
	 * 初始化对话框
	 * @param dc 对话框布局文件
	 */
	private void Init(View dc)
	{
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Shifting right by one halves the width, so a 1080 px wide display gives 540 px; height
		// takes the full display height.
		lp.width = ApplicationCoinsManage.GetDisplayParams().widthPixels >> 1;
		lp.height = ApplicationCoinsManage.GetDisplayParams().heightPixels;
		dialogWindow.setAttributes(lp);
		getWindow().setGravity(Gravity.RIGHT);	
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView(dc);
	}
	
	/**
	 * 初始化布局控件
	 */
	private void initView(View dc)
	{
		// Rows are looked up in dc, and each row id belongs to only one of the two layouts, so
		// this branch must make the same test as the constructor or the lookups return null.
		if(isForRecord())
		{
			//开心类型布局控件
			RelativeLayout HappyRL = (RelativeLayout)dc.findViewById(R.id.record_type_happy_rl);
			HappyRL.setOnClickListener(this);
			setTypeTag(HappyRL, SystemTools.RECORD_TYPE_HAPPY);
			//休息娱乐类型布局控件
			RelativeLayout RestRL = (RelativeLayout)dc.findViewById(R.id.record_type_rest_rl);
			RestRL.setOnClickListener(this);
			setTypeTag(RestRL, SystemTools.RECORD_TYPE_REST);
			//工作充电类型布局控件
			RelativeLayout WorkRL = (RelativeLayout)dc.findViewById(R.id.record_type_work_rl);
			WorkRL.setOnClickListener(this);
			setTypeTag(WorkRL, SystemTools.RECORD_TYPE_WORK);
			//必须类型布局控件
			RelativeLayout HaveToWorkRL = (RelativeLayout)dc.findViewById(R.id.record_type_have_to_work_rl);
			HaveToWorkRL.setOnClickListener(this);
			setTypeTag(HaveToWorkRL, SystemTools.RECORD_TYPE_HAVETOWORK);
			//拖延类型布局控件
			RelativeLayout DelayRL = (RelativeLayout)dc.findViewById(R.id.record_type_delay_rl);
			DelayRL.setOnClickListener(this);
			setTypeTag(DelayRL, SystemTools.RECORD_TYPE_DELAY);
		}
		else
		{
			//(预算)预设
			RelativeLayout PresetRL = (RelativeLayout)dc.findViewById(R.id.target_type_preset_rl);
			PresetRL.setOnClickListener(this);
			setTypeTag(PresetRL, SystemTools.TARGET_TYPE_PRESET);
			//(预算)预算达成
			RelativeLayout CompleteRL = (RelativeLayout)dc.findViewById(R.id.target_type_complete_rl);
			CompleteRL.setOnClickListener(this);
			setTypeTag(CompleteRL, SystemTools.TARGET_TYPE_COMPLETE);
			//(预算)预算未达成
			RelativeLayout NotFinishRL = (RelativeLayout)dc.findViewById(R.id.target_type_not_finish_rl);
			NotFinishRL.setOnClickListener(this);
			setTypeTag(NotFinishRL, SystemTools.TARGET_TYPE_NOT_FINISH);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set by setTypeTag is the type. Every clickable row gets one in initView, and the
		// unboxing here depends on that.
		int type = (Integer)v.getTag();
		Listener.SelectedType(forWhat, type);
		cancel();
	}
	
	/**
	 * 暂存每个布局的控件对应的类型值
	 * @param view 布局中的控件
	 * @param type 类型值
	 */
	private void setTypeTag(View view, int type)
	{
		// The int is autoboxed to an Integer, which onClick casts back.
		view.setTag(type);
	}
	
	/**
	 * 判断弹出框显示类型
	 * @return forWhat为to_edit_record_for_record时返回true,表示弹出框显示类型为显示记录信息;其余返回false，表示弹出框显示类型为显示预算信息
	 */
	private boolean isForRecord()
	{
		boolean is = false;
		// Only the exact, case-sensitive string to_edit_record_for_record yields true; every other
		// value leaves is false.
		if(Judge.IsEffectiveCollection(forWhat) && "to_edit_record_for_record".equals(forWhat))
		{
			is = true;
		}
		return is;
	}

}
