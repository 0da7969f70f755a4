/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: content shared
 * to Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
