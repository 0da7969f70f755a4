/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: sign-in and
 * share without any platform app or server. Every callback runs at once on the calling thread.
 *
 * Sign-in always succeeds. Each platform gets a user id made once and kept in the app's
 * SharedPreferences, so signing in again gives the same account; the token is new each time.
 * The bundle uses the keys of the platform's real answer: Sina Weibo "access_key" and "uid",
 * the others "access_token" and "openid". A share succeeds (code 200) when content was set with
 * setShareMedia, and fails with 40000 otherwise; nothing is posted anywhere.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final String PREFS = "umeng_social_accounts";
	private static final int STATUS_OK = 200;
	private static final int STATUS_NO_CONTENT = 40000;
	private static final int STATUS_FAILED = 40001;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private final String descriptor;
	private BaseShareContent shareContent = null;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		if (context == null || platform == null) {
			listener.onError(new SocializeException("No context or platform to sign in with"),
					platform);
			return;
		}
		listener.onStart(platform);
		String id = keptId(context, platform);
		String token = randomHex(32);
		Bundle value = new Bundle();
		if (platform == SHARE_MEDIA.SINA) {
			value.putString("access_key", token);
			value.putString("uid", id);
		} else {
			value.putString("access_token", token);
			value.putString("openid", id);
		}
		listener.onComplete(value, platform);
	}

	/** Answers with the platform's kept user id (and the platform's name). */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		if (context == null || platform == null) {
			listener.onComplete(STATUS_FAILED, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", keptId(context, platform));
		info.put("platform", platform.name());
		listener.onComplete(STATUS_OK, info);
	}

	/** Keeps the content that the next postShare shares. */
	public void setShareMedia(BaseShareContent content) {
		shareContent = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		int code = shareContent != null && platform != null ? STATUS_OK : STATUS_NO_CONTENT;
		listener.onComplete(platform, code, new SocializeEntity(descriptor));
	}

	/** The platform's user id, made on first use and kept on the device. */
	private static synchronized String keptId(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "id_" + platform.name();
		String id = prefs.getString(key, null);
		if (id == null) {
			if (platform == SHARE_MEDIA.SINA) {
				// A numeric id of ten digits, not starting with 0.
				id = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 9000000000L));
			} else {
				id = randomHex(32);
			}
			prefs.edit().putString(key, id).apply();
		}
		return id;
	}

	private static String randomHex(int length) {
		char[] out = new char[length];
		for (int i = 0; i < length; i++) {
			out[i] = HEX[RANDOM.nextInt(16)];
		}
		return new String(out);
	}
}
