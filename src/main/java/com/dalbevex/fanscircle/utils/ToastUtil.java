/*
 * Shows text as a short toast; call it from the main thread.
 */
package com.dalbevex.fanscircle.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
