/*
 * Carries the share link from a create-share reply in one field, read with getShareUrl and written
 * with setShareUrl.
 */
package com.cm.coinsmanage34.model.ack;

import com.cm.coinsmanage34.base.BaseAckModel;

public class AckModelCreateShare extends BaseAckModel {
    private String shareUrl;

    public final String SHARE_URL = "shareUrl";

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
