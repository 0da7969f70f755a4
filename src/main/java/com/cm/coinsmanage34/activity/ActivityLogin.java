/*
 * Login screen that signs a user in either with a name and password or through QQ or Weibo
 * authorization via the Umeng social SDK. onCreate builds the view, hides third-party rows whose
 * apps are not installed, and registers the WeChat and QQ handlers with the SDK. A click on a
 * third-party row starts oauthVerify, whose success callback logs the platform profile and passes
 * the returned tokens to openLogin, while the login button validates the two text fields instead.
 * Both paths post a request through HttpManage with ackHandler as the receiver. ackHandler stores
 * the login time and user info and closes the screen when the reply's error code is 0.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelUserInfo;
import com.cm.coinsmanage34.model.req.ReqModelMobileLogin;
import com.cm.coinsmanage34.model.req.ReqModelOpenLogin;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.L;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.tools.Tip;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class ActivityLogin extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Created in initUmeng during onCreate; oauthVerify and getPlatformInfo call through it, so
	 * neither may run before initUmeng has completed.
	 */
	private UMSocialService umengLoginControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Init();
	}

	private void Init() {
		initView();

		initUmeng();
	}

	private void initView() {
		// title
		TextView tv_title_name = (TextView) findViewById(R.id.title_name_tv);
		tv_title_name.setText(getString(R.string.login_title));
		ImageView backIv = (ImageView) findViewById(R.id.title_back_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		TextView Registered = (TextView) findViewById(R.id.title_right_registered_tv);
		Registered.setVisibility(View.VISIBLE);
		Registered.setOnClickListener(this);

		// OnClick Wx\QQ\Wb->> icon
		((LinearLayout) findViewById(R.id.login_wx_ll)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.login_qq_ll))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.login_wb_ll))
				.setOnClickListener(this);
		// The WeChat row is already GONE at this point and gets no click listener, so it stays
		// hidden whatever the check finds; the check itself only hides rows and never shows one.
		initThirdPartyLoginIcon();

		// Login
		((TextView) findViewById(R.id.login_button_tv)).setOnClickListener(this);
		// Forget password
		((TextView) findViewById(R.id.login_forget_password_tv))
				.setOnClickListener(this);
	}

	// 初始化第三方登录Icon（即微信、QQ、微博）
	private void initThirdPartyLoginIcon() {
		// Counts the three rows still offered, and each missing app subtracts one. For example,
		// with QQ installed but neither WeChat nor a Weibo package present, the count ends at 3 -
		// 2 = 1, so the container stays visible.
		int openNum = 3;

		if (!SystemTools.CheckApkExist(mSelf, SystemTools.PACKAGE_WX)) {
			((LinearLayout) findViewById(R.id.login_wx_ll))
					.setVisibility(View.GONE);
			openNum--;
		}
		if (!SystemTools.CheckApkExist(mSelf, SystemTools.PACKAGE_QQ)) {
			((LinearLayout) findViewById(R.id.login_qq_ll))
					.setVisibility(View.GONE);
			openNum--;
		}
		// Weibo counts as installed if either of the two package names is present.
		if (!(SystemTools.CheckApkExist(mSelf, SystemTools.PACKAGE_WB_1)
				|| SystemTools.CheckApkExist(mSelf, SystemTools.PACKAGE_WB_2))) {
			((LinearLayout) findViewById(R.id.login_wb_ll))
					.setVisibility(View.GONE);
			openNum--;
		}

		// The whole third-party container is hidden only when all three apps are absent.
		if (openNum == 0) {
			((LinearLayout) findViewById(R.id.login_third_patry_icon_ll))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化友盟
	 */
	private void initUmeng() {
		// Obtains the Umeng service for this descriptor; the handlers added below register the app
		// credentials that the WeChat and QQ authorizations use.
		umengLoginControl = UMServiceFactory
				.getUMSocialService("com.umeng.login");

		// 参数1为当前Activity，参数2为微信AppID，参数3为微信AppSecret
		UMWXHandler wxHandler = new UMWXHandler(this, SystemTools.THIRD_PARTY_WX_APP_ID,
				SystemTools.THIRD_PARTY_WX_APP_SECRET);
		wxHandler.addToSocialSDK();
		// 参数1为当前activity，参数2在腾讯open平台上注册的app id，参数3为在腾讯open平台上注册的api key
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				SystemTools.THIRD_PARTY_QQ_APP_ID, SystemTools.THIRD_PARTY_QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_wx_ll:
			oauthVerify(SystemTools.THIRD_PARTY_LOGIN_WX); // 微信登录
			break;
		case R.id.login_qq_ll:
			oauthVerify(SystemTools.THIRD_PARTY_LOGIN_QQ); // QQ登录
			break;
		case R.id.login_wb_ll:
			oauthVerify(SystemTools.THIRD_PARTY_LOGIN_WB); // 微博登录
			break;
		case R.id.login_button_tv:
			Login();
			break;
		case R.id.login_forget_password_tv:
			StartIntent.ToRetrievePassword(this);
			break;
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.title_right_registered_tv:
			StartIntent.ToRegistered(this);
			break;
		default:
			break;
		}
	}

	// 授权
	private void oauthVerify(int type) {
		// Stays null for any type other than the three handled constants.
		SHARE_MEDIA platform = null;
		switch (type) {
		case SystemTools.THIRD_PARTY_LOGIN_WX:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case SystemTools.THIRD_PARTY_LOGIN_QQ:
			platform = SHARE_MEDIA.QQ;
			break;
		case SystemTools.THIRD_PARTY_LOGIN_WB:
			platform = SHARE_MEDIA.SINA;
			break;
		default:
			break;
		}

		// Authorization is asynchronous. Every listener method reports its stage with a toast, and
		// only onComplete goes on toward a login request.
		umengLoginControl.doOauthVerify(this, platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Tip.Toast(ActivityLogin.mSelf, "授权错误", true);
					}

					@Override
					public void onComplete(Bundle value,
							SHARE_MEDIA platform) {
						Tip.Toast(ActivityLogin.mSelf, "授权成功.", true);

						// 获取相关授权信息
						getPlatformInfo(platform);
						
						// getPlatformInfo only logs profile data. The login request is built from
						// the authorization bundle alone, so openLogin does not wait for the
						// profile callback.
						openLogin(value, platform);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Tip.Toast(ActivityLogin.mSelf, "授权取消", true);
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Tip.Toast(ActivityLogin.mSelf, "授权开始", true);
					}
				});
	}

	// 获取用户在第三方的个人信息
	private void getPlatformInfo(SHARE_MEDIA platform) {

		umengLoginControl.getPlatformInfo(this, platform,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						Tip.Toast(ActivityLogin.mSelf, "获取平台数据开始...", true);
					}

					@Override
					public void onComplete(int status,
							Map<String, Object> info) {
						// Only status 200 with non-null data logs one key=value line per profile
						// entry, each ended with \r\n; any other result logs just the status code.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								sb.append(key
										+ "="
										+ info.get(key).toString()
										+ "\r\n");
							}
							L.S("OpenInfo", sb.toString());
						} else {
							L.S("OpenInfo", "发生错误：" + status);
						}

					}
				});
	}
	
	/**
	 * Login responses from both account login and third-party login arrive here. API_LOGIN_MOBILE and
	 * API_LOGIN_OPEN are handled the same way.
	 */
	private Handler ackHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AckModelUserInfo amui ;
			switch(msg.what){
			case HttpUtil.API_LOGIN_MOBILE:
				amui = (AckModelUserInfo) msg.obj;
				// A nonzero error code does nothing here, leaving the screen open for another
				// attempt.
				if(amui.getErrorCode() == 0){
					// The login time is stored before the shared user info singleton is set;
					// finish then returns to the previous screen.
					DataPreference.Put(DataPreference.SP_LOGIN_TIME, Time.GetCurrentTime());
					DataUserInfo.GetInstance().SetUserInfo(amui.GetUserInfo());
					finish();
				}
				break;
			case HttpUtil.API_LOGIN_OPEN:
				amui = (AckModelUserInfo) msg.obj;
				if(amui.getErrorCode() == 0){
					DataPreference.Put(DataPreference.SP_LOGIN_TIME, Time.GetCurrentTime());
					DataUserInfo.GetInstance().SetUserInfo(amui.GetUserInfo());
					finish();
				}
				break;
			}
		}
		
	};

	// 账号密码登录
	private void Login() {
		EditText userName = (EditText) findViewById(R.id.login_user_name_et);
		EditText userPassword = (EditText) findViewById(R.id.login_user_password_et);
		// The name is checked before the password. The first invalid field shows its toast, and no
		// request is sent until both pass.
		if (!Judge.IsEffectiveCollection(userName.getText().toString())) {
			Tip.Toast(this, Tip.LOGIN_UNEFFECTIVE_NAME, true);
		} else if (!Judge.IsEffectiveCollection(userPassword.getText()
				.toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_PASSWORD, true);
		}
		else{
			HttpManage.Request(new ReqModelMobileLogin(userName.getText().toString(), userPassword.getText().toString()),ackHandler);
		}
	}
	
	private void openLogin(Bundle value, SHARE_MEDIA platform) {
		
		// Each platform names its token fields differently: QQ returns access_token and openid,
		// and Sina returns access_key and uid. WEIXIN, and any other platform, falls to default
		// and sends no request.
		switch (platform) {
		case QQ:
			String access_token = value.getString("access_token");
			String openId = value.getString("openid");
			
			// Both values must pass Judge.IsEffectiveCollection; otherwise authorization ends with
			// no login request and no message.
			if(Judge.IsEffectiveCollection(access_token) && Judge.IsEffectiveCollection(openId)){
				ReqModelOpenLogin rmol = new ReqModelOpenLogin(access_token, openId);
				rmol.SetQQ();
				HttpManage.Request(rmol, ackHandler);
			}
			break;
		case SINA:
			String access_key = value.getString("access_key");
			String uid = value.getString("uid");
			
			if(Judge.IsEffectiveCollection(access_key) && Judge.IsEffectiveCollection(uid)){
				ReqModelOpenLogin rmol1 = new ReqModelOpenLogin(access_key, uid);
				rmol1.SetWB();
				HttpManage.Request(rmol1, ackHandler);
			}
			break;
		default:
			break;
		}
	}
}
