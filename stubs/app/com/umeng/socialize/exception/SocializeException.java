/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: the error a
 * failed sign-in reports.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
