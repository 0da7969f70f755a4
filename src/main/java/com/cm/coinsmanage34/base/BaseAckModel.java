package com.cm.coinsmanage34.base;

/**
 * errorCode stays 0 until setErrorCode is called.
 */
public class BaseAckModel {
	
	protected int Type;
	protected int errorCode;
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
}
