/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: the shared
 * item a share result refers to, named by the descriptor of the service that shared it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
