/*
 * Describes a GET request for coin records: the constructor stores ticket, app id, data version
 * and count, and GetMap turns them into string parameters under the API_COIN_DOWNLOAD type.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class ReqModelCoinDownload extends BaseReqModel {
    public ReqModelCoinDownload(String ticket, String appid, long dataver, int count) {
        Ticket = ticket;
        appId = appid;
        dataVer = dataver;
        Count = count;
    }

    private String Ticket;
    private String appId;
    private long dataVer;
    private int Count;

    @Override
    public boolean IsGet() {
        return true;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_COIN_DOWNLOAD;
    }

    @Override
    public Map GetMap() {
        // TreeMap orders keys by string comparison, giving app_id, count, data_ver, ticket;
        // numbers are sent as decimal text, e.g. dataVer 1200 becomes "1200".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("ticket", Ticket);
        map.put("app_id", appId);
        map.put("data_ver", String.valueOf(dataVer));
        map.put("count", String.valueOf(Count));
        return map;
    }
}
