/*
 * Loads a single conversation from the chat client into a list and sends typed text into it.
 * onCreate reads the intent extras and wires the adapter. onResume and every send call
 * refreshMessages, which rebuilds messages from the conversation. MessageAdapter reads that list
 * by position and picks a row type for each message.
 */
package com.prinodor.tushu.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.huanxin.EaseChatRecallPresenter;
import com.prinodor.tushu.huanxin.utils.SmileUtils;
import com.prinodor.tushu.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one user (extra userId, titled with nickName): the conversation's messages, oldest
 * first, and a box to send a text. Messages with the "isSystem" attribute are drawn by
 * EaseChatRecallPresenter as ChatRowSystem rows; the others as plain text, received ones on the left.
 */
public class EMChatActivity extends BaseActivity {

    private String userId;
    /**
     * Defaults to 0 when the intent has no smsType extra, and is copied onto every message sent
     * from this screen.
     */
    private int smsType;
    private EditText em_chat_input;
    private ListView em_chat_list;
    /**
     * Shared with MessageAdapter. Only refreshMessages changes it, clearing it before refilling so
     * no message appears twice.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private final EaseChatRecallPresenter systemPresenter = new EaseChatRecallPresenter();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_chat);
        userId = getIntent().getStringExtra("userId");
        smsType = getIntent().getIntExtra("smsType", 0);
        initTitleViews();
        setTitleText(getIntent().getStringExtra("nickName"));
        em_chat_list = findViewById(R.id.em_chat_list);
        em_chat_input = findViewById(R.id.em_chat_input);
        findViewById(R.id.em_chat_send).setOnClickListener(this);
        adapter = new MessageAdapter();
        em_chat_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    /**
     * Reloads every message rather than appending new ones, and marks them read while this chat is
     * on screen.
     */
    private void refreshMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // When getConversation gives null, the list is shown empty.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last one in the list.
        em_chat_list.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.em_chat_send) {
            String text = em_chat_input.getText().toString().trim();
            // Text that is empty after trimming, such as a run of spaces, sends nothing and leaves
            // the input box as it is.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(text, userId);
            message.setAttribute("smsType", smsType);
            EMClient.getInstance().chatManager().sendMessage(message);
            em_chat_input.setText("");
            // Reloads the list so it shows the conversation after the send.
            refreshMessages();
        } else {
            // Clicks on any other view go to BaseActivity's handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onLeftBackward() {
        finish();
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            // A nonzero isSystem attribute picks the system row. A message without the attribute
            // reads as 0 and gets a plain text row.
            if (message.getIntAttribute("isSystem", 0) != 0) {
                return systemPresenter.createChatRow(EMChatActivity.this, message, position, this);
            }
            // A new TextView is built on each call; convertView is not reused.
            TextView textView = new TextView(EMChatActivity.this);
            int padding = ScreenUtil.dp2px(EMChatActivity.this, 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(getResources().getColor(R.color.text_black));
            // The message's direction decides the side: received on the left, sent on the right.
            textView.setGravity(message.direct() == EMMessage.Direct.RECEIVE ? Gravity.LEFT : Gravity.RIGHT);
            // The cast requires every non-system message to carry a text body. Any other body type
            // would throw ClassCastException.
            textView.setText(SmileUtils.getSmiledText(EMChatActivity.this,
                    ((EMTextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
            return textView;
        }
    }
}
