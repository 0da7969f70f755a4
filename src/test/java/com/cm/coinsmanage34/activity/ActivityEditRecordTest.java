/*
 * Drives the record editor through its screen and checks what it writes to the record store for
 * one fixed day. Tests reach the editor either from the record tab or straight from an intent
 * built by Open, where a begin hour of -1 asks for a new record and a real hour opens the record
 * that begins then. Save runs a whole new-record flow: kind, begin, end and commit. Stored state
 * is read back through Day and Spans. Clear wipes the day between overlap cases, because each case
 * has to start from a single stored record.
 */
package com.cm.coinsmanage34.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.coinsmanage34.AppTestBase;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.widget.DrumPicker.TimeDrumPicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The record editor, its refusals and how a saved record trims or splits the ones it overlaps. */
public class ActivityEditRecordTest extends AppTestBase {

	/**
	 * Test day as year, month, day; Open puts it in the intent, and Spans and Clear read or wipe
	 * it.
	 */
	private static final int[] DAY = {2026, 3, 10};

	@Test
	public void NewRecordFromAddButtonIsSavedAndReopensFilledIn() {
		ActivityMain main = LaunchMain();
		// Tab 0 is the record tab; its add button opens the editor on today's date as a new
		// record.
		Click(Tab(main, 0).findViewById(R.id.title_add_iv));
		ActivityEditRecord edit = Follow(main, ActivityEditRecord.class);
		assertEquals(edit.getString(R.string.edit_record_new_title), Text(edit, R.id.title_name_tv));
		assertEquals("07:00", Text(edit, R.id.create_record_begin_time_tv));
		// the kind selector opens by itself on a new record
		Click(LatestDialog().findViewById(R.id.record_type_work_rl));
		SetTime(edit, R.id.create_record_begin_time_rl, 9, 0);
		SetTime(edit, R.id.create_record_end_time_rl, 10, 30);
		((EditText) edit.findViewById(R.id.create_record_detail_et)).setText("report");
		Click(edit, R.id.create_record_commit_tv);
		assertTrue(edit.isFinishing());

		ListView list = Tab(main, 0).findViewById(R.id.record_list_lv);
		// With no other record today, the 18 free half hours from 00:00 to 09:00 take indexes 0 to
		// 17, so the new 09:00 record sits at index 18, stored with type 3 for the work kind
		// chosen above.
		ModelRecord saved = (ModelRecord) list.getAdapter().getItem(18);
		assertEquals("09:00~10:30", Span(saved));
		assertEquals(3, saved.getType());
		// Clicking that row opens the same editor in edit mode, with every field filled in from
		// the stored record.
		list.performItemClick(null, 18, 18);
		ActivityEditRecord again = Follow(main, ActivityEditRecord.class);
		assertEquals(again.getString(R.string.edit_record_edit_title), Text(again, R.id.title_name_tv));
		assertEquals("09:00", Text(again, R.id.create_record_begin_time_tv));
		assertEquals("10:30", Text(again, R.id.create_record_end_time_tv));
		assertEquals("高效工作", Text(again, R.id.create_record_type_tv));
		assertEquals("report", Text(again, R.id.create_record_detail_et));
	}

	@Test
	public void EndNotAfterBeginAndNoKindAreRefused() {
		// Equal begin and end count as the end not being after the begin; the commit is refused
		// with a toast, the editor stays open and nothing is stored for the day.
		ActivityEditRecord edit = Open(-1, -1);
		Click(LatestDialog().findViewById(R.id.record_type_rest_rl));
		SetTime(edit, R.id.create_record_begin_time_rl, 9, 0);
		SetTime(edit, R.id.create_record_end_time_rl, 9, 0);
		Click(edit, R.id.create_record_commit_tv);
		assertEquals("结束时间不能晚于开始时间", Toast());
		assertFalse(edit.isFinishing());
		assertTrue(Day(DAY).isEmpty());

		ActivityEditRecord noKind = Open(-1, -1);
		// Cancelling the kind selector leaves no kind set, and commit refuses that even though no
		// time was touched.
		LatestDialog().cancel();
		Click(noKind, R.id.create_record_commit_tv);
		assertEquals("请选择事件类型", Toast());
		assertFalse(noKind.isFinishing());
		assertTrue(Day(DAY).isEmpty());
	}

	@Test
	public void OverlappedRecordsAreCutMovedOrSplit() {
		// cut at its end: 9-12 under a new 11-13
		Record(DAY, 9, 0, 12, 0, 2, "a");
		// Each case saves a work record over one stored type-2 record, then checks the day's spans
		// in begin order; the stored record keeps only the part that lies outside the new span.
		Save(11, 0, 13, 0);
		assertEquals(List.of("09:00~11:00", "11:00~13:00"), Spans());
		Clear();
		// begin moved: 9-11 under a new 8-10
		Record(DAY, 9, 0, 11, 0, 2, "a");
		Save(8, 0, 10, 0);
		assertEquals(List.of("08:00~10:00", "10:00~11:00"), Spans());
		Clear();
		// same begin: 9-12 under a new 9-10
		Record(DAY, 9, 0, 12, 0, 2, "a");
		Save(9, 0, 10, 0);
		assertEquals(List.of("09:00~10:00", "10:00~12:00"), Spans());
		Clear();
		// split in two: 9-12 under a new 10-11
		Record(DAY, 9, 0, 12, 0, 2, "a");
		// A new span strictly inside the old one leaves two pieces of it, one on each side.
		Save(10, 0, 11, 0);
		List<ModelRecord> split = Day(DAY);
		assertEquals(List.of("09:00~10:00", "10:00~11:00", "11:00~12:00"), Spans());
		// The 11:00~12:00 tail is a piece of the old record, so it keeps that record's detail and
		// kind 2, not the new record's values.
		assertEquals("a", split.get(2).getDetail());
		assertEquals(2, split.get(2).getType());
	}

	@Test
	public void CoveredRecordIsDroppedOrKeptHiddenForSync() {
		// This local record lies wholly inside the new 08:00~11:00 span and is removed outright.
		Record(DAY, 9, 0, 10, 0, 2, "local");
		ModelRecord synced = Record(DAY, 10, 0, 10, 30, 2, "synced");
		// The coin id is set on the model, then the record is deleted by begin time and inserted
		// again, so the store holds the synced record with coin id 5.
		synced.setCoinId(5);
		DaoRecord.getInstance().DeleteByBeginTime(synced);
		DaoRecord.getInstance().InsertItem(synced);
		Save(8, 0, 11, 0);
		assertEquals(List.of("08:00~11:00"), Spans());
		ModelRecord all = new ModelRecord();
		all.setForWhat("to_edit_record_for_record");
		// The sync query returns the new record and the covered synced one but not the local one;
		// the synced one keeps its detail with update type 0, while the day's view shows only the
		// new span.
		List<ModelRecord> kept = DaoRecord.getInstance().QueryAllSyncRecord(all);
		assertEquals(2, kept.size());
		ModelRecord hidden = kept.get(0).getCoinId() == 5 ? kept.get(0) : kept.get(1);
		assertEquals(0, hidden.getUpdateType());
		assertEquals("synced", hidden.getDetail());
	}

	@Test
	public void OpenedRecordShortenedOrMovedIsReplaced() {
		Record(DAY, 9, 0, 11, 0, 2, "a");
		// Opening with begin 09:00 loads the stored 09:00~11:00 record; moving its end to 10:00
		// replaces it and leaves no 10:00~11:00 tail.
		ActivityEditRecord edit = Open(9, 0);
		SetTime(edit, R.id.create_record_end_time_rl, 10, 0);
		Click(edit, R.id.create_record_commit_tv);
		assertEquals(List.of("09:00~10:00"), Spans());
		ActivityEditRecord again = Open(9, 0);
		// Moving the begin to 09:30 leaves no 09:00~09:30 piece, so the opened record is replaced
		// rather than trimmed the way an overlapped one is.
		SetTime(again, R.id.create_record_begin_time_rl, 9, 30);
		Click(again, R.id.create_record_commit_tv);
		assertEquals(List.of("09:30~10:00"), Spans());
	}

	/**
	 * Builds the editor intent for DAY; bh and bm of -1 open a new record, and other values open
	 * the record that begins at bh:bm.
	 */
	private ActivityEditRecord Open(int bh, int bm) {
		Intent intent = new Intent().putExtra("year", DAY[0]).putExtra("month", DAY[1]).putExtra("day", DAY[2])
				.putExtra("beginhour", bh).putExtra("beginminute", bm).putExtra("to_edit_record", "to_edit_record_for_record");
		return Robolectric.buildActivity(ActivityEditRecord.class, intent).setup().get();
	}

	/**
	 * Saves a new work record from bh:bm to eh:em on DAY, picking the kind in the selector that
	 * opens first; it fails unless the editor finishes, which means the save was accepted.
	 */
	private void Save(int bh, int bm, int eh, int em) {
		ActivityEditRecord edit = Open(-1, -1);
		Click(LatestDialog().findViewById(R.id.record_type_work_rl));
		SetTime(edit, R.id.create_record_begin_time_rl, bh, bm);
		SetTime(edit, R.id.create_record_end_time_rl, eh, em);
		Click(edit, R.id.create_record_commit_tv);
		assertTrue(edit.isFinishing());
	}

	/**
	 * Clicking a time row opens a selector dialog; the test sets its drum picker directly, and OK
	 * copies the time back to that row.
	 */
	private void SetTime(ActivityEditRecord edit, int row, int hour, int minute) {
		Click(edit, row);
		Dialog selector = LatestDialog();
		TimeDrumPicker picker = selector.findViewById(R.id.time_selector_vm);
		picker.setHour(hour);
		picker.setMinute(minute);
		Click(selector.findViewById(R.id.time_selector_ok_iv));
	}

	/**
	 * Returns the day's records as begin~end strings in the order the store gives them; the tests
	 * expect that order to be by begin time.
	 */
	private static List<String> Spans() {
		List<String> spans = new ArrayList<String>();
		for (ModelRecord m : Day(DAY)) {
			spans.add(Span(m));
		}
		return spans;
	}

	/**
	 * Deletes every record of DAY so the next overlap case starts from a single stored record.
	 */
	private static void Clear() {
		ModelRecord m = new ModelRecord();
		m.setYear(DAY[0]);
		m.setMonth(DAY[1]);
		m.setDay(DAY[2]);
		m.setForWhat("to_edit_record_for_record");
		DaoRecord.getInstance().DeleteByDate(m);
	}

	private static String Text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
