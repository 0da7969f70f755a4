/*
 * Shows the launch screen and decides where to go next. When the SP_WELCOME preference is still
 * false, Welcome fills a ViewPager with one ImageView per entry of SystemTools.WELCOME_RES;
 * selecting the last page reveals a button whose click stores the flag, opens the main screen and
 * closes this one. When the flag is already set, startRunnable is posted to startHandler with a
 * delay and makes the same switch without storing anything, and onDestroy removes it again.
 */
package com.cm.coinsmanage34;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cm.coinsmanage34.adapter.AdapterWelcome;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityStart extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private AdapterWelcome vpAdapter;
	private List<View> welcomeViews;
	private ViewPager welcomeVp;
	private ImageView welcomeButton;

	private final int START_SHOW_TIME = 1;
	/**
	 * Handles no messages of its own; it exists so startRunnable can be posted with a delay and
	 * later removed from the same queue.
	 */
	private Handler startHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			StartIntent.ToMainActivity(ActivityStart.this);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		if (!DataPreference.get(DataPreference.SP_WELCOME, false)) {
			Welcome();
		} else {
		    // START_SHOW_TIME is in seconds, so 1 * 1000 gives a 1000 ms pause before the main
		    // screen opens.
		    startHandler.postDelayed(startRunnable, START_SHOW_TIME * 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 启动页已关闭(如按了返回), 不再打开主界面
		startHandler.removeCallbacks(startRunnable);
	}

	private void Welcome() {
		welcomeViews = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < SystemTools.WELCOME_RES.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setImageResource(SystemTools.WELCOME_RES[i]);
			welcomeViews.add(iv);
		}
		welcomeVp = (ViewPager) findViewById(R.id.start_welcome_vp);
		welcomeVp.setVisibility(View.VISIBLE);
		welcomeVp.setOnPageChangeListener(this);
		vpAdapter = new AdapterWelcome(welcomeViews);
		welcomeVp.setAdapter(vpAdapter);

		welcomeButton = (ImageView) findViewById(R.id.start_welcome_button_iv);
		welcomeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_welcome_button_iv:
			// Saving the flag before leaving makes every later launch take the delayed path in
			// onCreate instead of showing the pages again.
			DataPreference.Put(DataPreference.SP_WELCOME, true);
			StartIntent.ToMainActivity(this);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The button appears only on the last page: with three images getCount is 3, so selecting
		// index 2 shows it and any other index hides it.
		if (vpAdapter.getCount() - 1 == arg0) {
			welcomeButton.setVisibility(View.VISIBLE);
		} else {
			welcomeButton.setVisibility(View.GONE);
		}

	}

}
