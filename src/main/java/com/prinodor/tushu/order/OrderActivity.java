/*
 * Sets the shared activity_base layout and then calls the inherited initFragment, so the layout
 * exists before initFragment runs.
 */
package com.prinodor.tushu.order;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class OrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        initFragment();
    }
}
