/*
 * Shows the splash layout, then 1500 ms after creation starts MainActivity and finishes itself.
 * This is done through a Runnable posted on a Handler that the activity owns.
 */
package com.prinodor.tushu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.main.MainActivity;

/**
 * Start screen: shows the app name for a moment, then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();
    private Runnable goMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(goMain, 1500);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable means a splash closed before 1500 ms does not open
        // MainActivity afterwards.
        handler.removeCallbacks(goMain);
        super.onDestroy();
    }
}
