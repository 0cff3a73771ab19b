/*
 * Drives the cart tab of MainActivity under Robolectric against the in-process server. Each test
 * seeds the logged-in reader's server cart, book holders or orders, then opens the tab and taps
 * rows and dialog buttons. It then checks the shown texts, the server's cart and orders, the saved
 * shop_cart_num count and the next started activity. The static helpers row, dialog and
 * dialogButton find views in the shown cart list and in the dialog on top, and the other order
 * tests import them. The tall h1000dp screen keeps every cart row laid out.
 */
package com.prinodor.tushu.order;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.prinodor.tushu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1 and C2: the cart tab and submitting its selected books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartJobsTest extends Screens.WithFreshServer {

    /**
     * The logged-in reader's server record. Tests edit its cart and read its notices directly, and
     * the app only sees those edits when it next loads the cart.
     */
    private Store.User me;

    /**
     * Logs in through the app first, then keeps the server record for the same phone number, so
     * assertions can read what the app changed.
     */
    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
        me = server.user("13800000001");
    }

    /** The cart tab of MainActivity, its books loaded. */
    private MainActivity cartTab() {
        // The cart is read from the server when its tab is shown, so any seeding of me.cart must
        // come before this call.
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_third));
        return main;
    }

    /** Row {@code i} of the cart list. */
    static View row(FragmentActivity a, int i) {
        // getChildAt only reaches rows that are laid out, which is why the class asks for a tall
        // screen: every cart row must be on screen for row(i) to find it.
        RecyclerView rv = a.findViewById(R.id.fragment_shop_cart_book_rv);
        return rv.getChildAt(i);
    }

    /** The content of the dialog on top. */
    static View dialog(FragmentActivity a) {
        // Goes through the top dialog's window decor view, so findViewById and the text lookups
        // cover the whole dialog content.
        return Screens.dialog(a).getDialog().getWindow().getDecorView();
    }

    /** Taps a button of the dialog on top. */
    static void dialogButton(FragmentActivity a, int id) {
        Screens.click(dialog(a).findViewById(id));
    }

    @Test
    public void cartTabShowsTheServersCartQuotaRemovesSelectsAndReminds() {
        // Rows follow cart order, so rows 0, 1 and 2 are books 1, 2 and 3.
        me.cart.addAll(Arrays.asList(1, 2, 3));
        // Book 3 gets a holder id other than this reader's, which takes it out of the library: its
        // row offers the arrival reminder, and select-all skips it.
        server.store().book(3).holder = 10002;
        MainActivity main = cartTab();
        // Checked before any tap: with nothing lent, the quota text shows 8 and the select-all
        // count starts at 0.
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("活着", "三体", "红楼梦", "当前可借8本", "全选 (0)本")));

        // the arrival reminder of a book another reader holds
        Screens.click(row(main, 2).findViewById(R.id.item_shop_cart_book_remind));
        assertEquals("上架成功提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(3, me.notices.get(0).bid);

        // select one, then select all: the book out of the library stays unselected
        Screens.click(row(main, 0).findViewById(R.id.item_shop_cart_book_select));
        assertEquals("全选 (1)本", text(main, R.id.fragment_shop_cart_book_all));
        // Select-all after one pick counts 2, not 3: books 1 and 2 are selectable, and the held
        // book 3 is left out.
        Screens.click(main.findViewById(R.id.fragment_shop_cart_book_all));
        assertEquals("全选 (2)本", text(main, R.id.fragment_shop_cart_book_all));
        // Selecting the held book opens a dialog instead. Confirming it leaves the count at 2, so
        // book 3 still is not selected.
        Screens.click(row(main, 2).findViewById(R.id.item_shop_cart_book_select));
        dialogButton(main, R.id.dialog_common_enter);
        assertEquals("全选 (2)本", text(main, R.id.fragment_shop_cart_book_all));

        // remove a book after the confirm dialog
        Screens.click(row(main, 1).findViewById(R.id.item_shop_cart_book_delete));
        dialogButton(main, R.id.dialog_common_enter);
        assertEquals(Arrays.asList(1, 3), me.cart);
        assertEquals(2, SPUtils.get(main, "shop_cart_num", -1));
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("活着", "红楼梦")));
        assertTrue(!Screens.texts(main).contains("三体"));

        // an empty cart shows the hot tags; a tag opens the search
        me.cart.clear();
        Screens.click(main.findViewById(R.id.ly_tab_first));
        Screens.click(main.findViewById(R.id.ly_tab_third));
        RecyclerView hot = main.findViewById(R.id.fragment_shop_cart_hot_rv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_shop_cart_no_book).getVisibility());
        // Child 1 of the hot-tag list is tapped. The started search carries code 38 and that tag's
        // text as book_name.
        Screens.click(hot.getChildAt(1).findViewById(R.id.item_search_book_tag_name));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(38, search.getIntExtra("start_activity", 0));
        assertEquals("三体", search.getStringExtra("book_name"));
    }

    @Test
    public void submittingTheSelectedBooksMakesAnOrderAndOpensItsConfirmation() {
        // The cart holds books 1, 2 and 5. Rows 0 and 2 are selected, which leaves book 2
        // unpicked.
        me.cart.addAll(Arrays.asList(1, 2, 5));
        MainActivity main = cartTab();
        Screens.click(row(main, 0).findViewById(R.id.item_shop_cart_book_select));
        Screens.click(row(main, 2).findViewById(R.id.item_shop_cart_book_select));
        Screens.click(main.findViewById(R.id.fragment_shop_cart_book_commit));

        // Takes the first stored order as the one the commit made. The checks below only hold if
        // the store had no order before.
        Store.Order order = server.store().orders.values().iterator().next();
        assertEquals(Arrays.asList(1, 5), order.books);
        // Submitting moves the picked books out of the cart, 3 − 2 = 1 left, and shop_cart_num
        // follows.
        assertEquals(Arrays.asList(2), me.cart);
        assertEquals(1, SPUtils.get(main, "shop_cart_num", -1));
        // The commit opens BookInfoActivity with code 41 and the new order's cid, the same start
        // the confirmation tests use.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("start_activity", 0));
        assertEquals(order.cid, next.getIntExtra("cid", 0));
        // Robolectric only records the started intent, so it is started by hand to check that the
        // confirm screen loads this order.
        BookInfoActivity confirm = Screens.start(BookInfoActivity.class, next);
        assertTrue(Screens.texts(confirm).containsAll(Arrays.asList("确认借阅订单", "共计2本书")));
    }

    @Test
    public void submittingWithoutADepositOffersDepositPayment() {
        // Logs in as the second seeded reader, replacing the login from logIn. Per the dialog text
        // checked below, this reader has paid no deposit, so the commit shows that dialog instead
        // of making an order.
        Screens.logIn("13800000002", "123456");
        server.user("13800000002").cart.add(4);
        MainActivity main = cartTab();
        Screens.click(row(main, 0).findViewById(R.id.item_shop_cart_book_select));
        Screens.click(main.findViewById(R.id.fragment_shop_cart_book_commit));
        assertTrue(Screens.texts(dialog(main)).contains("您还没有交纳借阅押金，交纳押金后即可借阅图书"));
        dialogButton(main, R.id.dialog_common_enter);
        // Confirming the dialog leads to AboutMeActivity with code 52, and no order is stored.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(52, next.getIntExtra("start_activity", 0));
        assertTrue(server.store().orders.isEmpty());
    }

    @Test
    public void cartFromBookDetailHasABackThatCloses() {
        // The cart shown inside BookInfoActivity under code 40. With show_back set, its back view
        // is visible, and tapping it finishes the activity.
        BookInfoActivity cart = Screens.start(BookInfoActivity.class, Screens.code(40).putExtra("show_back", true));
        View back = cart.findViewById(R.id.fragment_shop_cart_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        Screens.click(back);
        assertTrue(cart.isFinishing());
    }
}
