/*
 * Parses the reply to a profile edit. When errorCode from requestSuccess is 0, userId, name and
 * portrait are copied from result.userInfo into an AckModelUserInfoUpdate. A JSONException sets
 * HttpUtil.ERROR_DEFAULT.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelUserInfoUpdate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善修改个人信息 解析类
 * 
 */
public class ParserUserInfoUpdate extends BaseParser {

	private final String KEY_USER_INFO = "userInfo";

	@Override
	public AckModelUserInfoUpdate Parse(String jsonString) {
		AckModelUserInfoUpdate model = new AckModelUserInfoUpdate();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");
				JSONObject userInfo = result.optJSONObject(KEY_USER_INFO);

				// No authTicket is read here, so an update reply leaves the login parser's ticket
				// out of this model.
				model.setUserId(userInfo.optInt("userId"));
				model.setName(userInfo.optString("name"));
				model.setPortrait(userInfo.optString("portrait"));
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}
}
