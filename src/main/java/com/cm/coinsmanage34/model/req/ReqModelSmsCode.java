/*
 * Describes a POST that asks for an SMS code, sending the mobile number and a mode string under
 * the API_SMS_CODE type.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelSmsCode extends BaseReqModel {
    public ReqModelSmsCode(String mobile, String mode) {
        Mobile = mobile;
        Mode = mode;
    }

    private String Mobile;
    private String Mode;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_SMS_CODE;
    }

    @Override
    public Map GetMap() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", Mobile);
        // Mode is passed through as given; this class does not check its value.
        map.put("mode", Mode);
        return map;
    }
}
