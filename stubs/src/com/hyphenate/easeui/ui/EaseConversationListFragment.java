package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.FriendsMessage;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the customised chat UI kit's EaseConversationListFragment (the kit is not served): the
 * current chat user's conversations, newest first, reloaded each time the screen shows. Each becomes a
 * FriendsMessage in mUserInfo (uid = the partner's id), handed to getNickAndHeader(), which a subclass
 * overrides to fill in names and avatars; a tap on a row goes to the item-click listener.
 */
public class EaseConversationListFragment extends Fragment {

    protected EaseConversationList conversationListView;
    protected List<FriendsMessage> mUserInfo = new ArrayList<>();
    private EaseConversationListItemClickListener listItemClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(FriendsMessage conversation, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationListView = new EaseConversationList(getActivity());
        return conversationListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
    }

    protected void setUpView() {
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(conversationListView.getItem(position), position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Reloads the conversations and shows them.
     */
    public void refresh() {
        List<EMConversation> conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        List<String> usernames = new ArrayList<>();
        mUserInfo = new ArrayList<>();
        for (EMConversation conversation : conversations) {
            usernames.add(conversation.conversationId());
            FriendsMessage friend = new FriendsMessage();
            friend.setUid(conversation.conversationId());
            mUserInfo.add(friend);
        }
        // The in-memory chat client has no groups.
        getNickAndHeader(usernames, new ArrayList<String>(), mUserInfo);
    }

    /**
     * Shows userInfo as it is; a subclass fills in the names and avatars.
     */
    public void getNickAndHeader(List<String> usernames, List<String> groups, List<FriendsMessage> userInfo) {
        conversationListView.init(userInfo);
        conversationListView.refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
