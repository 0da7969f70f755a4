/*
 * Reads the share link from a create-share response. The link is copied from result.shareUrl only
 * when requestSuccess leaves errorCode at 0. Otherwise the model carries that code, or
 * ERROR_DEFAULT after a JSONException.
 */
package com.cm.coinsmanage34.parser;

import com.cm.coinsmanage34.base.BaseParser;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ack.AckModelCreateShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建分享链接 解析类
 * 
 */
public class ParserCreateShare extends BaseParser {

	@Override
	public AckModelCreateShare Parse(String jsonString) {
		AckModelCreateShare model = new AckModelCreateShare();

		JSONObject jo;
		try {
			jo = requestSuccess(jsonString);
			model.setErrorCode(errorCode);
			if (errorCode == 0) {
				JSONObject result = jo.optJSONObject("result");
				// optString substitutes a default rather than throwing when shareUrl is absent.
				model.setShareUrl(result.optString("shareUrl"));
			}
		} catch (JSONException e) {
			model.setErrorCode(HttpUtil.ERROR_DEFAULT);
			e.printStackTrace();
		}
		return model;
	}
}
