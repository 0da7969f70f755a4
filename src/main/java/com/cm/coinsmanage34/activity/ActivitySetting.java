/*
 * Settings screen that shows the size of the image disk cache, clears that cache, opens the user
 * info screen and logs out. The cache size is computed by getCacheTask off the UI thread and
 * written into settingCache when the task finishes. When no user is logged in, the user info row
 * and the logout button are hidden, so their click cases cannot be reached.
 */
package com.cm.coinsmanage34.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Tip;

import java.io.File;

/**
 * 设置界面
 * 
 */
public class ActivitySetting extends BaseFragmentActivity implements View.OnClickListener {

	private TextView settingCache;
	/**
	 * Absolute path of the disk cache folder. It is set in Init before initData starts the size
	 * task, which reads it.
	 */
	private String imgPath;
	/**
	 * Shown when the size cannot be computed and right after the cache is cleared.
	 */
	private final String DEFAULT_CACHE_NUM = "0B";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Init();
	}

	private void Init(){
		// Must run before initData, because getCacheTask reads imgPath in the background.
		imgPath = SystemTools.GetDiskCacheDir(this, ApplicationCoinsManage.CACHE_FOLDER_NAME).getAbsolutePath();
		initView();
		initData();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		((TextView) findViewById(R.id.title_name_tv)).setText(getString(R.string.setting_title));
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_clean_cache_rl)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_user_info_rl)).setOnClickListener(this);
		settingCache = (TextView) findViewById(R.id.setting_cache_tv);
		((TextView) findViewById(R.id.setting_button_tv)).setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		getCache();
		// A view set to GONE takes no clicks, so Logout and the user info screen are only
		// reachable while logged in.
		if (!DataUserInfo.GetInstance().isLogin()) {
			((RelativeLayout) findViewById(R.id.setting_user_info_rl)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.setting_button_tv)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.setting_clean_cache_rl:
			cleanCache();
			break;
		case R.id.setting_user_info_rl:
			StartIntent.ToUserInfo(this);
			break;
		case R.id.setting_button_tv:
			Logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	private void Logout(){
		// The stored user data is cleared before the screen closes, so later screens see a
		// logged-out state.
		DataUserInfo.GetInstance().Logout();
		Tip.Toast(this, Tip.LOGOUT_SUCCESS, true);
		finish();
	}
	
	/**
	 * 获取缓存
	 */
	private void getCache(){
		new getCacheTask().execute();
	}
	
	/**
	 * 清除缓存
	 */
	private void cleanCache(){
		// The shown size is set straight to the default rather than measured again after clearing.
		ApplicationCoinsManage.GetInstance().GetImageLoader().clearDiscCache();
		settingCache.setText(DEFAULT_CACHE_NUM);
		Tip.Toast(this, Tip.SETTING_CLEAN_CACHE_SUCCESS, true);
	}
	
	//异步获取缓存
	private class getCacheTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Stays at the default if measuring or formatting throws, so the label always gets
			// some text.
			String result = DEFAULT_CACHE_NUM;
			File bitMapfile = new File(imgPath);
			try{
				long bitmapSize = SystemTools.GetFileSize(bitMapfile);
				result = SystemTools.FormatFileSize(bitmapSize);
			} catch (Exception e){
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the TextView can be updated here.
			settingCache.setText(result);
		}
		
	}

}
