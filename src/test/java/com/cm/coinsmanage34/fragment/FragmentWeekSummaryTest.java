/*
 * Checks the week summary tab, which shows one row per summary entry of the picked week: four
 * preset titles from SystemTools.SUMMARY_TYPE by default, plus custom rows from the add button.
 * Text typed into the rows survives a tab change. Deleting hides the row on screen, while the
 * store keeps the entry marked for sync.
 */
package com.cm.coinsmanage34.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.dao.DaoSummary;
import com.cm.coinsmanage34.model.ModelSummary;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The week's summary entries, added, edited, deleted and kept across tab and week changes. */
public class FragmentWeekSummaryTest extends AppTestBase {

	@Test
	public void EntriesAddedAndEditedAreKeptWhenTheTabChanges() {
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 1);
		LinearLayout rows = tab.findViewById(R.id.week_summary_list_ll);
		assertEquals(4, rows.getChildCount());
		assertEquals(SystemTools.SUMMARY_TYPE[2], Title(rows, 2));
		Click(tab.findViewById(R.id.title_add_iv));
		// The add button appends a fifth row whose title is an editable text field instead of a
		// preset title.
		assertEquals(5, rows.getChildCount());
		((EditText) rows.getChildAt(4).findViewById(R.id.week_summary_custom_title_et)).setText("跑步");
		((EditText) rows.getChildAt(4).findViewById(R.id.week_summary_detail_et)).setText("5km");
		((EditText) rows.getChildAt(0).findViewById(R.id.week_summary_detail_et)).setText("三体");

		// Leaving for tab 0 and coming back shows the same five rows with the typed custom title
		// and details.
		Tab(main, 0);
		tab = Tab(main, 1);
		rows = tab.findViewById(R.id.week_summary_list_ll);
		assertEquals(5, rows.getChildCount());
		assertEquals("三体", Detail(rows, 0));
		assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.week_summary_custom_title_et).getVisibility());
		assertEquals("跑步", ((TextView) rows.getChildAt(4).findViewById(R.id.week_summary_custom_title_et)).getText().toString());
		assertEquals("5km", Detail(rows, 4));
	}

	@Test
	public void DeleteHidesTheEntryAndKeepsItForSyncAcrossWeeks() {
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 1);
		LinearLayout rows = tab.findViewById(R.id.week_summary_list_ll);
		// A long press asks for confirmation; the positive button hides the row in place and shows
		// a toast.
		rows.getChildAt(1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
		assertEquals("已删除", Toast());

		// another week shows the four preset titles, and coming back shows this week without the entry
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 7);
		// A week ahead shows the four presets again; back on today's week the deleted row is left
		// out, leaving three rows.
		PickDate(tab, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
		assertEquals(4, rows.getChildCount());
		int[] today = Time.GetDate();
		PickDate(tab, today[0], today[1], today[2]);
		assertEquals(3, rows.getChildCount());

		// The sync query returns four entries, exactly one of them with update type 0, and that
		// one carries the deleted row's preset title.
		List<ModelSummary> all = DaoSummary.getInstance().QueryAllSyncRecord(new ModelSummary());
		assertEquals(4, all.size());
		int deleted = 0;
		for (ModelSummary m : all) {
			if (m.getUpdateType() == 0) {
				deleted++;
				assertEquals(SystemTools.SUMMARY_TYPE[1], m.getTitle());
			}
		}
		assertEquals(1, deleted);
	}

	private static String Title(LinearLayout rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.week_summary_title_tv)).getText().toString();
	}

	private static String Detail(LinearLayout rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.week_summary_detail_et)).getText().toString();
	}
}
