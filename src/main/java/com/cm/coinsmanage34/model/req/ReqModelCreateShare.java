/*
 * Describes a POST that creates a share: ticket, start and end times, period type, coin and a list
 * of strings are fixed at construction, and GetMap flattens them into one string map under
 * API_CREATE_SHARE.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReqModelCreateShare extends BaseReqModel {
    public ReqModelCreateShare(String ticket, String starttime, String endtime, int periodtype, int coin, List<String> list) {
        Ticket = ticket;
        startTime = starttime;
        endTime = endtime;
        periodType = periodtype;
        Coin = coin;
        numList = list;
    }

    private List<String> numList;
    private String Ticket;
    private String startTime;
    private String endTime;
    private int periodType;
    private int Coin;

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_CREATE_SHARE;
    }

    @Override
    public Map GetMap() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("ticket", Ticket);
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        map.put("period_type", String.valueOf(periodType));
        map.put("coin", String.valueOf(Coin));
        // Each list item gets the key p plus its index, e.g. ["a","b"] gives p0=a and p1=b; the
        // list must not be null, since size() is called on it. TreeMap sorts these keys as text,
        // so p10 comes before p2.
        for (int i = 0; i < numList.size(); i++) {
            map.put("p" + i, numList.get(i));
        }
        return map;
    }
}
