/*
 * Supplies the chat view with system-message rows: onCreateChatRow builds a ChatRowSystem from the
 * context, message, position and adapter it is given.
 */
package com.prinodor.tushu.huanxin;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.prinodor.tushu.huanxin.widget.ChatRowSystem;

/***
 * 系统消息显示
 */
public class EaseChatRecallPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowSystem(cxt, message, position, adapter);
    }
}
