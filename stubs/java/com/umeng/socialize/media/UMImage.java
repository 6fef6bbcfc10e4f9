package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the umeng social SDK's {@code UMImage} (a share and third-party sign-in service, not
 * served by any registry): the image of a share, from a URL or a drawable resource.
 */
public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    @Override
    public String toString() {
        return url != null ? "UMImage(" + url + ")" : "UMImage(res " + resId + ")";
    }
}
