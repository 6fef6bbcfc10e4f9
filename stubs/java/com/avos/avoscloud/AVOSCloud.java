// Stand-in for the LeanCloud SDK's AVOSCloud, which no registry serves: the IM service is the
// in-process hub (im.v2.AVIMHub), so there are no keys to check and no network to set up.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {

    private AVOSCloud() {
    }

    /** Nothing to connect to: the in-process hub needs no app id or key. */
    public static void initialize(Context context, String applicationId, String clientKey) {
    }

    /** The stand-in writes no SDK log, so the flag has nothing to switch. */
    public static void setDebugLogEnabled(boolean enabled) {
    }
}
