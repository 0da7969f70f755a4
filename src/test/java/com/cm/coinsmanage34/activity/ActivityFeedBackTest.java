/*
 * Exercises the feedback screen that the user tab opens: the conversation list, sending a message,
 * and the contact form. Each check of what is kept builds a fresh activity after the first one and
 * reads the list or the fields it shows.
 */
package com.cm.coinsmanage34.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.umeng.fb.model.Reply;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feedback conversation and the contact info. */
public class ActivityFeedBackTest extends AppTestBase {

	@Test
	public void SentMessageIsKeptAfterTheWelcomeReply() {
		ActivityMain main = LaunchMain();
		Click(Tab(main, 3).findViewById(R.id.user_entry_feedback_vm));
		ActivityFeedBack feedback = Follow(main, ActivityFeedBack.class);
		ListView replies = feedback.findViewById(R.id.feedback_reply_lv);
		// A new conversation holds a single developer reply, the welcome message, before anything
		// is sent.
		assertEquals(1, replies.getAdapter().getCount());
		assertEquals("dev_reply", ((Reply) replies.getAdapter().getItem(0)).type);
		((EditText) feedback.findViewById(R.id.feedback_send_content_et)).setText("很好用");
		Click(feedback, R.id.feedback_send_b);
		// Sending appends the message as the second item with status sent and empties the input
		// box.
		assertEquals(2, replies.getAdapter().getCount());
		Reply sent = (Reply) replies.getAdapter().getItem(1);
		assertEquals("很好用", sent.content);
		assertEquals("sent", sent.status);
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_send_content_et)).getText().toString());

		// A second activity instance reads the conversation back, so the sent message outlives the
		// screen that sent it.
		ActivityFeedBack again = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
		ListView kept = again.findViewById(R.id.feedback_reply_lv);
		assertEquals(2, kept.getAdapter().getCount());
		assertEquals("很好用", ((Reply) kept.getAdapter().getItem(1)).content);
	}

	@Test
	public void ContactInfoIsSavedAndShownAgain() {
		ActivityFeedBack feedback = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
		Click(feedback, R.id.feedback_user_info_rl);
		ActivityFeedBackUserInfo info = Follow(feedback, ActivityFeedBackUserInfo.class);
		((EditText) info.findViewById(R.id.feedback_user_info_mobile_et)).setText("13800000000");
		((EditText) info.findViewById(R.id.feedback_user_info_email_et)).setText("a@b.cn");
		((EditText) info.findViewById(R.id.feedback_user_info_qq_et)).setText("10001");
		// Saving the contact form closes it; a new form instance shows all three values again, so
		// they were stored and not only held in the views.
		Click(info, R.id.feedback_user_info_button_tv);
		assertTrue(info.isFinishing());

		ActivityFeedBackUserInfo again = Robolectric.buildActivity(ActivityFeedBackUserInfo.class).setup().get();
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.feedback_user_info_mobile_et)).getText().toString());
		assertEquals("a@b.cn", ((EditText) again.findViewById(R.id.feedback_user_info_email_et)).getText().toString());
		assertEquals("10001", ((EditText) again.findViewById(R.id.feedback_user_info_qq_et)).getText().toString());
	}
}
