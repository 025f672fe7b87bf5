// Stand-in for the Hikvision cloud SDK's log helper (not served): Android's log under one tag.
package com.hikvision.cloud.sdk.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CloudOpenSDK";

    public static void deBug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
