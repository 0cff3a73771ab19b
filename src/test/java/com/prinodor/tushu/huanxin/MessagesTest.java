/*
 * Fills the chat SDK's local store with incoming messages, then checks the messages screen and the
 * chat screen. On the messages screen it checks names and avatars, the toast for the user's own
 * conversation, and opening a friend's and a system chat. On the chat screen it checks how each
 * isSystem type is drawn. receive saves each message through EMClient's chat manager before any
 * screen starts, so the screens find the messages already stored. Every test logs in as
 * 13800000001 first; that user's chat id is 10001.
 */
package com.prinodor.tushu.huanxin;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.huanxin.activity.EMChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job P8: the messages screen, a chat and its system message rows. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends Screens.WithFreshServer {

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
    }

    /** A message the chat service delivers to the logged-in user. */
    private static EMMessage receive(String from, String text, Object... attributes) {
        // createReceiveMessage makes an incoming message, so it is filed under the from id as a
        // conversation with the logged-in user.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from);
        m.addBody(new EMTextMessageBody(text));
        // attributes are name and value pairs: even indices are names and odd ones are values. An
        // Integer value goes to the int setter and any other value is cast to String, so an odd
        // count or a value of another type throws.
        for (int i = 0; i < attributes.length; i += 2) {
            if (attributes[i + 1] instanceof Integer) {
                m.setAttribute((String) attributes[i], (Integer) attributes[i + 1]);
            } else {
                m.setAttribute((String) attributes[i], (String) attributes[i + 1]);
            }
        }
        // Saving puts the message in the store that the conversation list and the chat screen
        // read.
        EMClient.getInstance().chatManager().saveMessage(m);
        return m;
    }

    private static void tap(ListView list, String text) {
        // Finds the row by its text and clicks it at its own adapter position, as a finger would,
        // then lets the work that click starts settle.
        View row = Screens.row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Screens.settle();
    }

    @Test
    public void messagesListTheConversationsWithNamesAndAvatarsAndOpenAChat() {
        receive("10002", "你好，书看完了吗？");
        receive("10001", "给自己的留言");
        // A system message with book fields: getday 14 must show as 借阅期限：14天, and bookid 2 must
        // reach the book detail intent.
        receive("tushu_system", "新书到了", "isSystem", 5, "bookname", "三体", "bookico", "", "getday", 14, "bookid", 2);
        MessageNewActivity messages = Screens.fromMeTab(R.id.fragment_user_center_message);
        EaseConversationList list = (EaseConversationList) messages.getSupportFragmentManager()
                .findFragmentById(R.id.message_new_content).getView();
        // Sender 10002 is listed by the nickname 书友小红 with its last message, and its avatar is the
        // test server's image.
        assertTrue(Screens.texts(Screens.row(list, "书友小红")).contains("你好，书看完了吗？"));
        int friend = list.getPositionForView(Screens.row(list, "书友小红"));
        assertTrue(list.getItem(friend).getAvatar().endsWith("/img/95a5a6.png"));

        // 10001 is the logged-in user's own id, so tapping that conversation only shows a toast
        // and starts nothing.
        tap(list, "书友小明");
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(messages).getNextStartedActivity());

        tap(list, "书友小红");
        EMChatActivity chat = Screens.startNext(messages);
        assertEquals("10002", chat.getIntent().getStringExtra("userId"));
        assertTrue(Screens.texts(chat).containsAll(Arrays.asList("书友小红", "你好，书看完了吗？")));

        // The system conversation has no nickname, so its row shows the raw id.
        tap(list, "tushu_system");
        EMChatActivity system = Screens.startNext(messages);
        View book = Screens.row(system.findViewById(R.id.em_chat_list), "三体");
        assertTrue(Screens.texts(book).contains("借阅期限：14天"));
        Screens.click(book.findViewById(R.id.bubble));
        Intent detail = shadowOf(system).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The book detail intent carries start_activity 31 and the message's bookid, 2.
        assertEquals(Arrays.asList(31, 2), Arrays.asList(detail.getIntExtra("start_activity", 0), detail.getIntExtra("bookid", 0)));

        // names fill in the same when the chat kit hands no list of its own: the shown conversations stay
        ConversationListFragment conversations = (ConversationListFragment) messages.getSupportFragmentManager()
                .findFragmentById(R.id.message_new_content);
        conversations.getNickAndHeader(Arrays.asList("10002", "10001", "tushu_system"), new ArrayList<String>(), null);
        Screens.settle();
        assertNotNull(Screens.row(list, "书友小红"));
    }

    /** Each isSystem type draws its own row; the library notices (type 3) take their title from type and status. */
    @Test
    public void systemMessagesRenderByTheirType() {
        // Ten messages from one sender in this order, so row i of the chat list is the i-th
        // message received here.
        receive("tushu_notice", "普通消息");
        receive("tushu_notice", "系统通知内容", "isSystem", 1);
        receive("tushu_notice", "", "isSystem", 2, "bookName", "围城", "bookShareAddres", "上海", "reqPublishUser", "书友小红");
        // A type 3 notice takes its title from type and, for type 1, from status. Type 2 gives
        // 押金解冻提醒; type 1 gives 借阅提交成功通知 with status 1 and 超期提醒 with status -2; type 5 gives 还书点.
        receive("tushu_notice", "押金已解冻", "isSystem", 3, "type", 2);
        receive("tushu_notice", "借阅已提交", "isSystem", 3, "type", 1, "status", 1);
        receive("tushu_notice", "已超期", "isSystem", 3, "type", 1, "status", -2);
        receive("tushu_notice", "新还书点", "isSystem", 3, "type", 5);
        receive("tushu_notice", "活动通知", "isSystem", 4, "content", "活动详情");
        receive("tushu_notice", "只有标题", "isSystem", 4, "ctype", 3);
        receive("tushu_notice", "", "isSystem", 6, "title", "附近可借", "content", "3本书");
        // The chat screen is started directly with userId and nickName extras rather than from the
        // messages list.
        Intent intent = new Intent().putExtra("userId", "tushu_notice").putExtra("nickName", "通知");
        ListView list = Screens.start(EMChatActivity.class, intent).findViewById(R.id.em_chat_list);
        List<List<String>> rows = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // Builds every row through the adapter's getView with no recycled view, so rows that would
        // be off screen can be read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            views.add(list.getAdapter().getView(i, null, list));
            rows.add(Screens.texts(views.get(i)));
        }
        assertEquals(Arrays.asList("普通消息"), rows.get(0));
        assertTrue(rows.get(1).contains("系统通知内容"));
        assertTrue(rows.get(2).containsAll(Arrays.asList("围城", "上海", "书友小红")));
        assertTrue(rows.get(3).containsAll(Arrays.asList("押金解冻提醒", "押金已解冻")));
        assertTrue(rows.get(4).containsAll(Arrays.asList("借阅提交成功通知", "借阅已提交")));
        assertTrue(rows.get(5).containsAll(Arrays.asList("超期提醒", "已超期")));
        assertTrue(rows.get(6).containsAll(Arrays.asList("还书点", "新还书点")));
        assertTrue(rows.get(7).containsAll(Arrays.asList("活动通知", "活动详情")));
        // Row 7, a type 4 message with content, shows its content block, while row 8 has only a
        // title and hides it.
        assertEquals(View.VISIBLE, views.get(7).findViewById(R.id.rlContent).getVisibility());
        assertEquals(View.GONE, views.get(8).findViewById(R.id.rlContent).getVisibility());
        // The last two texts of the type 6 row are its title and its content, in that order.
        assertEquals(Arrays.asList("附近可借", "3本书"), rows.get(9).subList(rows.get(9).size() - 2, rows.get(9).size()));
    }
}
