/*
 * Hosts a fragment in the base layout, set up by initFragment after setContentView, and offers key
 * presses to that fragment before the activity's default handling.
 */
package com.prinodor.tushu.h5;

import android.os.Bundle;
import android.view.KeyEvent;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class H5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return means the fragment consumed the key, for example by taking a WebView back
        // step.
        if (fragment.onFragmentKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
