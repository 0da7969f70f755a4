/*
 * Registration screen where the user enters a mobile number, asks for an SMS code, then submits
 * mobile, password and code. Both requests go through HttpManage with ackHandler as the reply
 * target. A successful SMS-code reply stores verifyId, and the register request sends it along. A
 * successful register reply stores the user info in DataUserInfo, opens the user info screen and
 * closes this one. Nothing forces the code request to come first: register can be submitted while
 * verifyId is still the empty string set in initData.
 */
package com.cm.coinsmanage34.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelSmsCode;
import com.cm.coinsmanage34.model.ack.AckModelUserInfo;
import com.cm.coinsmanage34.model.req.ReqModelRegister;
import com.cm.coinsmanage34.model.req.ReqModelSmsCode;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.Tip;

/**
 * 注册界面
 * 
 */
public class ActivityRegister extends BaseFragmentActivity implements View.OnClickListener {

	private TextView smsCodeTv;
	/**
	 * Set from each successful SMS-code reply, so the register request carries the most recent id;
	 * starts empty.
	 */
	private String verifyId;
	/**
	 * Checked only after the emptiness checks pass: a 5-character password is rejected, a
	 * 6-character one passes.
	 */
	private final int PASSWORD_SIZE_MIN = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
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
		((TextView) findViewById(R.id.title_name_tv)).setText(getString(R.string.register_title));
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		smsCodeTv = (TextView) findViewById(R.id.register_get_verification_code_tv);
		smsCodeTv.setOnClickListener(this);
		((TextView) findViewById(R.id.register_button_tv)).setOnClickListener(this);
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
		case R.id.register_get_verification_code_tv:
			getSmsCode();
			break;
		case R.id.register_button_tv:
			Register();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取手机验证
	 */
	private void getSmsCode(){
		EditText mobile = (EditText) findViewById(R.id.register_mobile_et);
		if (!Judge.IsEffectiveCollection(mobile.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_MOBILE, true);
		} else {
			// The reply comes back to ackHandler under HttpUtil.API_SMS_CODE. Nothing here blocks
			// repeated taps, so each tap sends a new request.
			HttpManage.Request(new ReqModelSmsCode(mobile.getText().toString(), "1"), ackHandler);
		}
	}
	
	/**
	 * 注册
	 */
	private void Register(){
		EditText mobile = (EditText) findViewById(R.id.register_mobile_et);
		EditText password = (EditText) findViewById(R.id.register_password_et);
		EditText smscode = (EditText) findViewById(R.id.register_verification_code_et);
		// The checks stop at the first failure, so at most one toast shows, in the order mobile,
		// password, code, password length. An empty password therefore gets the missing-password
		// tip, not the length tip.
		if (!Judge.IsEffectiveCollection(mobile.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_MOBILE, true);
		} else if (!Judge.IsEffectiveCollection(password.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_PASSWORD, true);
		} else if (!Judge.IsEffectiveCollection(smscode.getText().toString())) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_SMS_CODE, true);
		} else if (PASSWORD_SIZE_MIN > password.getText().toString().length()) {
			Tip.Toast(this, Tip.REGISTER_UNEFFECTIVE_PASSWORD_SIZE, true);
		} else {
			// verifyId is empty here if no SMS-code reply has succeeded yet.
			HttpManage.Request(new ReqModelRegister(mobile.getText().toString(), password.getText().toString(), smscode.getText().toString(), verifyId), ackHandler);
		}
	}
	
	/**
	 * msg.what names the API that answered, and msg.obj is cast to that API's reply model. A reply
	 * with a non-zero error code changes nothing and leaves the screen open.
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
			case HttpUtil.API_SMS_REGISTER:
				//接口注册返回
				AckModelUserInfo amui = (AckModelUserInfo) msg.obj;
				if (amui.getErrorCode() == 0) {
					// The user info is stored before the next screen starts, so that screen can
					// read it from DataUserInfo.
					DataUserInfo.GetInstance().SetUserInfo(amui.GetUserInfo());
					Tip.Toast(mSelf, Tip.REGISTER_SUCCESS, true);
					StartIntent.ToUserInfo((Activity) mSelf);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
