package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social SDK's {@code SHARE_MEDIA} (a share and third-party sign-in service,
 * not served by any registry): the platforms the app names.
 */
public enum SHARE_MEDIA {
    SINA,
    QQ,
    WEIXIN
}
