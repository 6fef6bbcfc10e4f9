package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the umeng social SDK's {@code ShareAction} (a share and third-party sign-in service,
 * not served by any registry; nothing here goes to the network): gathers a share's platform and
 * content. {@link #share()} fails with an error when no platform is set or it has no keys
 * ({@link PlatformConfig}); otherwise the share ends as cancelled, as when the user backs out of
 * the platform's page. The callback is told on the main thread, after the call returns.
 */
public class ShareAction {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shares the content on the platform. */
    public void share() {
        // Only the platform and the callback are read. The title, text, link, image and activity
        // set on this action never leave it, while the SDK's ShareAction hands them to the
        // platform's app or page.
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        final boolean configured = target != null && PlatformConfig.getPlatform(target) != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!configured) {
                    listener.onError(target, new IllegalStateException(target == null
                            ? "No platform set" : "No keys set for " + target));
                } else {
                    listener.onCancel(target);
                }
            }
        });
    }
}
