/*
 * A centered dialog showing the dialog_loading layout that neither the back key nor a touch
 * outside can close, so whoever shows it must dismiss it.
 */
package com.cm.coinsmanage34.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cm.coinsmanage34.R;

public class DialogLoading extends Dialog{
	
	public DialogLoading(Context context) {
		super(context, R.style.dialog_normal_style);
		View DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		setContentView(DialogContent);
		Init();
	}

	/**
	 * 初始化信息
	 */
	private void Init()
	{
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

}
