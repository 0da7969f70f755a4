/*
 * User info screen where the signed-in user changes the nickname and avatar. initData fills both
 * from DataUserInfo. The avatar row opens a dialog that starts the camera or the album, and
 * onActivityResult turns the returned picture into a bitmap for display and into avatarFile.
 * updateUserInfo sends the name with the avatar file when one was picked, and without it
 * otherwise. A successful reply copies id, name and portrait into DataUserInfo and saves them
 * before the screen closes.
 */
package com.cm.coinsmanage34.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelUserInfoUpdate;
import com.cm.coinsmanage34.model.req.ReqModelUpdateUserInfo;
import com.cm.coinsmanage34.tools.Image;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Tip;
import com.cm.coinsmanage34.widget.DialogChooseFor3;
import com.cm.coinsmanage34.widget.ImageCircular;

import java.io.File;

/**
 * 个人信息界面
 * 
 */
public class ActivityUserInfo extends BaseFragmentActivity implements View.OnClickListener, DialogChooseFor3.OnChoosedListener {

	private ImageView userAvatar; //用户头像
	private EditText userName; //用户昵称
	/**
	 * Unset until a camera or album result yields a bitmap; whether it is set decides which
	 * request constructor updateUserInfo uses.
	 */
	private File avatarFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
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
		((TextView) findViewById(R.id.title_name_tv)).setText(getString(R.string.user_info_title));
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.user_info_set_avatar_rl)).setOnClickListener(this);
		// The view is cast to ImageCircular but held as a plain ImageView.
		userAvatar = (ImageCircular) findViewById(R.id.user_info_avatar_vm);
		userAvatar.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.user_info_nickname_et);
		((TextView) findViewById(R.id.user_info_button_tv)).setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Loads the stored portrait through the shared image loader, so the current avatar shows
		// before any new pick.
		ApplicationCoinsManage.GetInstance().GetImageLoader().displayImage(DataUserInfo.GetInstance().getPortrait(), userAvatar);
		userName.setText(DataUserInfo.GetInstance().getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.user_info_set_avatar_rl:
			showChangeAvatarDialog();
			break;
		case R.id.user_info_avatar_vm:
			// 查看头像大图
			StartIntent.ToBDImage(this);
			break;
		case R.id.user_info_button_tv:
			updateUserInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChoosed(DialogChooseFor3.Chooser c) {
		// Any choice other than FIRST or SECOND does nothing.
		switch (c) {
		// 拍摄一张相片
		case FIRST:
			StartIntent.ToCamera(this);
			break;
		// 从相册中选择
		case SECOND:
			StartIntent.ToAlbum(ActivityUserInfo.this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相册选择或拍摄返回
		case StartIntent.REQUEST_CAMERA:
		case StartIntent.REQUEST_ALBUM:
			// Unless the result is OK with an intent, the shown avatar and avatarFile stay as they were.
			if (resultCode == RESULT_OK && Judge.IsEffectiveCollection(data)) {
				Uri originalUri = data.getData();// 获得图片的uri
				if (Judge.IsEffectiveCollection(originalUri)) {
					Bitmap photo = Image.GetBitmap(originalUri, this);
					if (Judge.IsEffectiveCollection(photo)) {//显示图片
						userAvatar.setImageBitmap(photo);
						avatarFile = Image.GetFile(photo);
					} else {
						Tip.Toast(this, Tip.USER_AVATAR_GET_ERROR, true);
					}
				} else {// 拍摄的图片，直接获取bitmap
					// Checks getExtras() for null first, so a result with neither a URI nor extras
					// ends in the error tip instead of an exception.
					Bitmap photo = null == data.getExtras() ? null : (Bitmap) data.getExtras().get("data");
					if (Judge.IsEffectiveCollection(photo)) {
						// Only the extras bitmap is scaled here before it is shown and written to
						// a file; the URI branch uses Image.GetBitmap's result as is.
						photo = Image.ScaleBitmap(photo);
						userAvatar.setImageBitmap(photo);
						avatarFile = Image.GetFile(photo);
					} else {
						Tip.Toast(this, Tip.USER_AVATAR_GET_ERROR, true);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改头像对话框
	 */
	private void showChangeAvatarDialog(){
		DialogChooseFor3 chooser = new DialogChooseFor3(this, SystemTools.CHANGE_AVATAR_CHOOSE_WORDS, this);
		chooser.show();
	}
	
	/**
	 * 更新用户信息
	 */
	private void updateUserInfo(){
		// The nickname is required and the avatar is optional: an empty name stops here even when
		// a new avatar was picked.
		if (!Judge.IsEffectiveCollection(userName.getText().toString())) {
			Tip.Toast(this, Tip.UPDATE_USER_INFO_UNEFFECTIVE_NAME, true);
		} else if (Judge.IsEffectiveCollection(avatarFile)) {
			// The auth ticket from DataUserInfo goes with each update request.
			HttpManage.Request(new ReqModelUpdateUserInfo(DataUserInfo.GetInstance().getAuthTicket(), userName.getText().toString(), avatarFile), ackHandler);
		} else {
			HttpManage.Request(new ReqModelUpdateUserInfo(DataUserInfo.GetInstance().getAuthTicket(), userName.getText().toString()), ackHandler);
		}
	}
	
	/**
	 * Only HttpUtil.API_UPDATE_USER_INFO replies are handled. A non-zero error code leaves the
	 * screen open and the stored data unchanged.
	 */
	private Handler ackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpUtil.API_UPDATE_USER_INFO:
				//接口用户信息修改返回
				AckModelUserInfoUpdate amuiu = (AckModelUserInfoUpdate) msg.obj;
				if (amuiu.getErrorCode() == 0) {
					Tip.Toast(mSelf, Tip.UPDATE_USER_INFO_SUCCESS, true);
					DataUserInfo.GetInstance().setUserId(amuiu.getUserId());
					DataUserInfo.GetInstance().setName(amuiu.getName());
					DataUserInfo.GetInstance().setPortrait(amuiu.getPortrait());
					// Save runs after all three setters, so the saved copy holds the values the
					// server returned rather than the local edits.
					DataUserInfo.GetInstance().Save();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
