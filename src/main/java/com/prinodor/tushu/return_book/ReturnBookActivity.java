/*
 * Hosts a fragment in the shared activity_base layout; the inherited initFragment chooses and
 * attaches it.
 */
package com.prinodor.tushu.return_book;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class ReturnBookActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        initFragment();

    }
}
