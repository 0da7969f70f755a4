/*
 * Shows the logged-in user's portrait under a title bar whose back arrow finishes the activity.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataUserInfo;

/**
 * 查看图片
 */
public class ActivityBDImage extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bd_image);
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
		title.setText(getString(R.string.bd_image_title));

		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Without a login the image view is left as the layout defines it; with one, the shared
		// ImageLoader fetches the portrait URL, showing the placeholder while loading or on
		// failure as configured in ApplicationCoinsManage.
		if (DataUserInfo.GetInstance().isLogin()) {
			ImageView iv = (ImageView) findViewById(R.id.bd_image_iv);
			ApplicationCoinsManage.GetInstance().GetImageLoader()
			.displayImage(DataUserInfo.GetInstance().getPortrait(), iv);
		}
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
