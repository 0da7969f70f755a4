/*
 * Robolectric tests that upload records and summaries to the local server, wipe the app to mimic a
 * second install of the same account, log in, download and compare the data. Sync waits for the
 * completion toast, and Reinstall does the wipe and the login. Two more tests check a refused sync
 * and the about page.
 */
package com.cm.coinsmanage34.activity;

import android.webkit.WebView;
import android.widget.EditText;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.dao.DaoSummary;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.model.ModelSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data sync both ways between two installs of one account, and the about page. */
public class ActivityDataSynchronizationTest extends AppTestBase {

	private static final int[] DAY = {2026, 4, 2};

	@Test
	public void RecordsAndSummariesMadeOnOneInstallComeDownToAnother() throws Exception {
		Register("13900000021", "secret1");
		Record(DAY, 9, 0, 10, 0, 3, "写代码");
		Record(DAY, 21, 0, 22, 30, 1, "电影");
		ModelSummary summary = new ModelSummary();
		summary.setUpdateType(1);
		summary.setYear(DAY[0]);
		summary.setMonth(DAY[1]);
		summary.setDay(DAY[2]);
		// The summary takes its week from a stored record of that day, so both fall in the same
		// week for QueryByWeek.
		summary.setWeekOfYear(Day(DAY).get(0).getWeekOfYear());
		// The title holds ideographic spaces and trailing blanks, and it must come back unchanged
		// after the round trip.
		summary.setTitle("本周看过的电影 \u3000\u3000 ");
		summary.setDetail("星际穿越");
		DaoSummary.getInstance().InsertItem(summary);
		Sync();
		List<ModelRecord> synced = Day(DAY);
		// After upload, the first record's update type has moved from 1 to 2 and it carries a
		// positive server id.
		assertEquals(2, synced.get(0).getUpdateType());
		assertTrue(synced.get(0).getCoinId() > 0);

		Reinstall("13900000021", "secret1");
		assertTrue(Day(DAY).isEmpty());
		Sync();
		List<ModelRecord> down = Day(DAY);
		assertEquals(2, down.size());
		// Day sorts by start time, so the 09:00 record comes first.
		assertEquals("09:00~10:00", Span(down.get(0)));
		assertEquals("写代码", down.get(0).getDetail());
		assertEquals(3, down.get(0).getType());
		assertEquals("21:00~22:30", Span(down.get(1)));
		assertEquals(1, down.get(1).getType());
		List<ModelSummary> week = DaoSummary.getInstance().QueryByWeek(summary);
		assertEquals(1, week.size());
		assertEquals("星际穿越", week.get(0).getDetail());
		assertEquals(summary.getTitle(), week.get(0).getTitle());
	}

	@Test
	public void ManyRecordsGoUpInBatchesAndComeDownPageByPage() throws Exception {
		Register("13900000022", "secret1");
		// Five days of 24 half-hour records make 120 in all. The type cycles from 1 to 5 by hour,
		// so hour 23 gets 1 + 3 = 4.
		for (int d = 1; d <= 5; d++) {
			for (int h = 0; h < 24; h++) {
				Record(new int[]{2026, 5, d}, h, 0, h, 30, 1 + h % 5, "r" + h);
			}
		}
		Sync();
		Reinstall("13900000022", "secret1");
		Sync();
		for (int d = 1; d <= 5; d++) {
			List<ModelRecord> day = Day(new int[]{2026, 5, d});
			assertEquals(24, day.size());
			assertEquals("r23", day.get(23).getDetail());
			assertEquals(4, day.get(23).getType());
		}
	}

	@Test
	public void RefusedSyncClosesTheLoadingDialog() throws Exception {
		Register("13900000023", "secret1");
		// A ticket the server does not accept makes it refuse the sync.
		DataUserInfo.GetInstance().setAuthTicket("expired");
		ActivityDataSynchronization sync = Robolectric.buildActivity(ActivityDataSynchronization.class).setup().get();
		Click(sync, R.id.data_synchronization_begin_tv);
		WaitFor(() -> "您需要先登录".equals(Toast()));
		// Idle(0) runs the tasks already queued, so the dialog's dismissal is processed before the
		// check.
		Idle(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A fresh install of the same account, logged in through the login screen. */
	private void Reinstall(String mobile, String password) throws Exception {
		// Deleting the database, clearing preferences and resetting the singletons leaves no local
		// trace of the first install.
		RuntimeEnvironment.getApplication().deleteDatabase("cm_db");
		DataPreference.clear();
		DataPreference.commit();
		FreshInstall();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_et)).setText(mobile);
		((EditText) login.findViewById(R.id.login_user_password_et)).setText(password);
		Click(login, R.id.login_button_tv);
		WaitFor(() -> login.isFinishing());
	}

	private void Sync() throws Exception {
		ActivityDataSynchronization sync = Robolectric.buildActivity(ActivityDataSynchronization.class).setup().get();
		// Counting toasts first keeps an older completion toast from ending the wait early.
		int toasts = ShadowToast.shownToastCount();
		Click(sync, R.id.data_synchronization_begin_tv);
		WaitFor(() -> ShadowToast.shownToastCount() > toasts && "数据同步完毕".equals(Toast()));
	}

	@Test
	public void AboutLoadsTheServersIntroductionPage() throws Exception {
		ActivityMain main = LaunchMain();
		Click(Tab(main, 3).findViewById(R.id.user_entry_about_us_vm));
		ActivityAboutUs about = Follow(main, ActivityAboutUs.class);
		WebView page = about.findViewById(R.id.about_us_wv);
		String url = shadowOf(page).getLastLoadedUrl();
		// The about page's address is built from the same base URL the app is pointed at.
		assertEquals(BASE_URL + "page/introduction", url);
		assertTrue(Get(url).contains("<html"));
	}
}
