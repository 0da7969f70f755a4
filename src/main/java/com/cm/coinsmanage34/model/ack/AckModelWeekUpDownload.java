package com.cm.coinsmanage34.model.ack;

import com.cm.coinsmanage34.base.BaseAckModel;
import com.cm.coinsmanage34.model.ModelSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server reply for week summary transfers: a list of ModelSummary entries, a total count
 * and a data version, each read and replaced through plain getters and setters on top of
 * BaseAckModel.
 */
public class AckModelWeekUpDownload extends BaseAckModel {
    public final String TOTAL = "total";
    public final String DATA_VER = "dataVer";

    /**
     * Starts as an empty list, so getrList returns a list rather than null until setrList replaces
     * it.
     */
    private List<ModelSummary> rList = new ArrayList<ModelSummary>();
    private int Total;
    private long dataVer;

    public List<ModelSummary> getrList() {
        return rList;
    }

    public void setrList(List<ModelSummary> rList) {
        this.rList = rList;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public long getDataVer() {
        return dataVer;
    }

    public void setDataVer(long dataVer) {
        this.dataVer = dataVer;
    }
}
