/*
 * Turns an upload response into an AckModelCoinUpDownload. It reads the records echoed under
 * result.clientData, but not total or dataVer. After requestSuccess sets errorCode, records are
 * parsed only for code 0, and a JSONException switches the code to HttpUtil.ERROR_DEFAULT.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.model.ack.AckModelCoinUpDownload;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Time;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投币记录数据 上传解析类
 * 
 */
public class ParserCoinUpload extends BaseParser {

	private final String KEY_CLIENT_DATA = "clientData";

	@Override
	public AckModelCoinUpDownload Parse(String jsonString) {
		AckModelCoinUpDownload model = new AckModelCoinUpDownload();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			// Set before the check, so a nonzero server code reaches the caller with an empty
			// list.
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");

				JSONArray ja = result.optJSONArray(KEY_CLIENT_DATA);
				for (int i = 0; i < ja.length(); i++) {
					// A non-object element throws here, leaving earlier records in the list.
					model.getrList().add(parseModel(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}

	private ModelRecord parseModel(JSONObject jo) {
		ModelRecord m = new ModelRecord();
		// When Judge rejects jo, a blank ModelRecord is still returned and added.
		if (Judge.IsEffectiveCollection(jo)) {
			String begintime = jo.optString("startTime");
			String endtime = jo.optString("endTime");

			Calendar mCalendar = Calendar.getInstance();

			// Year, month, day, week and start hour/minute come from this startTime state, before
			// the calendar is reused for endTime.
			mCalendar.setTime(Time.GetDateTime(begintime));

			m.setCoinId(jo.optInt("coinId"));
			m.setUpdateTime(jo.optString("updateTime"));
			m.setUpdateType(jo.optInt("updateType"));

			m.setYear(Time.GetYear(mCalendar));
			m.setMonth(Time.GetMonth(mCalendar));
			m.setDay(Time.GetDay(mCalendar));
			m.setWeekOfYear(Time.GetWeekOfYear(mCalendar));

			m.setBeginHour(Time.GetHour(mCalendar));
			m.setBeginMinute(Time.GetMinute(mCalendar));

			mCalendar.setTime(Time.GetDateTime(endtime));

			m.setEndHour(Time.GetHour(mCalendar));
			m.setEndMinute(Time.GetMinute(mCalendar));

			m.setForWhat("to_edit_record_for_record");

			m.setType(jo.optInt("type") + 1);
			m.setDetail(jo.optString("description"));
			// 结束时间 00:00 视为当天 24 点
			if (m.getEndHour() == 0 && m.getEndMinute() == 0) {
				// Type is stored as the server value plus one, for example 2 becomes 3.
				m.setEndHour(24);
			}
		}
		return m;
	}
}
