/*
 * Shows one row per FriendsMessage handed to init(), copied into its own list, with each row built
 * in code and reused through a RowViews tag. On every draw, a row looks up its conversation by uid
 * in EMClient's chat manager, so its last text, its time and its unread badge stay current after
 * refresh() without a new init(). The name falls back from nickname to real name to uid. The
 * avatar loads through Glide, and a grey placeholder shows when there is no URL or the load fails.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.FriendsMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the chat UI kit's EaseConversationList (the customised kit is not served): the list of
 * conversations, one row per chat partner given to init(), with the partner's avatar and name and the
 * conversation's last message, its time and the unread count.
 */
public class EaseConversationList extends ListView {

    private final List<FriendsMessage> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public void init(List<FriendsMessage> conversationList) {
        conversations.clear();
        if (conversationList != null) {
            conversations.addAll(conversationList);
        }
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public FriendsMessage getItem(int position) {
        return conversations.get(position);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(float sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private static class RowViews {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public FriendsMessage getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews views;
            if (convertView == null) {
                views = new RowViews();
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(10), dp(12), dp(10));
                views.avatar = new ImageView(getContext());
                views.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(views.avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));
                LinearLayout middle = new LinearLayout(getContext());
                middle.setOrientation(LinearLayout.VERTICAL);
                middle.setPadding(dp(10), 0, dp(10), 0);
                views.name = text(16, Color.BLACK);
                views.message = text(14, Color.GRAY);
                middle.addView(views.name);
                middle.addView(views.message);
                row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                LinearLayout right = new LinearLayout(getContext());
                right.setOrientation(LinearLayout.VERTICAL);
                right.setGravity(Gravity.END);
                views.time = text(12, Color.GRAY);
                views.unread = text(12, Color.WHITE);
                views.unread.setGravity(Gravity.CENTER);
                views.unread.setMinWidth(dp(20));
                views.unread.setPadding(dp(5), 0, dp(5), 0);
                GradientDrawable badge = new GradientDrawable();
                badge.setColor(Color.RED);
                badge.setCornerRadius(dp(10));
                views.unread.setBackground(badge);
                right.addView(views.time);
                right.addView(views.unread);
                row.addView(right);
                row.setTag(views);
                convertView = row;
            } else {
                views = (RowViews) convertView.getTag();
            }
            FriendsMessage friend = conversations.get(position);
            String name = friend.getNickname();
            if (TextUtils.isEmpty(name)) {
                name = TextUtils.isEmpty(friend.getRealName()) ? friend.getUid() : friend.getRealName();
            }
            views.name.setText(name);
            ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
            if (TextUtils.isEmpty(friend.getAvatar())) {
                Glide.with(getContext()).clear(views.avatar);
                views.avatar.setImageDrawable(placeholder);
            } else {
                Glide.with(getContext()).load(friend.getAvatar()).placeholder(placeholder).error(placeholder).into(views.avatar);
            }
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(friend.getUid());
            EMMessage last = conversation == null ? null : conversation.getLastMessage();
            int unread = conversation == null ? 0 : conversation.getUnreadMsgCount();
            views.message.setText(last != null && last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
            views.time.setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
            views.unread.setText(String.valueOf(unread));
            views.unread.setVisibility(unread > 0 ? VISIBLE : INVISIBLE);
            return convertView;
        }
    }
}
