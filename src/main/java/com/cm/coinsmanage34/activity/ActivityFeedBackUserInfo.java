/*
 * Edits the contact details, mobile, email and QQ, that go with feedback. The fields are prefilled
 * from DataPreference; saving requires all three to pass Judge.IsEffectiveCollection, writes them
 * into the FeedbackAgent's user info contact map, uploads that on a background thread, stores them
 * locally and closes the screen. If any field fails the check, nothing is saved and the screen
 * stays open.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.tools.Judge;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈信息
 */
public class ActivityFeedBackUserInfo extends BaseFragmentActivity implements View.OnClickListener {

	private EditText userMobile ;
	private EditText userEmail ;
	private EditText userQQ ;
	private TextView saveUserInfo ;
	
	private FeedbackAgent fbAgent;
	
	/**
	 * The agent is created here, before onCreate, so it exists for any later save.
	 */
	public ActivityFeedBackUserInfo(){
		fbAgent = new FeedbackAgent(this) ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_user_info) ;
		Init() ;
	}

	private void Init(){
		initView() ;
		initData() ;
	}
	
	private void initView(){
		TextView name = (TextView) findViewById(R.id.title_name_tv);
		name.setText(getString(R.string.feedback_user_info_title)) ;
		
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE) ;
		back.setOnClickListener(this) ;
		
		userMobile = (EditText) findViewById(R.id.feedback_user_info_mobile_et);
		userEmail = (EditText) findViewById(R.id.feedback_user_info_email_et);
		userQQ = (EditText) findViewById(R.id.feedback_user_info_qq_et);
		
		saveUserInfo = (TextView) findViewById(R.id.feedback_user_info_button_tv);
		saveUserInfo.setOnClickListener(this) ;
	}
	
	private void initData(){
		getData() ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_user_info_button_tv:
			saveUserInfo() ;
			break;
		case R.id.title_back_iv:
			finish() ;
			break;
		default:
			break;
		}
	}
	
	private void saveUserInfo(){
		String mobile = userMobile.getText().toString() ;
		String email = userEmail.getText().toString() ;
		String qq = userQQ.getText().toString() ;
		if (Judge.IsEffectiveCollection(mobile) && Judge.IsEffectiveCollection(email) && Judge.IsEffectiveCollection(qq)) {
			UserInfo info = fbAgent.getUserInfo();
			// A missing user info or contact map is replaced with an empty one, keeping contacts
			// already stored under other keys.
			if (!Judge.IsEffectiveCollection(info)) {
				info = new UserInfo();
			}
			Map<String, String> contact = info.getContact();
			if (!Judge.IsEffectiveCollection(contact)) {
				contact = new HashMap<String, String>();
			}
			// Keys are display labels, so saving again replaces the same three entries.
			contact.put("电话: ", mobile) ;
			contact.put("邮箱: ", email) ;
			contact.put("QQ: ", qq) ;
			info.setContact(contact);
			fbAgent.setUserInfo(info);
			// The upload runs off the main thread; the local save and finish below do not wait for
			// it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					fbAgent.updateUserInfo();
				}
			}).start();
			// Stored locally so getData can prefill the form next time.
			DataPreference.put(DataPreference.SP_USER_MOBILE, mobile) ;
			DataPreference.put(DataPreference.SP_USER_EMAIL, email) ;
			DataPreference.put(DataPreference.SP_USER_QQ, qq) ;
			DataPreference.commit();
			finish() ;
		}
	}
	
	private void getData(){
		userMobile.setText(DataPreference.get(DataPreference.SP_USER_MOBILE, "")) ;
		userEmail.setText(DataPreference.get(DataPreference.SP_USER_EMAIL, "")) ;
		userQQ.setText(DataPreference.get(DataPreference.SP_USER_QQ, "")) ;
	}
}
