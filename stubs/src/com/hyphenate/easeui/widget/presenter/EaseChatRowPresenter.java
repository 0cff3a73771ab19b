package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Stand-in for the chat UI kit's EaseChatRowPresenter (the customised kit is not served): makes the
 * chat row of one kind of message (onCreateChatRow) for a chat's message adapter, bound to its
 * message. A row is made for one message's kind; EaseChatRow.setUpView() binds another of that kind.
 */
public abstract class EaseChatRowPresenter {

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow chatRow = onCreateChatRow(cxt, message, position, adapter);
        chatRow.setUpView(message, position);
        return chatRow;
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);
}
