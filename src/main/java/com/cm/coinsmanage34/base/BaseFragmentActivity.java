/*
 * Base activity that writes itself into a shared static context on creation and again on resume.
 * The field therefore holds whichever screen last ran either callback.
 */
package com.cm.coinsmanage34.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 * mSelf为当前在前台的界面
 */
public class BaseFragmentActivity extends FragmentActivity {

	public static Context mSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSelf = this;
	}
}
