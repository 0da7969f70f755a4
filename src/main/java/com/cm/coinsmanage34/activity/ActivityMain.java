/*
 * Main screen that holds four fragment pages in a ViewPager, switched either by swiping or by
 * tapping four bottom icons. Each icon's tag stores its page index. changeTab uses that index both
 * to mark the matching icon selected and to call Refresh on the fragment at the same position, so
 * the order of Fragments must match the FRAGMENT_* constants. Camera and album results that reach
 * the activity are forwarded to the user fragment, and the back key must be pressed twice within
 * QUIT_SHOW_TIME seconds to close the screen.
 */
package com.cm.coinsmanage34.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragment;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.base.BaseFragmentAdapter;
import com.cm.coinsmanage34.fragment.FragmentRecord;
import com.cm.coinsmanage34.fragment.FragmentStatistics;
import com.cm.coinsmanage34.fragment.FragmentUser;
import com.cm.coinsmanage34.fragment.FragmentWeekSummary;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.Tip;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Page indices that equal the positions in Fragments and are stored as icon tags; changing the
	 * order of one without the other breaks the tab lookup.
	 */
	private final int FRAGMENT_RECORD = 0;
	private final int FRAGMENT_WEEK = 1;
	private final int FRAGMENT_STATISTICS = 2;
	private final int FRAGMENT_USER = 3;

	private ViewPager mainViewPagers;
	private ArrayList<Fragment> Fragments;
	private List<ImageView> Icons;

	/**
	 * True from the first back press until quitRunnable resets it.
	 */
	private boolean wantToQuit;
	private final int QUIT_SHOW_TIME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void Init() {
		wantToQuit = false;
		createFragments();
		initView();
	}

	private void createFragments() {
		Fragments = new ArrayList<Fragment>();
		Fragments.add(new FragmentRecord());
		Fragments.add(new FragmentWeekSummary());
		Fragments.add(new FragmentStatistics());
		Fragments.add(new FragmentUser());
	}

	private void initView() {
		mainViewPagers = (ViewPager) findViewById(R.id.main_view_pager_vp);
		mainViewPagers.setAdapter(new BaseFragmentAdapter(
				getSupportFragmentManager(), Fragments));
		mainViewPagers.setOnPageChangeListener(this);
		// 设置offscreen的limit使四个fragment全部缓存在ViewPager中
		mainViewPagers.setOffscreenPageLimit(3);

		// bottom record and tag
		ImageView record = (ImageView) findViewById(R.id.bottom_record_iv);
		record.setOnClickListener(this);
		record.setTag(FRAGMENT_RECORD);
		// Record is the initial page, so its icon starts selected without a call to changeTab.
		record.setSelected(true);

		// bottom week and tag
		ImageView week = (ImageView) findViewById(R.id.bottom_week_iv);
		week.setOnClickListener(this);
		week.setTag(FRAGMENT_WEEK);

		// bottom Statistics and tag
		ImageView sta = (ImageView) findViewById(R.id.bottom_statistics_iv);
		sta.setOnClickListener(this);
		sta.setTag(FRAGMENT_STATISTICS);

		// bottom user and tag
		ImageView user = (ImageView) findViewById(R.id.bottom_user_iv);
		user.setOnClickListener(this);
		user.setTag(FRAGMENT_USER);

		Icons = new ArrayList<ImageView>();
		Icons.add(record);
		Icons.add(week);
		Icons.add(sta);
		Icons.add(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_record_iv:
		case R.id.bottom_week_iv:
		case R.id.bottom_statistics_iv:
		case R.id.bottom_user_iv:
			// The tag set in initView is the page index, unboxed from Integer.
			int index = (Integer) v.getTag();
			mainViewPagers.setCurrentItem(index, true);
			changeTab(index);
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
	public void onPageSelected(int index) {
		changeTab(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only camera and album request codes are passed on, cast to FragmentUser through its
		// fixed index; other codes stop at the super call.
		switch (requestCode) {
		case StartIntent.REQUEST_CAMERA:
		case StartIntent.REQUEST_ALBUM:
			((FragmentUser)Fragments.get(FRAGMENT_USER)).onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void changeTab(int index) {
		for (ImageView iv : Icons) {
			// The tag is unboxed and compared by value, so only the icon whose tag equals index
			// becomes selected.
			if ((Integer) iv.getTag() == index) {
				iv.setSelected(true);
			} else {
				iv.setSelected(false);
			}
		}

		((BaseFragment) Fragments.get(index)).Refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!wantToQuit) {
				wantToQuit = true;
				Tip.Toast(mSelf, mSelf.getString(R.string.main_quittip), true);
				// Resets wantToQuit after QUIT_SHOW_TIME * 1000 = 2000 ms; a second back press
				// before then finishes the activity.
				quitHandler.postDelayed(quitRunnable, QUIT_SHOW_TIME * 1000);
			} else {
				this.finish();
			}
			// Returning false without calling super skips the default back handling, so the first
			// press only shows the tip.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Used only to post quitRunnable on the thread that created it; handleMessage adds nothing
	 * beyond the base class.
	 */
	private Handler quitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private Runnable quitRunnable = new Runnable() {

		@Override
		public void run() {
			wantToQuit = false;
		}
	};
}
