/*
 * Wraps a single boolean result flag from a reply; it stays false until setSuccess is called.
 */
package com.cm.coinsmanage34.model.ack;

import com.cm.coinsmanage34.base.BaseAckModel;

public class AckModelResultSuccess extends BaseAckModel {
    public final String SUCCESS = "success";

    private boolean Success;

    public boolean getSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
