/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: hands out the
 * sign-in and share service. Each call gives a fresh service for the descriptor, so content set
 * on one screen's service is not kept past it.
 */
package com.umeng.socialize.controller;

public final class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
