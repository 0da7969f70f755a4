/*
 * Checks the record tab's list, which lays out a day as its stored records with a free half-hour
 * slot for each stretch of time they leave uncovered, along with the date selector in the title
 * and the two ways into the editor. Indexes in the assertions come from counting half hours from
 * 00:00.
 */
package com.cm.coinsmanage34.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.activity.ActivityEditRecord;
import com.cm.coinsmanage34.activity.ActivityMain;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Time;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The day's records with the free half hours between them, the date selector, the editor's ways in. */
public class FragmentRecordTest extends AppTestBase {

	@Test
	public void DayShowsRecordsAndFreeHalfHoursInOrder() {
		int[] today = Time.GetDate();
		// The records are stored out of order, 14:30 before 09:00, yet the list shows them by
		// begin time.
		Record(today, 14, 30, 15, 0, 1, "game");
		Record(today, 9, 0, 11, 0, 3, "code");
		ActivityMain main = LaunchMain();
		ListView list = Tab(main, 0).findViewById(R.id.record_list_lv);
		// 48 half hours, less the 4 + 1 the two records cover, plus the two records
		assertEquals(45, list.getAdapter().getCount());
		// Slots 0 to 17 cover 00:00 to 09:00 and the record sits at 18; 11:00 to 14:30 adds seven
		// slots at 19 to 25, so index 25 is 14:00~14:30.
		assertEquals("08:30~09:00", Span(Item(list, 17)));
		assertEquals("code", Item(list, 18).getDetail());
		assertEquals("09:00~11:00", Span(Item(list, 18)));
		assertEquals("11:00~11:30", Span(Item(list, 19)));
		assertEquals("14:00~14:30", Span(Item(list, 25)));
		assertEquals("game", Item(list, 26).getDetail());
		assertEquals("15:00~15:30", Span(Item(list, 27)));
		assertEquals("23:30~24:00", Span(Item(list, 44)));
	}

	@Test
	public void DateSelectorOpensOnTheShownDayAndChangesIt() {
		int[] day = {2026, 3, 9};
		Record(day, 8, 0, 9, 30, 2, "nap");
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 0);
		TextView title = tab.findViewById(R.id.title_name_tv);
		int[] today = Time.GetDate();
		assertEquals(today[0] + "-" + today[1] + "-" + today[2], title.getText().toString());

		PickDate(tab, 2026, 3, 9);
		assertEquals("2026-3-9", title.getText().toString());
		ListView list = tab.findViewById(R.id.record_list_lv);
		// One 08:00~09:30 record covers three half hours, so 48 - 3 + 1 = 46 items; the 16 slots
		// before 08:00 put it at index 16.
		assertEquals(46, list.getAdapter().getCount());
		assertEquals("nap", Item(list, 16).getDetail());

		// the selector opens on the shown day: OK without turning the wheels keeps it
		Click(title);
		Click(LatestDialog().findViewById(R.id.date_selector_ok_iv));
		assertEquals("2026-3-9", title.getText().toString());
	}

	@Test
	public void AddButtonAndSlotOpenTheEditor() {
		ActivityMain main = LaunchMain();
		View tab = Tab(main, 0);
		Click(tab.findViewById(R.id.title_add_iv));
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityEditRecord.class.getName(), add.getComponent().getClassName());
		// The add button sends begin hour -1, meaning a new record.
		assertEquals(-1, add.getIntExtra("beginhour", 0));
		assertEquals("to_edit_record_for_record", add.getStringExtra("to_edit_record"));

		ListView list = tab.findViewById(R.id.record_list_lv);
		// With no records today, index 21 is the slot 21 × 30 minutes after midnight, 10:30, which
		// is sent as the begin time along with today's date.
		list.performItemClick(null, 21, 21);
		Intent slot = shadowOf(main).getNextStartedActivity();
		assertEquals(10, slot.getIntExtra("beginhour", -1));
		assertEquals(30, slot.getIntExtra("beginminute", -1));
		assertEquals(Time.GetDate()[2], slot.getIntExtra("day", -1));
	}

	private static ModelRecord Item(ListView list, int i) {
		return (ModelRecord) list.getAdapter().getItem(i);
	}
}
