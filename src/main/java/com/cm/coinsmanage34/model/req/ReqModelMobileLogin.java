/*
 * Describes a POST for mobile login that passes the mobile number and password unchanged to
 * GetMap, in a sorted map under the API_LOGIN_MOBILE type.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelMobileLogin extends BaseReqModel {
    public ReqModelMobileLogin(String mobile, String password) {
        Mobile = mobile;
        Password = password;
    }

    private String Mobile;
    private String Password;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_LOGIN_MOBILE;
    }

    @Override
    public Map GetMap() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", Mobile);
        map.put("password", Password);
        return map;
    }
}
