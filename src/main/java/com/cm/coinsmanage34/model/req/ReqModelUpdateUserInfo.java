/*
 * Describes a POST that updates a user's name, portrait file or both. Each constructor leaves
 * whichever of Name or mFile it does not take as null; GetMap carries the ticket and the name,
 * while IsFile, GetFileKey and GetFile hand the file to the caller under the key portrait.
 */
package com.cm.coinsmanage34.model.req;

import com.cm.coinsmanage34.base.BaseReqModel;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.tools.Judge;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class ReqModelUpdateUserInfo extends BaseReqModel {
    public ReqModelUpdateUserInfo(String ticket, String name, File file) {
        Ticket = ticket;
        Name = name;
        mFile = file;
    }

    /**
     * Name-only update; mFile stays null.
     */
    public ReqModelUpdateUserInfo(String ticket, String name) {
        Ticket = ticket;
        Name = name;
    }

    /**
     * File-only update; Name stays null.
     */
    public ReqModelUpdateUserInfo(String ticket, File file) {
        Ticket = ticket;
        mFile = file;
    }

    private String Ticket;
    private File mFile;
    private String Name;

    @Override
    public boolean IsFile() {
        return Judge.IsEffectiveCollection(mFile);
    }

    @Override
    public String GetFileKey() {
        return "portrait";
    }

    @Override
    public File GetFile() {
        return mFile;
    }

    @Override
    public boolean IsGet() {
        return false;
    }

    @Override
    public int GetType() {
        return HttpUtil.API_UPDATE_USER_INFO;
    }

    @Override
    public Map GetMap() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("ticket", Ticket);
        // The ticket is always put, and the name is added only when this Judge check passes, so
        // the map may hold the ticket alone.
        if (Judge.IsEffectiveCollection(Name)) {
            map.put("name", Name);
        }

        return map;
    }
}
