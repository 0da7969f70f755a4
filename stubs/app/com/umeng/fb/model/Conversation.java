/*
 * Stand-in for the feedback SDK, which no package registry serves: the conversation between the
 * user and the developer. Its replies are kept on the device as JSON in the app's
 * SharedPreferences, so they survive closing and reopening the feedback screen. There is no
 * server: sync only marks the user's waiting replies as sent and never receives developer
 * replies.
 */
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private static final String PREFS = "umeng_fb_conversation";
	private static final String KEY_REPLIES = "replies";

	private final Context context;
	private final List<Reply> replies = new ArrayList<Reply>();

	/** Made by FeedbackAgent, with a context that is already usable; loads the kept replies. */
	public Conversation(Context context) {
		this.context = context;
		load();
	}

	/** The replies, oldest first. This is the live list. */
	public List<Reply> getReplyList() {
		return replies;
	}

	/** Adds a reply in created_at order (after any with the same time) and keeps it. */
	public synchronized void addReply(Reply reply) {
		if (reply == null) {
			return;
		}
		int i = replies.size();
		while (i > 0 && replies.get(i - 1).created_at > reply.created_at) {
			i--;
		}
		replies.add(i, reply);
		save();
	}

	/** Adds a message from the user, waiting to be sent. */
	public void addUserReply(String content) {
		addReply(new Reply(content, "not_sent", "user_reply", System.currentTimeMillis()));
	}

	/**
	 * Marks the user's replies that are not sent yet as sent, keeps the list and reports them,
	 * on the calling thread. No developer replies ever arrive, so onReceiveDevReply gets an empty
	 * list.
	 */
	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>();
		synchronized (this) {
			for (Reply r : replies) {
				if (!"dev_reply".equals(r.type) && !"sent".equals(r.status)) {
					r.status = "sent";
					sent.add(r);
				}
			}
			if (!sent.isEmpty()) {
				save();
			}
		}
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void load() {
		String json = prefs().getString(KEY_REPLIES, null);
		if (json == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				replies.add(new Reply(o.optString("content", ""), o.optString("status", "sent"),
						o.optString("type", "user_reply"), o.optLong("created_at", 0L)));
			}
		} catch (JSONException e) {
			// A damaged record is dropped; the conversation starts again empty.
			replies.clear();
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply r : replies) {
				JSONObject o = new JSONObject();
				o.put("content", r.content == null ? "" : r.content);
				o.put("status", r.status == null ? "" : r.status);
				o.put("type", r.type == null ? "" : r.type);
				o.put("created_at", r.created_at);
				array.put(o);
			}
		} catch (JSONException e) {
			return;
		}
		prefs().edit().putString(KEY_REPLIES, array.toString()).apply();
	}
}
