/*
 * Thin wrappers over android.util.Log. The one-argument e logs under the fixed tag "tushu".
 */
package com.prinodor.tushu.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "tushu";

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because the platform logger
        // throws on a null message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
