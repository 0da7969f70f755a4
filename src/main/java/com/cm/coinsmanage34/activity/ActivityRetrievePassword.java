/*
 * Password reset screen: the user enters a mobile number, requests an SMS code, then submits
 * mobile, new password and code. Both requests are sent through HttpManage, and replies come back
 * to ackHandler. A successful SMS-code reply stores verifyId, which the reset request later
 * carries. A successful reset reply shows a tip and closes the screen, and a failed one leaves it
 * open. Unlike registration, the password is only checked for being present, not for length.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelResultSuccess;
import com.cm.coinsmanage34.model.ack.AckModelSmsCode;
import com.cm.coinsmanage34.model.req.ReqModelResetPassword;
import com.cm.coinsmanage34.model.req.ReqModelSmsCode;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Tip;

/**
 * 找回密码界面
 * 
 */
public class ActivityRetrievePassword extends BaseFragmentActivity implements View.OnClickListener {

	private TextView smsCodeTv;
	/**
	 * Set from each successful SMS-code reply; it starts empty from initData and stays empty if
	 * the reset is sent before any code reply succeeds.
	 */
	private String verifyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		Init();
	}
	
	/**
	 * 初始化
	 */
	private void Init(){
		initView();
		initData();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		((TextView) findViewById(R.id.title_name_tv)).setText(getString(R.string.retrieve_password_title));
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		smsCodeTv = (TextView) findViewById(R.id.retrieve_password_get_verification_code_tv);
		smsCodeTv.setOnClickListener(this);
		((TextView) findViewById(R.id.retrieve_password_button_tv)).setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		verifyId = "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.retrieve_password_get_verification_code_tv:
			getSmsCode();
			break;
		case R.id.retrieve_password_button_tv:
			resetPassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取手机验证
	 */
	private void getSmsCode(){
		EditText mobile = (EditText) findViewById(R.id.retrieve_password_mobile_et);
		if (!Judge.IsEffectiveCollection(mobile.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_MOBILE, true);
		} else {
			// The reply arrives in ackHandler as HttpUtil.API_SMS_CODE. Repeated taps each send a
			// fresh request.
			HttpManage.Request(new ReqModelSmsCode(mobile.getText().toString(), "1"), ackHandler);
		}
	}
	
	/**
	 * 密码重置
	 */
	private void resetPassword(){
		EditText mobile = (EditText) findViewById(R.id.retrieve_password_mobile_et);
		EditText password = (EditText) findViewById(R.id.retrieve_password_password_et);
		EditText smscode = (EditText) findViewById(R.id.retrieve_password_verification_code_et);
		// Checks stop at the first failure, so only one tip shows, in the order mobile, password,
		// code. The mobile and password tips reuse the register tip constants.
		if (!Judge.IsEffectiveCollection(mobile.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_MOBILE, true);
		} else if (!Judge.IsEffectiveCollection(password.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_PASSWORD, true);
		} else if (!Judge.IsEffectiveCollection(smscode.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_SMS_CODE, true);
		} else {
			// The latest verifyId goes out with the mobile, new password and code.
			HttpManage.Request(new ReqModelResetPassword(mobile.getText().toString(), password.getText().toString(), smscode.getText().toString(), verifyId), ackHandler);
		}
	}
	
	/**
	 * msg.what picks the reply type and msg.obj holds the matching model. A non-zero error code is
	 * ignored and the screen stays open.
	 */
	private Handler ackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpUtil.API_SMS_CODE:
				//接口发送验证码返回
				AckModelSmsCode amsc = (AckModelSmsCode) msg.obj;
				if (amsc.getErrorCode() == 0) {
					verifyId = amsc.getVerifyId();
				}
				break;
			case HttpUtil.API_RESET_PASSWORD:
				//接口密码重置返回
				AckModelResultSuccess amrs = (AckModelResultSuccess) msg.obj;
				if (amrs.getErrorCode() == 0) {
					// Success is the only reply that closes the screen.
					Tip.Toast(mSelf, Tip.RESET_PASSWORD_SUCCESS, true);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
