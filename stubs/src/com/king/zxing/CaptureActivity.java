package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for ZXing-lite 1.x's CaptureActivity (the served releases have another API, and the
 * camera is a device): shows the layout of getLayoutId() with no camera preview. onResult() takes the
 * text a decode would give, called by a test or run in the camera's place, and returns it as the
 * scanner does (see CaptureHelper).
 */
public abstract class CaptureActivity extends AppCompatActivity {

    private CaptureHelper captureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        captureHelper = new CaptureHelper(this);
    }

    public abstract int getLayoutId();

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /**
     * Stand-in only: the camera decoded result.
     */
    public void onResult(String result) {
        captureHelper.onResult(result);
    }
}
