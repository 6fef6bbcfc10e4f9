package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the umeng social SDK's {@code UMShareAPI} (a share and third-party sign-in service,
 * not served by any registry; nothing here goes to the network). A sign-in or user-info request for
 * a platform without keys ({@link PlatformConfig}) fails with an error; otherwise it ends as
 * cancelled, as when the user backs out of the platform's page, unless a test has given the
 * platform's user info with {@link #setPlatformInfoForTest}: the next request for that platform then
 * completes with it. Listeners are told on the main thread, after the call returns.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> TEST_INFO = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    /** The one instance of the process. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Makes the next {@link #doOauthVerify} or {@link #getPlatformInfo} for this platform complete
     * with a copy of this user info (null clears it).
     */
    public static synchronized void setPlatformInfoForTest(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) {
            TEST_INFO.remove(platform);
        } else {
            TEST_INFO.put(platform, new HashMap<>(info));
        }
    }

    /** Signs the user in on the platform. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The activity is ignored, as in getPlatformInfo. The SDK opens the platform's app or
        // sign-in page from it; here the outcome comes only from the keys and any test info.
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** Gets the signed-in platform user's info. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /**
     * Hands the platform app's answer to the request waiting for it. The stand-in starts no platform
     * app, so no request ever waits for one and there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> info;
        synchronized (UMShareAPI.class) {
            info = TEST_INFO.remove(platform);
        }
        final boolean configured = PlatformConfig.getPlatform(platform) != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!configured) {
                    listener.onError(platform, action,
                            new IllegalStateException("No keys set for " + platform));
                } else if (info != null) {
                    listener.onComplete(platform, action, info);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
