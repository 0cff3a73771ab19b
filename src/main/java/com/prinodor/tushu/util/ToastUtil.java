/*
 * Shows short toasts. The one-argument form uses the application object from
 * TushuApplication.getInstance(), so it can be called without an Activity.
 */
package com.prinodor.tushu.util;

import android.content.Context;
import android.widget.Toast;

import com.prinodor.tushu.TushuApplication;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showToast(String msg) {
        showToast(TushuApplication.getInstance(), msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
