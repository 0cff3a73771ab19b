package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Stand-in for ZXing-lite's CaptureHelper (the camera is a device): what the scanner does with a
 * decoded text. It vibrates when asked to, then returns the text to
 * the caller in the extra "SCAN_RESULT" with RESULT_OK and closes the scanner.
 */
public class CaptureHelper {

    private final Activity activity;
    private boolean vibrate;

    CaptureHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stand-in plays no sound.
     */
    public CaptureHelper playBeep(boolean playBeep) {
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    void onResult(String result) {
        if (vibrate) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
