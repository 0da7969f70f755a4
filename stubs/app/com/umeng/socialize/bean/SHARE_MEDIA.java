/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: the platforms
 * the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	QQ,
	SINA
}
