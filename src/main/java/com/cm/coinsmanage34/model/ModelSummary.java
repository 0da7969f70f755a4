/*
 * Holds one summary and converts it between a Cursor row, ContentValues built through CV for
 * storage, and a JSONObject. The Cursor constructor and getContentValues use the same column
 * constants, with the summary's own update time kept under ut because CV writes its construction
 * time under updateTime. In JSON, the stored date is replaced by the start and end dates of its
 * week, which Time computes from a Calendar set to Year, Month and Day. The Title is mapped to an
 * index in SystemTools.SUMMARY_TYPE.
 */
package com.cm.coinsmanage34.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelSummary implements Serializable {

	public final int UPDATE_TYPE_SYNC_DEL = 0;
	public final int UPDATE_TYPE_SYNC_UPDATE = 1;
	public final int UPDATE_TYPE_LOC = 2;

	public final String SUMMARY_ID = "summaryId";
	public final String UPDATETIME = "updateTime";
	public final String UPDATETIME_FOR_DB = "ut";
	public final String UPDATETYPE = "updateType";
	public final String YEAR = "year";
	public final String MONTH = "month";
	public final String WEEK_OF_YEAR = "weekofyear";
	public final String DAY = "day";
	public final String TITLE = "title";
	public final String DETAIL = "detail";

	private int summaryId;
	private String updateTime;
	private int updateType;
	private int Year;
	private int Month;
	private int weekOfYear;
	private int Day;
	private String Title;
	private String Detail;

	public ModelSummary() {
	}

	/**
	 * Reads the cursor's current row; the caller must position it on a row containing every column
	 * named below.
	 */
	public ModelSummary(Cursor cursor) {
		this.summaryId = cursor.getInt(cursor.getColumnIndex(SUMMARY_ID));
		this.updateTime = cursor.getString(cursor.getColumnIndex(UPDATETIME_FOR_DB));
		this.updateType = cursor.getInt(cursor.getColumnIndex(UPDATETYPE));
		this.Year = cursor.getInt(cursor.getColumnIndex(YEAR));
		this.Month = cursor.getInt(cursor.getColumnIndex(MONTH));
		this.weekOfYear = cursor.getInt(cursor.getColumnIndex(WEEK_OF_YEAR));
		this.Day = cursor.getInt(cursor.getColumnIndex(DAY));
		this.Title = cursor.getString(cursor.getColumnIndex(TITLE));
		this.Detail = cursor.getString(cursor.getColumnIndex(DETAIL));
	}

	/**
	 * Fields that Judge.IsEffectiveCollection rejects are left out of the returned values instead
	 * of being stored.
	 */
	public ContentValues getContentValues() {
		CV cv = new CV();
		cv.put(SUMMARY_ID, summaryId);
		cv.put(UPDATETIME_FOR_DB, updateTime);
		cv.put(UPDATETYPE, updateType);
		cv.put(YEAR, Year);
		cv.put(MONTH, Month);
		cv.put(WEEK_OF_YEAR, weekOfYear);
		cv.put(DAY, Day);
		cv.put(TITLE, Title);
		cv.put(DETAIL, Detail);
		return cv.get();
	}

	public int getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(int summaryId) {
		this.summaryId = summaryId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public int getWeekOfYear() {
		return weekOfYear;
	}

	public void setWeekOfYear(int weekofyear) {
		this.weekOfYear = weekofyear;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	/**
	 * Calendar months start at zero, so Month 3 is passed as 2; the time of day stays at the
	 * moment of the call and only the date drives Time.GetWeekStartDate.
	 */
	public String getStartDate() {
		Calendar staDate = Calendar.getInstance();
		staDate.set(Year, Month - 1, Day);
		return Time.GetWeekStartDate(staDate);
	}

	/**
	 * Same date setup as getStartDate, but hands the Calendar to Time.GetWeekEndDate.
	 */
	private String getEndDate() {
		Calendar endDate = Calendar.getInstance();
		endDate.set(Year, Month - 1, Day);
		return Time.GetWeekEndDate(endDate);
	}

	/**
	 * Returns the index of the first SUMMARY_TYPE entry equal to Title, or 4 when no entry
	 * matches, for example when Title is null.
	 */
	private int getType() {
		int type = 4;
		for (int i = 0; i < SystemTools.SUMMARY_TYPE.length; i++) {
			if (SystemTools.SUMMARY_TYPE[i].equals(Title)) {
				type = i;
				break;
			}
		}
		return type;
	}

	public final String JSON_START_DATE = "startDate";
	public final String JSON_END_DATE = "endDate";
	public final String JSON_TYPE = "type";
	public final String JSON_SUMMARY = "summary";

	/**
	 * A JSONException is only printed, so the returned object may hold just the keys put before
	 * the failure.
	 */
	public JSONObject GetJO() {
		JSONObject jo = new JSONObject();
		try {
			jo.put(SUMMARY_ID, summaryId);
			jo.put(JSON_START_DATE, getStartDate());
			jo.put(JSON_END_DATE, getEndDate());
			jo.put(JSON_TYPE, getType());
			// A Title rejected by Judge.IsEffectiveCollection is sent as an empty string, keeping
			// the title key present.
			if (Judge.IsEffectiveCollection(Title))
				jo.put(TITLE, Title);
			else
				jo.put(TITLE, "");
			// Detail is sent under the summary key rather than detail, and falls back to an empty
			// string.
			if (Judge.IsEffectiveCollection(Detail))
				jo.put(JSON_SUMMARY, Detail);
			else
				jo.put(JSON_SUMMARY, "");
			jo.put(UPDATETYPE, updateType);
			// In JSON the summary's update time uses the updateTime key, not the ut column name
			// used in storage.
			jo.put(UPDATETIME, updateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
