/*
 * Turns a summary upload response into an AckModelWeekUpDownload from the echoed result.clientData
 * array, without total or dataVer. Records are parsed only when requestSuccess leaves errorCode at
 * 0. A JSONException replaces the code with HttpUtil.ERROR_DEFAULT.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ModelSummary;
import com.cm.coinsmanage34.model.ack.AckModelWeekUpDownload;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Time;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器上传 解析类
 * 
 */
public class ParserWeekUpload extends BaseParser {

	private final String KEY_CLIENT_DATA = "clientData";

	@Override
	public AckModelWeekUpDownload Parse(String jsonString) {
		AckModelWeekUpDownload model = new AckModelWeekUpDownload();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			// Copied first, so a failed upload still reports the server's code with no summaries.
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");

				JSONArray ja = result.optJSONArray(KEY_CLIENT_DATA);
				for (int i = 0; i < ja.length(); i++) {
					// A non-object element throws here, and earlier summaries stay in the list.
					model.getrList().add(parseModel(ja.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}

	private ModelSummary parseModel(JSONObject jo) {
		ModelSummary m = new ModelSummary();
		// When Judge rejects jo, the blank ModelSummary is still added.
		if (Judge.IsEffectiveCollection(jo)) {
			String startdate = jo.optString("startDate");

			Calendar mCalendar = Calendar.getInstance();

			// Only the date part of startDate matters here, and it sets year, month, day and week
			// of year below.
			mCalendar.setTime(Time.GetDateTimeForDay(startdate));

			m.setSummaryId(jo.optInt("summaryId"));
			m.setUpdateTime(jo.optString("updateTime"));
			m.setUpdateType(jo.optInt("updateType"));

			m.setYear(Time.GetYear(mCalendar));
			m.setMonth(Time.GetMonth(mCalendar));
			m.setDay(Time.GetDay(mCalendar));
			m.setWeekOfYear(Time.GetWeekOfYear(mCalendar));

			m.setTitle(jo.optString("title"));
			m.setDetail(jo.optString("summary"));
		}
		return m;
	}
}
