/*
 * Activity that, during onCreate, sets the shared activity_base layout and then calls
 * BaseActivity's initFragment, in that order.
 */
package com.prinodor.tushu.bookInfo;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class BookInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initFragment();
    }
}
