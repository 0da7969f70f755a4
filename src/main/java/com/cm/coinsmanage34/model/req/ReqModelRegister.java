/*
 * Describes a POST that registers by mobile: the number, password, verify code and verify id are
 * passed unchanged to GetMap under the API_SMS_REGISTER type.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelRegister extends BaseReqModel {
    public ReqModelRegister(String mobile, String password, String verifycode, String verifyid) {
        Mobile = mobile;
        Password = password;
        verifyCode = verifycode;
        verifyId = verifyid;
    }

    private String Mobile;
    private String Password;
    private String verifyCode;
    private String verifyId;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_SMS_REGISTER;
    }

    @Override
    public Map GetMap() {
        // Keys sort as mobile, password, verify_code, verify_id; a null constructor argument stays
        // as a null value.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("mobile", Mobile);
        map.put("password", Password);
        map.put("verify_code", verifyCode);
        map.put("verify_id", verifyId);
        return map;
    }
}
