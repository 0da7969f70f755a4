/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: registers
 * WeChat (friends, or Moments after setToCircle(true)) with the app id and secret. The stand-in
 * service needs no registration, so this only keeps them.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final String appId;
	private final String appSecret;
	private boolean toCircle = false;
	private boolean added = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
