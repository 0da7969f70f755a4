/*
 * Stand-in for the feedback SDK, which no package registry serves: told what a sync of the
 * conversation did.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	/** The user's replies that this sync delivered. */
	void onSendUserReply(List<Reply> replies);

	/** Developer replies that this sync received. */
	void onReceiveDevReply(List<Reply> replies);
}
