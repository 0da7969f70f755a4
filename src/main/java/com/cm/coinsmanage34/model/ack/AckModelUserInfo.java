/*
 * Holds a user's id, name, portrait and auth ticket, and converts them to and from a JSON string.
 * GetUserInfo writes the four fields under the key constants and SetUserInfo reads the same keys
 * back, so a string from one can restore an object through the other.
 */
package com.cm.coinsmanage34.model.ack;

import com.cm.coinsmanage34.base.BaseAckModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AckModelUserInfo extends BaseAckModel {
    public final String USER_ID = "userId";
    public final String NAME = "name";
    public final String PORTRAIT = "portrait";
    public final String AUTHTICKET = "authTicket";

    private int userId;
    private String Name;
    private String Portrait;
    private String authTicket;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPortrait() {
        return Portrait;
    }

    public void setPortrait(String portrait) {
        Portrait = portrait;
    }

    public String getAuthTicket() {
        return authTicket;
    }

    public void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    /**
     * A JSONException here is only printed, and the string built up to that point is still
     * returned.
     */
    public String GetUserInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(USER_ID, userId);
            jo.put(NAME, Name);
            jo.put(PORTRAIT, Portrait);
            jo.put(AUTHTICKET, authTicket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Only a JSON parse failure returns false; the constructor throws it before any setter runs,
     * so the fields stay unchanged. A missing key still counts as success and overwrites the old
     * value, since optInt gives 0 and optString gives an empty string, e.g. {"name":"x"} leaves
     * userId 0 and authTicket "".
     */
    public boolean SetUserInfo(String jsonString) {
        boolean suc = true;

        try {
            JSONObject jo = new JSONObject(jsonString);
            setUserId(jo.optInt(USER_ID));
            setName(jo.optString(NAME));
            setPortrait(jo.optString(PORTRAIT));
            setAuthTicket(jo.optString(AUTHTICKET));
        } catch (JSONException e) {
            suc = false;
            e.printStackTrace();
        }

        return suc;
    }
}
