/*
 * Stand-in for the Umeng social SDK's platform names (outside code, not available here):
 * only the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA
}
