/*
 * Checks the rules the book screens share, against the fresh server. The lists tested here and the
 * search page load 20 books at a time and fetch the rest on scrolling to the end, and a guest who
 * collects or adds a book is sent to login. A book already in the cart is refused with a toast on
 * each screen tried, a lent book shows as lent and takes one shelf reminder, and a zero or blank
 * rating shows as no rating without stars. Each test first edits the server's store or user data,
 * then opens screens with open or BookDetailTest.detail and reads both the screen and the server.
 */
package com.prinodor.tushu.books;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.main.fragment.library.LibraryBookFragment;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.prinodor.tushu.return_book.ReturnJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the book jobs rest on: paging offsets, login gates, in-cart and lent states, ratings. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest extends Screens.WithFreshServer {

    /**
     * Opens a SearchActivity with its start_activity code, type and id. For example, open(37, 2,
     * 4) is category 4 and open(38, 0, 0) is the search page.
     */
    private static SearchActivity open(int code, int type, int id) {
        return Screens.start(SearchActivity.class, Screens.code(code).putExtra("type", type).putExtra("id", id));
    }

    /**
     * The book list inside MainActivity's library tab fragment.
     */
    private static RecyclerView library(MainActivity main) {
        return Books.list(Books.shown(main, LibraryBookFragment.class), R.id.fragment_library_book_rc);
    }

    @Test
    public void everyListAsksForTheBooksAfterThoseItShows() {
        // Adds 25 books with ids 101 to 125 and puts each in the first tile. Tile 1 grows from its
        // 6 books to 31, and a search for their shared name finds exactly 25.
        for (int i = 0; i < 25; i++) {
            Store.Book b = Books.add(server, 101 + i, "补充书" + i, "佚名", 4);
            b.age = 1;
            server.store().cat.tiles.get(0).books.add(b.id);
        }
        // tile 1, the children's shelf, the author shelf, category 4: 20 first, then the rest
        SearchActivity[] lists = {open(32, 0, 1), open(33, 0, 3), open(34, 0, 2), open(37, 2, 4)};
        // Expected totals after paging. For tile 1, 6 + 25 = 31, loaded as 20 and then 11, which
        // shows the second request starts after the first 20 instead of repeating them.
        int[] totals = {31, 31, 40, 28};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = lists[i].findViewById(R.id.fragment_book_list_rc);
            assertEquals(20, Books.rows(list));
            Books.scrollToEnd(list);
            assertEquals(totals[i], Books.rows(list));
        }
        // Search pages the same way: 25 matches show as 20, the last 5 arrive after one scroll,
        // and a second scroll adds nothing because no books remain.
        SearchActivity search = open(38, 0, 0);
        SearchTest.search(search, "补充书");
        RecyclerView found = search.findViewById(R.id.fragment_search_book_rc);
        assertEquals(20, Books.rows(found));
        Books.scrollToEnd(found);
        assertEquals(25, Books.rows(found));
        Books.scrollToEnd(found);
        assertEquals(25, Books.rows(found));
    }

    @Test
    public void aGuestIsSentToLogInBeforeCollectingAddingOrAddingFromSearch() {
        // No logIn here, so the detail is opened as a guest.
        BookInfoActivity book = Screens.start(BookInfoActivity.class, BookDetailTest.detail(3));
        for (int id : new int[]{R.id.fragment_book_detail_collect, R.id.fragment_book_detail_add}) {
            Screens.click(book.findViewById(id));
            // Keeps the last CommonDialog among the fragments; if none was added, the title read
            // below fails on the null dialog.
            CommonDialog dialog = null;
            for (Fragment f : book.getSupportFragmentManager().getFragments()) {
                if (f instanceof CommonDialog) {
                    dialog = (CommonDialog) f;
                }
            }
            assertEquals("请先登录", ((TextView) dialog.getView().findViewById(R.id.dialog_common_title)).getText().toString());
            // Confirming the dialog starts LoginActivity with start_activity 1, for both collect
            // and add.
            Screens.click(dialog.getView().findViewById(R.id.dialog_common_enter));
            Intent login = shadowOf(book).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(1, login.getIntExtra("start_activity", 0));
        }
        SearchActivity search = open(38, 0, 0);
        SearchTest.search(search, "三体");
        RecyclerView found = search.findViewById(R.id.fragment_search_book_rc);
        // In search, the cart button sends the guest straight to LoginActivity; no dialog is
        // checked here.
        Screens.click(row(found, "三体").findViewById(R.id.item_library_content_shop_cart));
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookAlreadyInTheCartIsNotAddedAgain() {
        // Book 3, 红楼梦, is placed in the user's server cart before logging in.
        server.user("13800000001").cart.add(3);
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        // The locally stored cart count, read as the baseline before any add.
        int count = (int) SPUtils.get(main, "shop_cart_num", 0);
        Screens.click(row(library(main), "红楼梦").findViewById(R.id.item_library_content_shop_cart));
        assertEquals("此书您已经加入过借阅车了哦~", ShadowToast.getTextOfLatestToast());

        SearchActivity search = open(38, 0, 0);
        SearchTest.search(search, "三体");
        View santi = row((RecyclerView) search.findViewById(R.id.fragment_search_book_rc), "三体");
        // 三体 is not yet in the cart, so the first add succeeds and the second tap on the same row
        // is refused.
        Screens.click(santi.findViewById(R.id.item_library_content_shop_cart));
        assertEquals("成功添加到购物车", ShadowToast.getTextOfLatestToast());
        Screens.click(santi.findViewById(R.id.item_library_content_shop_cart));
        assertEquals("此书您已经加入过借阅车了哦~", ShadowToast.getTextOfLatestToast());

        BookInfoActivity book = Screens.start(BookInfoActivity.class, BookDetailTest.detail(3));
        Screens.click(book.findViewById(R.id.fragment_book_detail_add));
        assertEquals("此书您已经加入过借阅车了哦~", ShadowToast.getTextOfLatestToast());
        // Only 三体 (id 2) was added, and once, so the server cart is [2, 3] and the local count
        // rose by exactly 1.
        assertEquals(Arrays.asList(2, 3), server.user("13800000001").cart);
        assertEquals(count + 1, (int) SPUtils.get(main, "shop_cart_num", 0));
    }

    @Test
    public void aLentBookShowsSoAndTakesOneShelfReminder() {
        // Makes the second user the holder of book 1, 活着, so it counts as lent for the first user.
        server.store().book(1).holder = server.user("13800000002").uid;
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        RecyclerView list = library(main);
        assertEquals(View.VISIBLE, row(list, "活着").findViewById(R.id.item_library_not_in).getVisibility());
        assertEquals(View.GONE, row(list, "红楼梦").findViewById(R.id.item_library_not_in).getVisibility());

        BookInfoActivity lent = Screens.start(BookInfoActivity.class, BookDetailTest.detail(1));
        // On a lent book the add button is disabled and relabelled, and the borrow time line
        // appears, ending in 借出.
        TextView add = lent.findViewById(R.id.fragment_book_detail_add);
        assertFalse(add.isEnabled());
        assertEquals("已借出", add.getText().toString());
        TextView time = lent.findViewById(R.id.fragment_book_detail_borrow_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().toString().endsWith(" 借出"));
        TextView remind = lent.findViewById(R.id.fragment_book_detail_remind);
        assertEquals("上架提醒", remind.getText().toString());
        // The first reminder tap registers the reminder and relabels the button. The second only
        // toasts that it already exists, leaving one server notice, for book 1.
        Screens.click(remind);
        assertEquals("上架成功提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("已提醒", remind.getText().toString());
        Screens.click(remind);
        assertEquals("已加入上架提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.user("13800000001").notices.size());
        assertEquals(1, server.user("13800000001").notices.get(0).bid);

        // Book 3 has no holder, so its add button stays enabled and no borrow time shows.
        BookInfoActivity shelved = Screens.start(BookInfoActivity.class, BookDetailTest.detail(3));
        assertTrue(shelved.findViewById(R.id.fragment_book_detail_add).isEnabled());
        assertEquals(View.GONE, shelved.findViewById(R.id.fragment_book_detail_borrow_time).getVisibility());
    }

    @Test
    public void aRatingShowsWithStarsAndAMissingOneAsNoRating() {
        // A rating of "0" and a blank rating both show 暂无评分 with the star hidden; only 追风筝的人,
        // rated 8.9, keeps its star.
        server.store().book(1).rating = "0";
        server.store().book(4).rating = "";
        SearchActivity tile = open(32, 0, 1);
        RecyclerView list = tile.findViewById(R.id.fragment_book_list_rc);
        String[] names = {"活着", "围城", "追风筝的人"};
        String[] shown = {"暂无评分", "暂无评分", "8.9"};
        for (int i = 0; i < names.length; i++) {
            View r = row(list, names[i]);
            assertEquals(shown[i], ((TextView) r.findViewById(R.id.item_library_content_rating_tv)).getText().toString());
            // The star shows only for the third row, index 2.
            assertEquals(i == 2, r.findViewById(R.id.item_library_content_star).getVisibility() == View.VISIBLE);
        }
        // The detail hides its star for book 1, rated 0 above, and shows it for book 7, whose
        // rating is left as stored.
        BookInfoActivity none = Screens.start(BookInfoActivity.class, BookDetailTest.detail(1));
        assertEquals(View.GONE, none.findViewById(R.id.fragment_book_detail_star).getVisibility());
        BookInfoActivity rated = Screens.start(BookInfoActivity.class, BookDetailTest.detail(7));
        assertEquals(View.VISIBLE, rated.findViewById(R.id.fragment_book_detail_star).getVisibility());
    }
}
