/*
 * Stand-in for the feedback SDK, which no package registry serves: the user's contact details
 * sent along with feedback, as label to value.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private Map<String, String> contact;

	/** The contact details, or null when none were set. */
	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
