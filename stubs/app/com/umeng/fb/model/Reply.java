/*
 * Stand-in for the feedback SDK, which no package registry serves: one message of a feedback
 * conversation. type is "user_reply" or "dev_reply"; status is "not_sent", "sending" or "sent";
 * created_at is in milliseconds since the epoch.
 */
package com.umeng.fb.model;

public class Reply {

	public String content;
	public String status;
	public String type;
	public long created_at;

	public Reply(String content, String status, String type, long created_at) {
		this.content = content;
		this.status = status;
		this.type = type;
		this.created_at = created_at;
	}
}
