package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the umeng social SDK's {@code UMAuthListener} (a share and third-party sign-in
 * service, not served by any registry): told how a sign-in or a user-info request ended. The
 * {@code action} argument is {@link #ACTION_AUTHORIZE} or {@link #ACTION_GET_PROFILE}.
 */
public interface UMAuthListener {
    /** The action of {@link UMShareAPI#doOauthVerify}. */
    int ACTION_AUTHORIZE = 0;
    /** The action of {@link UMShareAPI#getPlatformInfo}. */
    int ACTION_GET_PROFILE = 1;

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
