/*
 * Static helpers that open the app's screens from a given activity. Most build a plain explicit
 * intent through the private start helper. The record editor receives its date, start time and
 * mode as extras. The camera and album are opened for a result under the two request codes, so the
 * calling activity gets the image back in onActivityResult.
 */
package com.cm.coinsmanage34.tools;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.cm.coinsmanage34.activity.ActivityAboutUs;
import com.cm.coinsmanage34.activity.ActivityBDImage;
import com.cm.coinsmanage34.activity.ActivityDataSynchronization;
import com.cm.coinsmanage34.activity.ActivityEditRecord;
import com.cm.coinsmanage34.activity.ActivityFeedBack;
import com.cm.coinsmanage34.activity.ActivityFeedBackUserInfo;
import com.cm.coinsmanage34.activity.ActivityLogin;
import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.activity.ActivityRegister;
import com.cm.coinsmanage34.activity.ActivityRetrievePassword;
import com.cm.coinsmanage34.activity.ActivitySetting;
import com.cm.coinsmanage34.activity.ActivityUserInfo;

/**
 * 界面跳转
 */
public class StartIntent {

	// 拍照和相册的请求码, ActivityUserInfo.onActivityResult处理
	public static final int REQUEST_CAMERA = 1000;
	/**
	 * This code must differ from REQUEST_CAMERA so the result handler can tell the two sources
	 * apart.
	 */
	public static final int REQUEST_ALBUM = 1001;

	/**
	 * Builds an explicit intent with no extras or flags; the new screen opens on top of the
	 * caller, which is not finished here.
	 */
	private static void start(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void ToMainActivity(Activity activity) {
		start(activity, ActivityMain.class);
	}

	/**
	 * month从1开始; beginhour和beginminute为-1时表示新建
	 */
	public static void ToCreateRecordActivity(Activity activity, int year, int month, int day, int beginhour,
			int beginminute, String forWhat) {
		// For example, a new record for 2 April 2026 passes year 2026, month 4, day 2, beginhour
		// -1 and beginminute -1.
		Intent intent = new Intent(activity, ActivityEditRecord.class);
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		intent.putExtra("day", day);
		intent.putExtra("beginhour", beginhour);
		intent.putExtra("beginminute", beginminute);
		intent.putExtra("to_edit_record", forWhat);
		activity.startActivity(intent);
	}

	public static void ToLogin(Activity activity) {
		start(activity, ActivityLogin.class);
	}

	public static void ToRegistered(Activity activity) {
		start(activity, ActivityRegister.class);
	}

	public static void ToRetrievePassword(Activity activity) {
		start(activity, ActivityRetrievePassword.class);
	}

	public static void ToUserInfo(Activity activity) {
		start(activity, ActivityUserInfo.class);
	}

	public static void ToSetting(Activity activity) {
		start(activity, ActivitySetting.class);
	}

	public static void ToDataSynchronization(Activity activity) {
		start(activity, ActivityDataSynchronization.class);
	}

	public static void ToAboutUs(Activity activity) {
		start(activity, ActivityAboutUs.class);
	}

	public static void ToFeedBack(Activity activity) {
		start(activity, ActivityFeedBack.class);
	}

	public static void ToFeedBackUserInfo(Activity activity) {
		start(activity, ActivityFeedBackUserInfo.class);
	}

	public static void ToBDImage(Activity activity) {
		start(activity, ActivityBDImage.class);
	}

	public static void ToCamera(Activity activity) {
		// ACTION_IMAGE_CAPTURE is sent without an output Uri, so the camera app returns a small
		// bitmap in the result data rather than writing a file.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public static void ToAlbum(Activity activity) {
		// ACTION_PICK on the external image collection returns the chosen picture as a content Uri
		// in the result data, and Image.GetBitmap takes such a Uri.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}
}
