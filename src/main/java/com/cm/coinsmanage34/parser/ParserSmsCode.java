/*
 * Extracts the verification id from an SMS-code response. requestSuccess sets errorCode,
 * result.verifyId is read only when that code is 0, and JSON failures become
 * HttpUtil.ERROR_DEFAULT.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelSmsCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从收到验证码 解析类
 * 
 */
public class ParserSmsCode extends BaseParser {

	@Override
	public AckModelSmsCode Parse(String jsonString) {
		AckModelSmsCode model = new AckModelSmsCode();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			// The caller must check this code before trusting verifyId, which stays unset on
			// failure.
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");
				model.setVerifyId(result.optString("verifyId"));
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}
}
