/*
 * Displays the chat conversation list and fills each entry's names and avatars from the server.
 * When getNickAndHeader runs, it lets the base class fill mUserInfo and picks the list to update.
 * loadSingleInfo then posts the usernames to getChatInfo. On a successful reply it copies the
 * returned profile fields onto matching entries and re-initialises the list view. Tapping an entry
 * opens EMChatActivity with that user, unless the entry is the signed-in account. Long presses are
 * consumed below the first three positions.
 */
package com.prinodor.tushu.huanxin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.FriendsMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.exceptions.HyphenateException;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.ChatBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.huanxin.activity.EMChatActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.MyCustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */

public class ConversationListFragment extends EaseConversationListFragment implements EaseConversationListFragment.EaseConversationListItemClickListener {
    /**
     * Set together in getNickAndHeader to the same list object: conversations is searched by uid,
     * and chatLists is written at the matching index.
     */
    private List<FriendsMessage> conversations;
    private List<FriendsMessage> chatLists;
    /**
     * Replaced by the usernames argument on each getNickAndHeader call.
     */
    private List<String> mMemberSingle = new ArrayList<String>();
    private List<String> mMemberGroup = new ArrayList<String>();
    MyCustomDialog mDialog;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // 设置item点击事件
        setConversationListItemClickListener(this);
        /**
         * 位置大于2的条目消费长按事件
         */
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true swallows the long press for position 3 and up, so no further
                // handling happens there. Positions 0 to 2 return false and pass the event on.
                if (position > 2) {
                    return true;
                }
                return false;
            }
        });
        super.setUpView();
    }

    /**
     * 获取会话的消息类型
     */
    public int getMsgType(EMMessage conversation)  {
        // If the "smsType" attribute is missing or unreadable, the HyphenateException is caught
        // and 0 is returned. Callers cannot tell that case from a real type 0.
        try {
            return conversation.getIntAttribute("smsType");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return 0;

    }
    @Override
    public void getNickAndHeader(List<String> usernames, List<String> groups,List<FriendsMessage>  userInfo) {
        // The base call is handed the fragment's own mUserInfo, not the userInfo argument. Only
        // the later branch uses the argument.
        super.getNickAndHeader(usernames, groups, this.mUserInfo);
        chatLists = this.mUserInfo;
        conversations   = this.mUserInfo;
        mMemberSingle=usernames;
        if(userInfo!=null){
            chatLists = userInfo;
            // Both fields point to one list, so the updates in loadSingleInfo write into the list
            // being searched. When userInfo is null, that list is the shown mUserInfo.
            conversations   = userInfo;
        }
        loadSingleInfo(mMemberSingle);
    }
    /**
     * 加载单聊用户信息
     */
    private void loadSingleInfo(List<String> usernames) {
        // For usernames ["a","b"] the body becomes {"uids":[{"id":"a"},{"id":"b"}]}. A null list
        // puts "uids" with a null value. A JSONException leaves the map without "uids", but the
        // request is still sent.
        Map<String, Object> mkeMap = new HashMap<>();
        try {
            if (usernames != null) {
                JSONArray array=new JSONArray();
                for(int i=0;i<usernames.size();i++){
                    JSONObject object=new JSONObject();
                    object.put("id",usernames.get(i));
                    array.put(object);
                }
                mkeMap.put("uids",array);

            } else {
                mkeMap.put("uids",usernames);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestApi.getInstance().provideHotApi().getChatInfo(HttpUtils.getRequestBody(mkeMap)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<ChatBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<ChatBean> response) {
                        Status mStatus = response.getBody().getStatus();
                        if (mStatus.getSuccess() == 0) {
                            List<FriendsMessage> mList= response.getBody().getUs();
                            if(mList!=null) {
                                // Each returned profile is compared with every list entry, so
                                // duplicate uids in the list are all updated. The avatar is set
                                // from the same uico value as the uico field.
                                for (int i = 0; i < mList.size(); i++) {
                                    for (int j = 0; j < conversations.size(); j++) {
                                        if (mList.get(i).getUid().equals(conversations.get(j).getUid())) {
                                            FriendsMessage bean = mList.get(i);
                                            if (bean != null) {
                                                chatLists.get(j).setRealName(bean.getRealName());
                                                chatLists.get(j).setUico(bean.getUico());
                                                chatLists.get(j).setAvatar(bean.getUico());
                                                chatLists.get(j).setNickname(bean.getNickname());
                                            }
                                        }
                                    }
                                }
                                // The view is re-initialised and refreshed only on a success
                                // status with a non-null user list. Otherwise the list keeps
                                // showing what it had.
                                conversationListView.init(chatLists);
                                conversationListView.refresh();
                            }
                        }
                    }
                });


    }


    /**
     * 列表item点击事件
     */
    @Override
    public void onListItemClicked(FriendsMessage conversation, int pos) {
        String userName = conversation.getUid();
        // Chatting with the signed-in account is refused with a toast instead of opening a chat.
        if (userName.equals(EMClient.getInstance().getCurrentUser())) {
            ToastUtil.showToast( getActivity().getResources().getString(R.string.Cant_chat_with_yourself));
        } else {

            Intent intent = new Intent(getActivity(), EMChatActivity.class);
            // The chat screen is started with fixed smsType 0 and chatType 1, plus the partner's
            // uid, nickname and avatar.
            intent.putExtra("smsType", 0);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", userName);
            intent.putExtra("nickName", conversation.getNickname());
            intent.putExtra("userIco", conversation.getAvatar());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void showCustomDialog(final FriendsMessage conversation) {

    }
}
