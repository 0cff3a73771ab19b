/*
 * Hosts the conversation list fragment in this activity's layout, with a titled bar whose back
 * button closes the screen.
 */
package com.prinodor.tushu.huanxin;

import android.os.Bundle;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;

/**
 * 消息: the chat conversation list (ConversationListFragment) under the title bar.
 */
public class MessageNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        initTitleViews();
        setTitleText("消息");
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_new_content, new ConversationListFragment())
                    .commit();
        }
    }

    @Override
    protected void onLeftBackward() {
        finish();
    }
}
