/*
 * Sets the shared activity_base layout as its content, then calls the inherited initFragment, with
 * no setup of its own.
 */
package com.prinodor.tushu.login;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initFragment();
    }
}
