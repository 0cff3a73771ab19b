/*
 * Drives the book detail screen (BookInfoActivity) against the server field inherited from
 * Screens.WithFreshServer. It checks what the detail shows, what its buttons change on the server,
 * and where its links lead. Screens open the way a user reaches them, by a tap on the library
 * tab's first row, or directly with the intent built by detail. The share test keeps its own
 * ActivityController so it can pause, stop and restart the detail around a WeChat response
 * delivered through WXEntryActivity. The points it reads from the server depend on that order of
 * lifecycle steps.
 */
package com.prinodor.tushu.books;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.main.fragment.library.LibraryBookFragment;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.util.dialog.BottomShareDialog;
import com.prinodor.tushu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.prinodor.tushu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B6 (book detail), B7 (borrow rules) and B8 (sharing a book to WeChat). */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends Screens.WithFreshServer {

    /** A book's detail, opened from the first row of the library tab (the best rated: 红楼梦, id 3). */
    private static BookInfoActivity firstBook() {
        // The detail is reached by a real tap on the first library row, so the row-to-detail
        // wiring is exercised too; startNext returns the activity that tap started from main.
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        RecyclerView list = Books.list(Books.shown(main, LibraryBookFragment.class), R.id.fragment_library_book_rc);
        Screens.click(list.getChildAt(0));
        return Screens.startNext(main);
    }

    /**
     * Builds the intent other tests use to open a detail directly. 31 matches the start_activity
     * value BookListsTest sees on the intent a list row fires to open a book, and bookid picks the
     * book; for example, detail(1) is 活着, the id the recommended row links to.
     */
    static Intent detail(int bookId) {
        return Screens.code(31).putExtra("bookid", bookId);
    }

    @Test
    public void theDetailShowsTheBookAndItsActionsReachTheServer() {
        // Logged in, because for a guest the collect and cart buttons show a login dialog instead
        // (see BookRulesTest).
        Screens.logIn("13800000001", "123456");
        BookInfoActivity book = firstBook();
        assertEquals("红楼梦", text(book, R.id.fragment_book_detail_book_name));
        assertEquals("四大名著之一", text(book, R.id.fragment_book_detail_book_des));
        assertEquals("曹雪芹", text(book, R.id.fragment_book_detail_book_author));
        assertEquals("文学小说", text(book, R.id.fragment_book_detail_book_category));
        assertEquals("人民文学出版社", text(book, R.id.fragment_book_detail_book_publish));
        WebView description = book.findViewById(R.id.fragment_book_detail_webview);
        // The description is checked as the HTML handed to the WebView, not as rendered text.
        assertEquals("<p>以贾、史、王、薛四大家族为背景的长篇小说。</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        RecyclerView recommended = book.findViewById(R.id.fragment_book_detail_recommend_rv);
        assertEquals("活着", Screens.texts(recommended).get(0));
        Screens.click(recommended.getChildAt(0).findViewById(R.id.item_recommend_book_icon));
        // The recommended icon opens another detail, here bookid 1 for 活着, the first recommended
        // book.
        assertEquals(1, shadowOf(book).getNextStartedActivity().getIntExtra("bookid", 0));

        // Collect is a toggle. The first tap puts book 3 in the user's server collections and
        // relabels the button; the second removes it, restores the label and leaves an empty list.
        Screens.click(book.findViewById(R.id.fragment_book_detail_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", text(book, R.id.fragment_book_detail_collect));
        assertEquals(Arrays.asList(3), server.user("13800000001").collections);
        Screens.click(book.findViewById(R.id.fragment_book_detail_collect));
        assertEquals("成功取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("收藏", text(book, R.id.fragment_book_detail_collect));
        assertEquals(Collections.emptyList(), server.user("13800000001").collections);

        // Adding stores the book id in the user's cart on the server.
        Screens.click(book.findViewById(R.id.fragment_book_detail_add));
        assertEquals("成功添加到购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(3), server.user("13800000001").cart);

        // The author link opens a search limited to that author, so 红楼梦 and its author appear but
        // 活着, another author's book, does not. The category link's search must hold both books.
        Screens.click(book.findViewById(R.id.fragment_book_detail_book_autor_w));
        SearchActivity author = Screens.startNext(book);
        List<String> shown = Screens.texts(author);
        assertTrue(shown.contains("曹雪芹") && shown.contains("红楼梦") && !shown.contains("活着"));
        Screens.click(book.findViewById(R.id.fragment_book_detail_book_category_w));
        SearchActivity category = Screens.startNext(book);
        assertTrue(Screens.texts(category).containsAll(Arrays.asList("红楼梦", "活着")));
    }

    @Test
    public void forABookTheServerLacksOrWithNoReplyTheDetailActionsDoNothing() {
        // Book 999 does not exist on the server, so the detail has no book data behind its links.
        tapsDoNothing(Screens.start(BookInfoActivity.class, detail(999)));
        // no reply at all: the server is out of reach
        server.stop();
        // The same taps against a known book, now with the server stopped: with no reply the links
        // must still start nothing.
        tapsDoNothing(Screens.start(BookInfoActivity.class, detail(1)));
    }

    private static void tapsDoNothing(BookInfoActivity book) {
        // These are the remind, author, category and share links. After all four, no activity may
        // have started and no BottomShareDialog may be showing.
        int[] taps = {R.id.fragment_book_detail_remind, R.id.fragment_book_detail_book_autor_w,
                R.id.fragment_book_detail_book_category_w, R.id.fragment_book_detail_share};
        for (int tap : taps) {
            book.findViewById(tap).performClick();
        }
        assertNull(shadowOf(book).getNextStartedActivity());
        assertNull(Screens.find(book, BottomShareDialog.class));
    }

    @Test
    public void theBorrowRulesOpenTheirWebPage() {
        BookInfoActivity book = firstBook();
        // The borrow rules open in a second BookInfoActivity titled 借阅规则. Its rlBorrowRule row
        // then opens an H5Activity that loads the library's rule page.
        Screens.click(book.findViewById(R.id.fragment_book_detail_book_borrowstep));
        BookInfoActivity rules = Screens.startNext(book);
        assertEquals("借阅规则", ((TextView) rules.findViewById(R.id.action_bar_title_tv)).getText().toString());
        Screens.click(rules.findViewById(R.id.rlBorrowRule));
        H5Activity page = Screens.startNext(rules);
        assertEquals("图书馆借阅规则", ((TextView) page.findViewById(R.id.action_bar_title_tv)).getText().toString());
        WebView web = page.findViewById(R.id.fragment_webview_content);
        assertEquals("http://www.library-app.example/gy/articleDetail/53", shadowOf(web).getLastLoadedUrl());
        // The action bar button finishes the rules screen itself.
        Screens.click(rules.findViewById(R.id.actionButton));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void sharingWithoutWeChatSaysSoAndAMomentsShareEarnsPointsOnReturn() {
        Screens.logIn("13800000001", "123456");
        // The controller is kept so the lifecycle can be driven by hand below; settle lets the
        // detail's server load finish before any tap.
        ActivityController<BookInfoActivity> controller = Robolectric.buildActivity(BookInfoActivity.class, detail(1)).setup();
        Screens.settle();
        BookInfoActivity book = controller.get();
        // No WeChat app is installed in the test environment, so picking the WeChat target only
        // toasts and closes the share dialog.
        Screens.click(book.findViewById(R.id.fragment_book_detail_share));
        Screens.click(Screens.find(book, BottomShareDialog.class).getView().findViewById(R.id.dialog_bottom_share_wechat));
        assertEquals("您还没安装微信应用", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.find(book, BottomShareDialog.class));
        // WeChat reports a share done through WXEntryActivity: a friend share earns nothing, now or later.
        WXEntryActivity wx = Screens.start(WXEntryActivity.class, new Intent());
        // A successful response (errCode 0) for a webpage transaction. The same object is
        // delivered twice, so what decides the reward is the share target chosen last in the
        // dialog and the detail's return to the foreground.
        SendMessageToWX.Resp done = new SendMessageToWX.Resp();
        done.errCode = 0;
        done.transaction = "webpage";
        wx.onResp(done);
        // Points are read after the friend share's response, as the baseline every later check
        // compares with.
        int points = server.user("13800000001").points;
        controller.pause().resume();

        Screens.click(book.findViewById(R.id.fragment_book_detail_share));
        Screens.click(Screens.find(book, BottomShareDialog.class).getView().findViewById(R.id.dialog_bottom_share_circle));
        assertEquals("您还没安装微信应用", ShadowToast.getTextOfLatestToast());
        // Resuming after only choosing moments, with no WeChat response yet, must not award
        // points.
        controller.pause().resume();
        Screens.settle();
        assertEquals(points, server.user("13800000001").points);
        // the moments share done, back on the detail, earns points
        controller.pause().stop();
        wx.onResp(done);
        controller.restart().resume();
        Screens.settle();
        assertEquals(points + 5, server.user("13800000001").points);
        // A further pause and resume leaves the total at points + 5, so one response pays once.
        controller.pause().resume();
        Screens.settle();
        assertEquals(points + 5, server.user("13800000001").points);
    }
}
