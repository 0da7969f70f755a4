/*
 * Describes a POST for third-party login with an access token, an open id and an open type. The
 * constructor does not set the type: one of SetQQ, SetWX or SetWB must be called before GetMap,
 * and the last call wins.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelOpenLogin extends BaseReqModel {
    public ReqModelOpenLogin(String accesstoken, String openid) {
        accessToken = accesstoken;
        openId = openid;
    }

    private final String OpenType_QQ = "qq";
    private final String OpenType_WX = "weixin";
    private final String OpenType_WB = "weibo";

    public void SetQQ() {
        openType = OpenType_QQ;
    }

    public void SetWX() {
        openType = OpenType_WX;
    }

    public void SetWB() {
        openType = OpenType_WB;
    }

    private String openType;
    private String accessToken;
    private String openId;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_LOGIN_OPEN;
    }

    @Override
    public Map GetMap() {
        // If no type setter was called, open_type is stored with a null value, which TreeMap
        // accepts.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("open_type", openType);
        map.put("access_token", accessToken);
        map.put("open_id", openId);
        return map;
    }
}
