/*
 * Parses the user returned after login. Only when errorCode is 0 does it read result.userInfo and
 * copy userId, name, portrait and authTicket into an AckModelUserInfo. A JSONException turns the
 * code into HttpUtil.ERROR_DEFAULT.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从登陆验证之后 返回用户信息
 * 
 */
public class ParserUserInfo extends BaseParser {

	private final String KEY_USER_INFO = "userInfo";

	@Override
	public AckModelUserInfo Parse(String jsonString) {
		AckModelUserInfo model = new AckModelUserInfo();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");
				JSONObject userInfo = result.optJSONObject(KEY_USER_INFO);

				// optInt yields 0 for a missing userId, so 0 cannot be told apart from an absent
				// id.
				model.setUserId(userInfo.optInt("userId"));
				model.setName(userInfo.optString("name"));
				model.setPortrait(userInfo.optString("portrait"));
				// Unlike the profile-update parser, this one also keeps authTicket.
				model.setAuthTicket(userInfo.optString("authTicket"));
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}
}
