/*
 * Holds one time-block record and converts it between three forms: a row read from a Cursor, a
 * ContentValues built through CV for writing back, and a JSONObject with formatted start and end
 * timestamps. The Cursor constructor and getContentValues use the same column constants, so a
 * record written out can be read back field for field. The record's own update time travels under
 * the ut column, because CV already writes its construction time under updateTime. getBeginValue
 * and getEndValue round minutes to half hours, and getTimeValue subtracts them to get the block
 * length in hours.
 */
package com.cm.coinsmanage34.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Time;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelRecord implements Serializable {

	public final int UPDATE_TYPE_SYNC_DEL = 0;
	public final int UPDATE_TYPE_SYNC_UPDATE = 1;
	public final int UPDATE_TYPE_LOC = 2;
	// 本地数据库更新
	
	public final String COINID="coinId";
	public final String UPDATETIME="updateTime";
	/**
	 * Column for the record's own update time; the updateTime key in stored rows is filled by CV
	 * instead.
	 */
	public final String UPDATETIME_FOR_DB="ut";
	public final String UPDATETYPE="updateType";
	public final String YEAR="year";
	public final String MONTH="month";
	public final String WEEK_OF_YEAR="weekofyear";
	public final String DAY="day";
	public final String BEGIN_HOUR="beginhour";
	public final String BEGIN_MINUTE="beginminute";
	public final String END_HOUR="endhour";
	public final String END_MINUTE="endminute";
	public final String TYPE="type";
	public final String DETAIL="detail";
	public final String FORWHAT="forWhat";
	public final String JSON_START_TIME="startTime";
	public final String JSON_END_TIME="endTime";
	public final String JSON_TYPE="type";
	public final String JSON_DESCRIPTION="description";

	private int coinId;
	private String updateTime;
	private int updateType;
	private int Year;
	private int Month;
	private int weekOfYear;
	private int Day;
	private int beginHour;
	private int beginMinute;
	private int endHour;
	private int endMinute;
	private int Type;
	private String Detail;
	private String forWhat;

	/**
	 * Reads whichever row the cursor is positioned on, so the caller must move it to a row holding
	 * every column named below first.
	 */
	public ModelRecord(Cursor c) {
		this.coinId = c.getInt(c.getColumnIndex(COINID));
		this.updateTime = c.getString(c.getColumnIndex(UPDATETIME_FOR_DB));
		this.updateType = c.getInt(c.getColumnIndex(UPDATETYPE));
		this.Year = c.getInt(c.getColumnIndex(YEAR));
		this.Month = c.getInt(c.getColumnIndex(MONTH));
		this.weekOfYear = c.getInt(c.getColumnIndex(WEEK_OF_YEAR));
		this.Day = c.getInt(c.getColumnIndex(DAY));
		this.beginHour = c.getInt(c.getColumnIndex(BEGIN_HOUR));
		this.beginMinute = c.getInt(c.getColumnIndex(BEGIN_MINUTE));
		this.endHour = c.getInt(c.getColumnIndex(END_HOUR));
		this.endMinute = c.getInt(c.getColumnIndex(END_MINUTE));
		this.Type = c.getInt(c.getColumnIndex(TYPE));
		this.Detail = c.getString(c.getColumnIndex(DETAIL));
		this.forWhat = c.getString(c.getColumnIndex(FORWHAT));
	}

	public ModelRecord() {
	}

	/**
	 * Each int field is boxed and goes through CV.put, so any value Judge.IsEffectiveCollection
	 * rejects is omitted from the result rather than written.
	 */
	public ContentValues getContentValues() {
		CV cv = new CV();
		cv.put(COINID, coinId);
		cv.put(UPDATETIME_FOR_DB, updateTime);
		cv.put(UPDATETYPE, updateType);
		cv.put(YEAR, Year);
		cv.put(MONTH, Month);
		cv.put(WEEK_OF_YEAR, weekOfYear);
		cv.put(DAY, Day);
		cv.put(BEGIN_HOUR, beginHour);
		cv.put(BEGIN_MINUTE, beginMinute);
		cv.put(END_HOUR, endHour);
		cv.put(END_MINUTE, endMinute);
		cv.put(TYPE, Type);
		cv.put(DETAIL, Detail);
		cv.put(FORWHAT, forWhat);
		return cv.get();
	}

	public int getCoinId() {
		return coinId;
	}

	public void setCoinId(int coinId) {
		this.coinId = coinId;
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

	public int getBeginHour() {
		return beginHour;
	}

	public void setBeginHour(int beginHour) {
		this.beginHour = beginHour;
	}

	public int getBeginMinute() {
		return beginMinute;
	}

	public void setBeginMinute(int beginMinute) {
		this.beginMinute = beginMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getForWhat() {
		return forWhat;
	}

	public void setForWhat(String forwhat) {
		this.forWhat = forwhat;
	}

	/**
	 * Any nonzero minute counts as half an hour: 9:00 gives 9.0, while 9:15 and 9:45 both give
	 * 9.5.
	 */
	public float getBeginValue() {
		return (float) (beginHour + (beginMinute == 0 ? 0 : 0.5));
	}

	public float getEndValue() {
		return (float) (endHour + (endMinute == 0 ? 0 : 0.5));
	}

	/**
	 * Length in hours, e.g. 9:30 to 11:00 gives 11.0 − 9.5 = 1.5; an end before the begin yields a
	 * negative value.
	 */
	public float getTimeValue() {
		return getEndValue() - getBeginValue();
	}

	/**
	 * If a JSONException occurs it is only printed, so the caller can receive a partly filled
	 * object.
	 */
	public JSONObject GetJO() {
		JSONObject jo = new JSONObject();
		try {
			jo.put(COINID, coinId);
			// Start and end share Year, Month and Day and always end in seconds 00, so a block
			// cannot cross midnight in this form.
			jo.put(
					JSON_START_TIME,
					Year + "-" + Time.SerializedTime(Month) + "-"
							+ Time.SerializedTime(Day) + " "
							+ Time.SerializedTime(beginHour) + ":"
							+ Time.SerializedTime(beginMinute) + ":"
							+ "00");
			jo.put(
					JSON_END_TIME,
					Year + "-" + Time.SerializedTime(Month) + "-"
							+ Time.SerializedTime(Day) + " "
							+ Time.SerializedTime(endHour) + ":"
							+ Time.SerializedTime(endMinute) + ":"
							+ "00");
			// The JSON type is one less than the stored value, e.g. stored type 1 is sent as 0.
			jo.put(JSON_TYPE, Type - 1);
			// A Detail that Judge.IsEffectiveCollection rejects becomes an empty string, so the
			// description key is always present.
			if (Judge.IsEffectiveCollection(Detail))
				jo.put(JSON_DESCRIPTION, Detail);
			else
				jo.put(JSON_DESCRIPTION, "");
			jo.put(UPDATETYPE, updateType);
			// Unlike the database form, the JSON carries the record's update time under the
			// updateTime key.
			jo.put(UPDATETIME, updateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

}
