/*
 * Reports an error code and a success flag. After requestSuccess, errorCode is copied, and
 * result.success is read only for code 0. A JSONException sets HttpUtil.ERROR_DEFAULT instead.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelResultSuccess;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回错误码与成功标志 解析类
 * 
 */
public class ParserResultSuccess extends BaseParser {

	@Override
	public AckModelResultSuccess Parse(String jsonString) {
		AckModelResultSuccess model = new AckModelResultSuccess();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");
				// optBoolean gives false when success is absent, so code 0 with no flag still
				// reads as not successful.
				model.setSuccess(result.optBoolean("success"));
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}
}
