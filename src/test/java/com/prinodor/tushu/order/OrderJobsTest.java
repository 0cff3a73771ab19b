/*
 * Tests the orders tab of MainActivity, an order's detail screen and the parcel tracking screen,
 * using orders seeded into the server. Orders come from ConfirmOrderJobsTest.order, or from
 * shipped, which adds a courier, a tracking number and two tracking steps. Rows appear newest
 * first, so each test's row indexes run in the reverse of its seeding order. The h2000dp screen
 * keeps all rows laid out, so getChildAt can reach each of them.
 */
package com.prinodor.tushu.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.util.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.prinodor.tushu.order.CartJobsTest.dialogButton;
import static com.prinodor.tushu.order.ConfirmOrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C4, C5 and C6: the orders tab, an order's detail and tracking its parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderJobsTest extends Screens.WithFreshServer {

    /**
     * Milliseconds per day and per hour. As traced below, a due date of now + 10 days 2 hours
     * shows 剩余10天, and now − 3 days 2 hours shows 超期3天.
     */
    static final long DAY = 86400000L, HOUR = 3600000L;

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
    }

    /**
     * Starts MainActivity and taps the second tab. The order list loads at that point, so seeding
     * must come before this call.
     */
    private MainActivity ordersTab() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_second));
        return main;
    }

    /** Row {@code i} of the orders list, newest order first. */
    static View row(MainActivity main, int i) {
        return ((RecyclerView) main.findViewById(R.id.fragment_order_book_rv)).getChildAt(i);
    }

    /** A parcel on its way: the library committed the order and handed it to a courier. */
    private Store.Order shipped(Integer... books) {
        // Status 6 with shipped set to now. It uses the reader's first address and delivery 1, and
        // the courier code and name the tracking screen shows.
        Store.Order o = order(server, 6, books);
        o.shipped = System.currentTimeMillis();
        o.addid = server.user("13800000001").addresses.get(0).id;
        o.delivery = 1;
        o.kdCode = "yt";
        o.kdType = "圆通速递";
        // The tracking number is built from the cid, so parcels seeded in one test never share a
        // number.
        o.kdNo = "YT900000" + o.cid;
        // The steps are stored oldest first. The tracking screen must show them in reverse.
        o.track.add(new String[]{"2026-01-01 09:00:00", "【途书图书馆】已揽收"});
        o.track.add(new String[]{"2026-01-01 10:00:00", "派送中，快递员电话13912345678"});
        return o;
    }

    @Test
    public void ordersTabShowsStatusesButtonsAndDueDatesAndCancelsConfirmsDeletes() {
        // Seeded in this order, so the rows read: draft 0, parcel 1, overdue 2, due 3, closed 4.
        Store.Order closed = order(server, 0, 4);
        Store.Order due = order(server, 7, 5);
        due.due = System.currentTimeMillis() + 10 * DAY + 2 * HOUR;
        Store.Order overdue = order(server, 7, 6);
        overdue.due = System.currentTimeMillis() - 3 * DAY - 2 * HOUR;
        Store.Order parcel = shipped(7);
        Store.Order draft = order(server, 9, 1);
        MainActivity main = ordersTab();

        // Expected text per row, matched with endsWith because shown texts may carry a prefix, as
        // the date text does before its parenthesis.
        String[][] rows = {{"未提交订单", "取消订单", "提交订单"}, {"订单已发货", "查看物流", "确认收货"},
                {"待归还", "超期3天)"}, {"待归还", "剩余10天)", "还书指南"}, {"订单关闭", "删除订单"}};
        for (int i = 0; i < rows.length; i++) {
            List<String> shown = Screens.texts(row(main, i));
            for (String s : rows[i]) {
                assertTrue(shown + " has " + s, shown.stream().anyMatch(t -> t.endsWith(s)));
            }
        }
        // The overdue row has no return guide, and its return date is drawn in R.color.red.
        assertFalse(Screens.texts(row(main, 2)).contains("还书指南"));
        TextView late = row(main, 2).findViewById(R.id.item_order_list_return_time);
        assertEquals(main.getResources().getColor(R.color.red), late.getCurrentTextColor());

        // The draft row opens the confirmation (code 41) for its cid. The shipped row opens the
        // detail screen (code 42).
        Screens.click(row(main, 0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(41, open.getIntExtra("start_activity", 0));
        assertEquals(draft.cid, open.getIntExtra("cid", 0));
        Screens.click(row(main, 1));
        assertEquals(42, shadowOf(main).getNextStartedActivity().getIntExtra("start_activity", 0));

        // Confirming receipt moves the parcel from status 6 to 7. Its row then counts down from a
        // fresh due date of 剩余29天.
        Screens.click(row(main, 1).findViewById(R.id.item_order_list_confirm_book));
        dialogButton(main, R.id.dialog_common_enter);
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(7, parcel.status);
        assertTrue(Screens.texts(row(main, 1)).stream().anyMatch(t -> t.endsWith("(剩余29天)")));

        // Cancel needs no dialog: the draft goes to status 0, book 1's holder is 0, and row 0 now
        // shows the closed buttons.
        Screens.click(row(main, 0).findViewById(R.id.item_order_list_cancel));
        assertEquals("成功取消该订单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, draft.status);
        assertEquals(0, server.store().book(1).holder);
        assertTrue(Screens.texts(row(main, 0)).containsAll(Arrays.asList("订单关闭", "删除订单")));

        // Row 4 is the closed order with book 4. Deleting it removes it from the store and its
        // title from the screen.
        Screens.click(row(main, 4).findViewById(R.id.item_order_list_delete));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().orders.containsKey(closed.cid));
        assertFalse(Screens.texts(main).contains("围城"));
    }

    @Test
    public void theReturnButtonSlidesFromWhereItRestsToItsHalfHiddenPlace() {
        MainActivity main = ordersTab();
        View button = main.findViewById(R.id.fragment_order_book_float);
        // With the choreographer paused, the animation only advances as the looper is idled, 16 ms
        // per step. translationX must never pass dip2px(100) on the way, and it ends within half a
        // pixel of it.
        ShadowChoreographer.setPaused(true);
        Screens.click(button);
        for (int frame = 0; frame < 10; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            assertTrue(button.getTranslationX() + "px", button.getTranslationX() <= ScreenUtil.dip2px(100));
        }
        assertEquals(ScreenUtil.dip2px(100), button.getTranslationX(), 0.5f);
    }

    @Test
    public void anOrderOpensItsDetail() {
        Store.Order o = shipped(1, 2);
        MainActivity main = ordersTab();
        Screens.click(row(main, 0));
        // startNext starts the activity the orders tab just asked for, here the detail screen of
        // the only order.
        OrderActivity detail = Screens.startNext(main);
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("订单详情", "订单编号: " + o.cid,
                "王小明        13800000001", "上海市 上海市 黄浦区人民路100号", "配送方式: 快递", "活着", "三体", "共计2本书")));
    }

    @Test
    public void aParcelIsTrackedNewestStepFirstAndTheBackCloses() {
        Store.Order o = shipped(3);
        MainActivity main = ordersTab();
        Screens.click(row(main, 0).findViewById(R.id.item_order_list_express));
        ExpressMessageActivity track = Screens.startNext(main);
        List<String> shown = Screens.texts(track);
        assertTrue(shown.containsAll(Arrays.asList("查看物流", "物流状态: 配送中", "快递公司: 圆通速递", "快递单号: " + o.kdNo)));
        // The newer step must be listed above the older one, reversing the stored order.
        assertTrue(shown.indexOf("派送中，快递员电话13912345678") < shown.indexOf("【途书图书馆】已揽收"));
        Screens.click(track.findViewById(R.id.action_bar_search_back_iv_w));
        assertTrue(track.isFinishing());
    }

    @Test
    public void aParcelWithoutTrackingToastsInstead() {
        // Two parcels whose kdCode is not a courier code. Row 0 is the newer one, with -2.
        shipped(3).kdCode = "-1";
        shipped(4).kdCode = "-2";
        MainActivity main = ordersTab();
        // Each row's tracking button only toasts, a different text per code, and no activity is
        // started for either.
        Screens.click(row(main, 1).findViewById(R.id.item_order_list_express));
        assertEquals("途书配送中,请耐心等待", ShadowToast.getTextOfLatestToast());
        Screens.click(row(main, 0).findViewById(R.id.item_order_list_express));
        assertEquals("自提", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
