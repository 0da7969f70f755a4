/*
 * Shows the about-us page: a title bar with a back arrow that finishes the activity, and a WebView
 * that loads HttpUtil.WEB_ABOUT_US_URL once during onCreate.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.http.HttpUtil;

/**
 * 关于我们
 */
public class ActivityAboutUs extends BaseFragmentActivity implements
		View.OnClickListener {

	private WebView aboutusWV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		Init();
	}

	/**
	 * 初始化
	 */
	private void Init() {
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name_tv);
		title.setText(getString(R.string.about_us_title));

		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		aboutusWV = (WebView) findViewById(R.id.about_us_wv);
		WebSettings ws = aboutusWV.getSettings();
		ws.setBuiltInZoomControls(true);// 显示放大缩小
		ws.setUseWideViewPort(true);// 支持双击放大缩小
		ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// Database, DOM storage, geolocation and file access are turned on for the page, and
		// LOAD_DEFAULT lets the WebView use its cache according to the response headers.
		ws.setDatabaseEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Loading starts during view setup, so the page begins fetching as soon as the activity is
		// created.
		aboutusWV.loadUrl(HttpUtil.WEB_ABOUT_US_URL);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
