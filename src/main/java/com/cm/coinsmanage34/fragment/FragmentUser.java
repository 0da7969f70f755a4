/*
 * Shows the user tab, which switches between a logged-out panel (normal, QQ and Weibo login
 * buttons) and a logged-in header with name and avatar, above entry rows for settings, data sync,
 * about and feedback. Tapping QQ or Weibo runs a Umeng OAuth flow. On success it logs the platform
 * profile and sends the platform token and id to the server through HttpManage. The reply reaches
 * ackHandler, which stores the login time and user info and then calls Refresh. Refresh also runs
 * on every onResume, so returning from another screen redraws the tab from DataUserInfo.
 */
package com.cm.coinsmanage34.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragment;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelUserInfo;
import com.cm.coinsmanage34.model.req.ReqModelOpenLogin;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.L;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.tools.Tip;
import com.cm.coinsmanage34.widget.ImageCircular;
import com.cm.coinsmanage34.widget.ViewModelUserEntry;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class FragmentUser extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view kept across onCreateView calls, so inflation and Init happen only when it is not
	 * yet usable.
	 */
	private View mView;
	private LinearLayout unloginLL;
	private RelativeLayout loginRL;
	private ImageCircular userAvatar;

	/**
	 * Set in initUmeng during Init; oauthVerify and getPlatformInfo both depend on it, so they
	 * must not run before Init.
	 */
	private UMSocialService umengLoginControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and wires the layout only when Judge rejects the cached view; otherwise the
		// earlier view and its listeners are reused.
		if (!Judge.IsEffectiveCollection(mView)) {
			mView = inflater.inflate(R.layout.fragment_user, null);
			Init(mView);
		}
		// A reused view may still be attached to its former container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (Judge.IsEffectiveCollection(parent)) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Refresh();
	}

	private void Init(View v) {
		initView(v);
		initData();
	}

	private void initView(View v) {
		((TextView) v.findViewById(R.id.title_name_tv)).setText(getString(R.string.user_title));
		unloginLL = (LinearLayout) v.findViewById(R.id.user_unlogin_ll);
		loginRL = (RelativeLayout) v.findViewById(R.id.user_login_rl);
		((LinearLayout) v.findViewById(R.id.user_login_normal_ll)).setOnClickListener(this);
		((LinearLayout) v.findViewById(R.id.user_login_qq_ll)).setOnClickListener(this);
		((LinearLayout) v.findViewById(R.id.user_login_wb_ll)).setOnClickListener(this);

		// Reads mView rather than the parameter, which works only because onCreateView assigns
		// mView before calling Init.
		initThirdPartyLoginIcon();

		userAvatar = (ImageCircular) v.findViewById(R.id.user_head_avatar_vm);
		userAvatar.setOnClickListener(this);
		ViewModelUserEntry setting = (ViewModelUserEntry) v.findViewById(R.id.user_entry_setting_vm);
		setting.SetName(getString(R.string.user_entry_name_setting));
		setting.SetIcon(R.drawable.user_entry_icon_setting);
		setting.setOnClickListener(this);
		ViewModelUserEntry data_synchronization = (ViewModelUserEntry) v.findViewById(R.id.user_entry_data_synchronization_vm);
		data_synchronization.SetName(getString(R.string.user_entry_name_data_synchronization));
		data_synchronization.SetIcon(R.drawable.user_entry_icon_data_synchronization);
		data_synchronization.setOnClickListener(this);
		ViewModelUserEntry about_us = (ViewModelUserEntry) v.findViewById(R.id.user_entry_about_us_vm);
		about_us.NeedDividingline();
		about_us.SetName(getString(R.string.user_entry_name_about_us));
		about_us.SetIcon(R.drawable.user_entry_icon_about_us);
		about_us.setOnClickListener(this);
		ViewModelUserEntry feedback = (ViewModelUserEntry) v.findViewById(R.id.user_entry_feedback_vm);
		feedback.SetName(getString(R.string.user_entry_name_feedback));
		feedback.SetIcon(R.drawable.user_entry_icon_feedback);
		feedback.setOnClickListener(this);
	}

	private void initThirdPartyLoginIcon() {
		// The QQ button is hidden when the QQ app is missing. The Weibo button is hidden only when
		// neither of the two Weibo package names is installed.
		if (!SystemTools.CheckApkExist(mActivity, SystemTools.PACKAGE_QQ)) {
			((LinearLayout) mView.findViewById(R.id.user_login_qq_ll)).setVisibility(View.GONE);
		}
		if (!SystemTools.CheckApkExist(mActivity, SystemTools.PACKAGE_WB_1) && !SystemTools.CheckApkExist(mActivity, SystemTools.PACKAGE_WB_2)) {
			((LinearLayout) mView.findViewById(R.id.user_login_wb_ll)).setVisibility(View.GONE);
		}
	}

	private void initData() {
		initUmeng();

	}

	private void initUmeng() {
		// Creates the login service and registers WeChat and QQ handlers with the SDK before any
		// OAuth request can be made.
		umengLoginControl = UMServiceFactory.getUMSocialService("com.umeng.login");
		UMWXHandler wxHandler = new UMWXHandler(mActivity,SystemTools.THIRD_PARTY_WX_APP_ID,SystemTools.THIRD_PARTY_WX_APP_SECRET);
        wxHandler.addToSocialSDK();
        
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, SystemTools.THIRD_PARTY_QQ_APP_ID,
        		SystemTools.THIRD_PARTY_QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();
	}

	@Override
	public void Refresh() {
		// Login state comes from the DataUserInfo singleton, so changes made elsewhere (for
		// example on the normal login screen) appear here on the next onResume.
		if (DataUserInfo.GetInstance().isLogin()) {
			loginRL.setVisibility(View.VISIBLE);
			unloginLL.setVisibility(View.GONE);
			((TextView) mView.findViewById(R.id.user_head_name_tv)).setText(DataUserInfo.GetInstance().getName());
			// Loads the portrait URL into the circular avatar through the application-wide image
			// loader.
			ApplicationCoinsManage.GetInstance().GetImageLoader().displayImage(DataUserInfo.GetInstance().getPortrait(), userAvatar);
		} else {
			loginRL.setVisibility(View.GONE);
			unloginLL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_normal_ll:
			StartIntent.ToLogin(mActivity);
			break;
		case R.id.user_login_qq_ll:
			oauthVerify(SystemTools.THIRD_PARTY_LOGIN_QQ);
			break;
		case R.id.user_login_wb_ll:
			oauthVerify(SystemTools.THIRD_PARTY_LOGIN_WB);
			break;
		case R.id.user_head_avatar_vm:
			StartIntent.ToUserInfo(mActivity);
			break;
		case R.id.user_entry_setting_vm:
			StartIntent.ToSetting(mActivity);
			break;
		case R.id.user_entry_data_synchronization_vm:
			// Data sync needs a logged-in user; otherwise the tap opens the login screen instead.
			if (DataUserInfo.GetInstance().isLogin()) {
				StartIntent.ToDataSynchronization(mActivity);
			} else {
				StartIntent.ToLogin(mActivity);
			}
			break;
		case R.id.user_entry_about_us_vm:
			StartIntent.ToAboutUs(mActivity);
			break;
		case R.id.user_entry_feedback_vm:
			StartIntent.ToFeedBack(mActivity);
			break;
		default:
			break;
		}
	}

	// type: 0 = WeChat, 1 = QQ, 2 = Sina Weibo
	private void oauthVerify(int type) {
		// Maps the type code to the SDK platform, for example THIRD_PARTY_LOGIN_QQ becomes
		// SHARE_MEDIA.QQ and THIRD_PARTY_LOGIN_WB becomes SHARE_MEDIA.SINA.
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

		umengLoginControl.doOauthVerify(mActivity, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Tip.Toast(mActivity, "授权错误", true);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Tip.Toast(mActivity, "授权成功.", true);
				// Both follow-up calls start from the same success callback. The profile fetch
				// only writes to the log, while openLogin is what actually signs the user in.
				getPlatformInfo(platform);
				openLogin(value, platform);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Tip.Toast(mActivity, "授权取消", true);
			}

			@Override
			public void onStart(SHARE_MEDIA platform) {
				Tip.Toast(mActivity, "授权开始", true);
			}
		});
	}

	private void getPlatformInfo(SHARE_MEDIA platform) {
		umengLoginControl.getPlatformInfo(mActivity, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
				Tip.Toast(mActivity, "获取平台数据开始...", true);
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// With status 200 and a map, each entry is written as key=value on its own
				// CRLF-terminated line. For example, {uid=5, name=a} becomes
				// "uid=5\r\nname=a\r\n", in the map's iteration order, and is logged under
				// "OpenInfo".
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString() + "\r\n");
					}
					L.S("OpenInfo", sb.toString());
				} else {
					L.S("OpenInfo", "发生错误：" + status);
				}
			}
		});
	}
	
	private void openLogin(Bundle value, SHARE_MEDIA platform){
		// Each platform returns its credentials under different bundle keys. Sina uses access_key
		// and uid; QQ uses access_token and openid. Any other platform, WeChat included, falls to
		// default and sends no request.
		switch (platform) {
		case SINA: {
			String accessKey = value.getString("access_key");
			String uId = value.getString("uid");
			// The request is sent only when Judge accepts both values; otherwise the login
			// silently does nothing.
			if (Judge.IsEffectiveCollection(accessKey) && Judge.IsEffectiveCollection(uId)) {
				ReqModelOpenLogin reqModel = new ReqModelOpenLogin(accessKey, uId);
				// The same request model is used for both platforms, with the token first and the
				// user id second; SetWB or SetQQ records which platform it came from.
				reqModel.SetWB();
				HttpManage.Request(reqModel, ackHandler);
			}
			break;
		}
		case QQ: {
			String accessToken = value.getString("access_token");
			String openId = value.getString("openid");
			if (Judge.IsEffectiveCollection(accessToken) && Judge.IsEffectiveCollection(openId)) {
				ReqModelOpenLogin reqModel = new ReqModelOpenLogin(accessToken, openId);
				reqModel.SetQQ();
				HttpManage.Request(reqModel, ackHandler);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which is what lets handleMessage touch views through Refresh.
	 */
	private Handler ackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// API_LOGIN_MOBILE and API_LOGIN_OPEN are handled identically. Other codes and a non-zero error
			// code are ignored with no message to the user.
			switch (msg.what) {
			case HttpUtil.API_LOGIN_MOBILE:
			{
				// The cast assumes HttpManage delivers an AckModelUserInfo in msg.obj for this
				// code.
				AckModelUserInfo ack = (AckModelUserInfo) msg.obj;
				if (ack.getErrorCode() == 0) {
					// The login time and user info are saved before Refresh, so that isLogin
					// already reflects the new user when the views are switched.
					DataPreference.Put(DataPreference.SP_LOGIN_TIME, Time.GetCurrentTime());
					DataUserInfo.GetInstance().SetUserInfo(ack.GetUserInfo());
					Refresh();
				}
			}
				break;
			case HttpUtil.API_LOGIN_OPEN:
			{
				AckModelUserInfo ack = (AckModelUserInfo) msg.obj;
				if (ack.getErrorCode() == 0) {
					DataPreference.Put(DataPreference.SP_LOGIN_TIME, Time.GetCurrentTime());
					DataUserInfo.GetInstance().SetUserInfo(ack.GetUserInfo());
					Refresh();
				}
			}
				break;
			default:
				break;
			}
		}
	};
}
