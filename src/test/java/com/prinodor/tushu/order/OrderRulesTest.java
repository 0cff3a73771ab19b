/*
 * Checks the limits the cart and order screens rest on. These are the borrowing quota in the cart
 * and how select-all and single selects keep to it, the list rows for statuses 2, 8 and 10, and a
 * confirm screen with no address. Quota use comes from lent orders seeded with
 * ConfirmOrderJobsTest.order. Rows are found with CartJobsTest.row and OrderJobsTest.row.
 */
package com.prinodor.tushu.order;

import android.content.Intent;
import android.view.View;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.prinodor.tushu.Screens.text;
import static com.prinodor.tushu.order.CartJobsTest.row;
import static com.prinodor.tushu.order.ConfirmOrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the cart and order jobs rest on: the quota and select-all, order rows, a missing address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderRulesTest extends Screens.WithFreshServer {

    private Store.User me;

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
        me = server.user("13800000001");
    }

    /**
     * Starts MainActivity and taps the given tab id, loading that tab from the server as it is
     * now.
     */
    private MainActivity tab(int tab) {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(tab));
        return main;
    }

    /**
     * Taps the select button of one cart row.
     */
    private static void select(MainActivity cart, int row) {
        Screens.click(row(cart, row).findViewById(R.id.item_shop_cart_book_select));
    }

    @Test
    public void selectAllTakesTheBooksTheQuotaLeavesAndTogglesOff() {
        // Six books in a status 7 order use six of the quota: 8 − 6 = 2 can still be borrowed.
        me.cart.addAll(Arrays.asList(1, 2, 3));
        order(server, 7, 11, 12, 13, 14, 15, 16);
        MainActivity cart = tab(R.id.ly_tab_third);
        assertEquals("当前可借2本", text(cart, R.id.fragment_shop_cart_book_can_borrow));
        View all = cart.findViewById(R.id.fragment_shop_cart_book_all);
        // Select-all takes rows in order until the quota is met, so rows 0 and 1 are selected and
        // row 2 is not.
        Screens.click(all);
        assertEquals("全选 (2)本", text(cart, R.id.fragment_shop_cart_book_all));
        assertTrue(row(cart, 1).findViewById(R.id.item_shop_cart_book_select).isSelected());
        assertFalse(row(cart, 2).findViewById(R.id.item_shop_cart_book_select).isSelected());
        // Selecting row 2 past the quota only toasts.
        select(cart, 2);
        assertEquals("别太贪心了,书籍归还后再来借阅把~", ShadowToast.getTextOfLatestToast());
        // A second select-all clears every selection back to 0.
        Screens.click(all);
        assertEquals("全选 (0)本", text(cart, R.id.fragment_shop_cart_book_all));

        // the cart reloaded (another tab, then back) comes back unselected and counts from 0
        Screens.click(all);
        Screens.click(cart.findViewById(R.id.ly_tab_first));
        Screens.click(cart.findViewById(R.id.ly_tab_third));
        select(cart, 0);
        assertEquals("全选 (1)本", text(cart, R.id.fragment_shop_cart_book_all));
    }

    @Test
    public void aFullQuotaRefusesSelectAll() {
        // Eight books in a status 6 order use the whole quota of 8, so status 6 counts as well.
        // Select-all then toasts and selects nothing.
        me.cart.add(1);
        order(server, 6, 11, 12, 13, 14, 15, 16, 17, 18);
        MainActivity cart = tab(R.id.ly_tab_third);
        assertEquals("当前可借0本", text(cart, R.id.fragment_shop_cart_book_can_borrow));
        Screens.click(cart.findViewById(R.id.fragment_shop_cart_book_all));
        assertEquals("您已经借了8本了哦", ShadowToast.getTextOfLatestToast());
        assertEquals("全选 (0)本", text(cart, R.id.fragment_shop_cart_book_all));
    }

    @Test
    public void orderRowsOfTheOtherStatuses() {
        // Seeded in this order, so the rows are newest first: row 0 is status 10 with book 3, row
        // 1 status 8 with book 2, row 2 status 2 with book 1.
        order(server, 2, 1);
        order(server, 8, 2);
        order(server, 10, 3);
        MainActivity orders = tab(R.id.ly_tab_second);
        String[][] rows = {{"归还中", "红楼梦"}, {"订单已完成", "三体", "删除订单"}, {"等待支付快递", "活着", "取消订单", "提交订单"}};
        for (int i = 0; i < rows.length; i++) {
            List<String> shown = Screens.texts(OrderJobsTest.row(orders, i));
            // subList(1, …) skips each row's first text, and the rest must match exactly, so a row
            // shows no other button.
            assertEquals(Arrays.asList(rows[i]), shown.subList(1, shown.size()));
        }
        // A status 2 row opens the confirmation (code 41), like a draft does.
        Screens.click(OrderJobsTest.row(orders, 2));
        assertEquals(41, shadowOf(orders).getNextStartedActivity().getIntExtra("start_activity", 0));
    }

    @Test
    public void withoutAnAddressTheConfirmationAsksForOne() {
        // With no address, the create prompt replaces the address block, and commit toasts even
        // with the terms box checked.
        me.addresses.clear();
        BookInfoActivity confirm = Screens.start(BookInfoActivity.class, Screens.code(41).putExtra("cid", order(server, 9, 1).cid));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tvCreateNewAddress).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rlAddressInfo).getVisibility());
        Screens.click(confirm.findViewById(R.id.cbProtocal));
        Screens.click(confirm.findViewById(R.id.tvCommit));
        assertEquals("请先创建收货地址,确保书籍能正常送到您的手中", ShadowToast.getTextOfLatestToast());
        // Tapping the address area starts, for a result, the screen with code 13 and isSelect set.
        Screens.click(confirm.findViewById(R.id.rlAddress));
        Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(13, add.getIntExtra("start_activity", 0));
        assertTrue(add.getBooleanExtra("isSelect", false));
    }
}
