/*
 * Sets the shared base layout first and then calls the inherited initFragment to fill the screen.
 */
package com.prinodor.tushu.search_book;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initFragment();
    }

}
