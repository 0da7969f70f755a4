/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: registers QQ
 * with the app id and key. The stand-in service needs no registration, so this only keeps them.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	private final String appId;
	private final String appKey;
	private boolean added = false;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
		added = true;
	}
}
