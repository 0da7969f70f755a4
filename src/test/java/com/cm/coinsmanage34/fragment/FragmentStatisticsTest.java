/*
 * Checks the statistics tab's figures per kind and its coin count for a picked date over a day,
 * week, month and year, and sharing them when logged in. Figures count half hours: kinds 1, 3 and
 * 5 fill the happy, work and delay labels, and rest is the period's half hours that no record
 * covers. Period switches the period through the title's popup, and AssertFigures compares every
 * label.
 */
package com.cm.coinsmanage34.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.widget.DialogShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The per-kind figures and coins of a day, week, month and year, and sharing them. */
public class FragmentStatisticsTest extends AppTestBase {

	@Test
	public void FiguresAndCoinsForEachPeriod() {
		// The records are spread so that the week of 2026-3-11 also holds 3-10, March also holds
		// 3-20, and the year also holds July 1.
		Record(new int[]{2026, 3, 10}, 9, 0, 13, 0, 3, "");
		int[] day = {2026, 3, 11};
		Record(day, 9, 0, 19, 0, 3, "");
		Record(day, 20, 0, 21, 30, 5, "");
		Record(day, 7, 0, 8, 0, 1, "");
		Record(new int[]{2026, 3, 20}, 10, 0, 12, 0, 5, "");
		Record(new int[]{2026, 7, 1}, 8, 0, 16, 0, 3, "");
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 2);
		PickDate(tab, 2026, 3, 11);

		// the tab opens on the week chart
		assertEquals("周图表", Text(tab, R.id.title_date_type_iv));
		// Week: work 8 + 20 = 28, delay 3, happy 2, and rest 7 × 48 = 336 less the 33 half hours
		// covered, 303.
		AssertFigures(tab, "2.0", "303.0", "28.0", "0.0", "3.0", "周收获: 2金币");
		Period(tab, R.id.statistics_popup_day_rl);
		assertEquals("日图表", Text(tab, R.id.title_date_type_iv));
		// Day: 10 hours of work give 20, 1.5 hours of delay give 3, one happy hour gives 2, and
		// rest is 48 - 25 = 23.
		AssertFigures(tab, "2.0", "23.0", "20.0", "0.0", "3.0", "日收获: 1金币");
		Period(tab, R.id.statistics_popup_month_rl);
		AssertFigures(tab, "2.0", "1403.0", "28.0", "0.0", "7.0", "月收获: 1金币");
		Period(tab, R.id.statistics_popup_year_rl);
		// Year: July's 16 bring work to 44, delay is 3 + 4 = 7, and rest is 365 × 48 = 17520 less
		// the 53 half hours covered, 17467.
		AssertFigures(tab, "2.0", "17467.0", "44.0", "0.0", "7.0", "年收获: 3金币");
	}

	@Test
	public void DelayBeyondWorkGivesNoCoinsNotLessThanNone() {
		Record(new int[]{2026, 3, 20}, 10, 0, 12, 0, 5, "");
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 2);
		PickDate(tab, 2026, 3, 20);
		Period(tab, R.id.statistics_popup_day_rl);
		// Two hours of delay with no work show 0 coins, not a negative count.
		AssertFigures(tab, "0.0", "44.0", "0.0", "0.0", "4.0", "日收获: 0金币");
	}

	@Test
	public void ShareAsksTheServerForALinkAndPostsIt() throws Exception {
		Register("13900000031", "secret1");
		Record(Time.GetDate(), 8, 0, 18, 0, 3, "");
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 2);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.title_share_iv).getVisibility());
		Period(tab, R.id.statistics_popup_day_rl);
		Click(tab.findViewById(R.id.title_share_iv));
		// The share link comes from the server, so the test waits for the share dialog and then
		// reads its shareUrl.
		WaitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogShare);
		Dialog share = LatestDialog();
		String url = (String) Field(share, "shareUrl");
		assertTrue(url, url.startsWith(BASE_URL));
		// 10 hours of work make 2 coins; the page shows the figures sent
		String page = Get(url);
		assertTrue(page, page.contains("20.0") && page.contains("2"));
		// The QQ target reports success with a toast.
		Click(share.findViewById(R.id.share_qq_ll));
		assertEquals("分享成功", Toast());
	}

	@Test
	public void ShareIsHiddenWhenLoggedOut() {
		ActivityMain main = LaunchMain();
		// With no one logged in, the share button is hidden.
		assertEquals(View.GONE, Tab(main, 2).findViewById(R.id.title_share_iv).getVisibility());
	}

	/**
	 * Opens the period popup from the title button and clicks one of its rows.
	 */
	private void Period(View tab, int row) {
		Click(tab.findViewById(R.id.title_date_type_iv));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Click(popup.getContentView().findViewById(row));
	}

	private void AssertFigures(View tab, String happy, String rest, String work, String havetowork, String delay, String coins) {
		assertEquals(tab.getContext().getString(R.string.edit_record_type_happy) + "(" + happy + ")", Text(tab, R.id.statistics_icon_happy_tv));
		assertEquals(tab.getContext().getString(R.string.edit_record_type_rest) + "(" + rest + ")", Text(tab, R.id.statistics_icon_rest_tv));
		assertEquals(tab.getContext().getString(R.string.edit_record_type_work) + "(" + work + ")", Text(tab, R.id.statistics_icon_work_tv));
		assertEquals(tab.getContext().getString(R.string.edit_record_type_havetowork) + "(" + havetowork + ")", Text(tab, R.id.statistics_icon_havetowork_tv));
		assertEquals(tab.getContext().getString(R.string.edit_record_type_delay) + "(" + delay + ")", Text(tab, R.id.statistics_icon_delay_tv));
		assertEquals(coins, Text(tab, R.id.statistics_gold_tv));
	}

	private static String Text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}
}
