/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: content shared
 * to WeChat Moments.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
