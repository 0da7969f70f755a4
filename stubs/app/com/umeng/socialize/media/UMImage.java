/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: an image to
 * share, given as a drawable resource. Only the resource id is kept, not the context.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
