/*
 * Stand-in for the feedback SDK, which no package registry serves: the entry point to the
 * feedback conversation and the user's contact details, both kept on the device in the app's
 * SharedPreferences. Nothing is sent anywhere.
 *
 * The constructor only stores the context: apps build the agent in an Activity's constructor,
 * before the Activity can be used as a context. It is used later, when data is read or kept.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

	private static final String PREFS = "umeng_fb_user_info";
	private static final String KEY_CONTACT = "contact";

	/** One conversation per process, shared by every agent, so they all see the same list. */
	private static Conversation defaultConversation = null;

	private final Context context;
	private UserInfo userInfo = null;
	private boolean userInfoLoaded = false;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** The application context once it exists, else the context given. */
	private Context appContext() {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (defaultConversation == null) {
				defaultConversation = new Conversation(appContext());
			}
			return defaultConversation;
		}
	}

	/** The contact details last set or kept, or null when there are none. */
	public synchronized UserInfo getUserInfo() {
		if (!userInfoLoaded) {
			userInfo = load();
			userInfoLoaded = true;
		}
		return userInfo;
	}

	/** Sets the contact details and keeps them on the device. */
	public synchronized void setUserInfo(UserInfo info) {
		userInfo = info;
		userInfoLoaded = true;
		save(false);
	}

	/**
	 * Stands for uploading the contact details: writes them to the device and waits for the
	 * write, so it belongs on a background thread. Returns whether the write succeeded.
	 */
	public synchronized boolean updateUserInfo() {
		if (!userInfoLoaded) {
			userInfo = load();
			userInfoLoaded = true;
		}
		return save(true);
	}

	private SharedPreferences prefs() {
		return appContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private UserInfo load() {
		String json = prefs().getString(KEY_CONTACT, null);
		if (json == null) {
			return null;
		}
		Map<String, String> contact = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(json);
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				contact.put(key, o.getString(key));
			}
		} catch (JSONException e) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setContact(contact);
		return info;
	}

	private boolean save(boolean wait) {
		SharedPreferences.Editor editor = prefs().edit();
		Map<String, String> contact = userInfo == null ? null : userInfo.getContact();
		if (contact == null) {
			editor.remove(KEY_CONTACT);
		} else {
			JSONObject o = new JSONObject();
			try {
				for (Map.Entry<String, String> e : contact.entrySet()) {
					if (e.getKey() != null) {
						o.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
					}
				}
			} catch (JSONException e) {
				return false;
			}
			editor.putString(KEY_CONTACT, o.toString());
		}
		if (wait) {
			return editor.commit();
		}
		editor.apply();
		return true;
	}
}
