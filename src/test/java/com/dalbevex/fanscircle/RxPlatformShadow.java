/*
 * Registers a Robolectric shadow that replaces the static resolveAndroidApiVersion of the named
 * RxJava class, and returns the SDK level that the sandbox's Build reports for the running test.
 */
package com.dalbevex.fanscircle;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for RxJava under Robolectric (robolectric.properties): RxJava's schedulers read the
 * Android version from android.os.Build through the system class loader, which here holds
 * android-all uninstrumented, whose Build fails on its native calls with an Error that RxJava does
 * not catch. With rx.internal.util instrumented, this gives the version of the sandbox's Build.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class RxPlatformShadow {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
