package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the umeng social SDK's {@code PlatformConfig} (a share and third-party sign-in
 * service, not served by any registry): keeps each platform's app keys. The stand-in's share and
 * sign-in refuse a platform that has none.
 */
public final class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        PLATFORMS.put(SHARE_MEDIA.WEIXIN, new Platform(appId, appSecret, null));
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        PLATFORMS.put(SHARE_MEDIA.SINA, new Platform(appKey, appSecret, redirectUrl));
    }

    /** QQ's keys, which serve QQ and QZone alike. */
    public static synchronized void setQQZone(String appId, String appKey) {
        PLATFORMS.put(SHARE_MEDIA.QQ, new Platform(appId, appKey, null));
    }

    /** The keys set for this platform, or null. */
    static synchronized Platform getPlatform(SHARE_MEDIA media) {
        return PLATFORMS.get(media);
    }

    /** One platform's keys. */
    static final class Platform {
        final String appId;
        final String appSecret;
        final String redirectUrl;

        Platform(String appId, String appSecret, String redirectUrl) {
            this.appId = appId;
            this.appSecret = appSecret;
            this.redirectUrl = redirectUrl;
        }
    }
}
