/*
 * Parses a response envelope and shows an error toast when its status is non-zero, leaving
 * subclasses to parse the result in Parse.
 */
package com.cm.coinsmanage34.base;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式：{status ,message ,result }
 * 需要覆写父类抽象方法parser解析result的json数据
 */
public abstract class BaseParser {
	
	protected final String Status="status";
	private final String Message="message";
	protected final String Result="result";
	protected int errorCode=HttpUtil.ERROR_DEFAULT;

	protected JSONObject requestSuccess(String response)
			throws JSONException {
		JSONObject object=null;
		if(Judge.IsEffectiveCollection(response)){
			object=new JSONObject(response);
			if(Judge.IsEffectiveCollection(object)){
				// org.json's optInt yields 0 when status is absent, so a response without status
				// is treated as success.
				errorCode=object.optInt(Status);
				if(0!=errorCode){//请求错误码
					final String TIP=HttpUtil.GetErrorTip(errorCode);
					if(Judge.IsEffectiveCollection(TIP)){//预设错误码提示
						Tip.Toast(ApplicationCoinsManage.GetInstance(), TIP, true);
					}else{//服务端返回错误提示
						String serverTip=object.optString(Message);
						if(Judge.IsEffectiveCollection(serverTip)){//服务端错误码
							Tip.Toast(ApplicationCoinsManage.GetInstance(), serverTip, true);
						}
					}
				}
			}
		}
		// The parsed object is returned even when status is non-zero, so callers must check
		// errorCode. It is null if Judge rejects the response, and a malformed string throws
		// JSONException.
		return object;
	}
	/**
	 * json解析
	 * @param response
	 * @throws Exception
	 */
	public abstract<T>T Parse(String response) throws Exception;
	
}
