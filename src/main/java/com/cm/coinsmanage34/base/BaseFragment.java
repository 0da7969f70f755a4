/*
 * Abstract base for the main screen's tab fragments. It keeps the activity passed to onAttach for
 * subclasses to use and requires each subclass to implement Refresh.
 */
package com.cm.coinsmanage34.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 主界面四个标签页的基类
 * mActivity为所依附的Activity
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 切换到该标签页时刷新
	 */
	public abstract void Refresh();
}
