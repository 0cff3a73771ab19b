package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;

/**
 * Stand-in for the chat UI kit's EaseChatRow (the customised kit is not served): one row of a chat's
 * message list. The constructor lets the subclass inflate its layout and find its views for the
 * message; setUpView() binds a message to them. A tap on the row's bubble (the view with the id
 * "bubble" in the row's layout, else the whole row) goes to onBubbleClick().
 */
public abstract class EaseChatRow extends LinearLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected Activity activity;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
        int bubbleId = getResources().getIdentifier("bubble", "id", context.getPackageName());
        View bubble = bubbleId == 0 ? null : findViewById(bubbleId);
        (bubble != null ? bubble : this).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
    }

    /**
     * Binds message, at position in the list, to the row's views.
     */
    public void setUpView(EMMessage message, int position) {
        this.message = message;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /**
     * Called when the state of the shown message changes.
     */
    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();

    protected void onBubbleClick() {
    }
}
