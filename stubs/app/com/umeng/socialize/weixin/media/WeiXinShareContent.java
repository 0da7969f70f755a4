/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: content shared
 * to a WeChat friend.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
