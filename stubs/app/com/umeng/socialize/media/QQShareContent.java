/*
 * Stand-in for the social sign-in and share SDK, which no package registry serves: content shared
 * to QQ.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
