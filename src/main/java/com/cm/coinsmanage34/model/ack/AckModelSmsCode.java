/*
 * Holds the verifyId string from an SMS code reply, in one field with a getter and setter.
 */
package com.cm.coinsmanage34.model.ack;

import com.cm.coinsmanage34.base.BaseAckModel;

public class AckModelSmsCode extends BaseAckModel {
    public final String VERIFY_ID = "verifyId";

	private String verifyId;

    public String getVerifyId() {
		return verifyId;
	}

	public void setVerifyId(String verifyId) {
		this.verifyId = verifyId;
	}	
}
