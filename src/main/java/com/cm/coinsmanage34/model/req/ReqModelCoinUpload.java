/*
 * Describes a POST that uploads coin data: ticket, app id and client data string are fixed at
 * construction and returned by GetMap under the API_COIN_UPLOAD type.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelCoinUpload extends BaseReqModel {
    public ReqModelCoinUpload(String ticket, String appid, String clientdata) {
        Ticket = ticket;
        appId = appid;
        clientData = clientdata;
    }

    private String Ticket;
    private String appId;
    private String clientData;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_COIN_UPLOAD;
    }

    @Override
    public Map GetMap() {
        // The client data is put in as given, with no encoding here; TreeMap sorts the keys as
        // app_id, client_data, ticket.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("ticket", Ticket);
        map.put("app_id", appId);
        map.put("client_data", clientData);
        return map;
    }
}
