/*
 * Drives the task wall tab of MainActivity and the points store and points detail screens under
 * Robolectric, with a fresh in-process server for each test. The tests log in, open the task wall
 * by clicking the fourth tab, and click task buttons found by their row title. They then compare
 * the points label, the toasts and the server's Store.User fields, so each action is checked on
 * screen and on the server. The h1000dp qualifier keeps every task row bound in the RecyclerView,
 * so looking a row up by its title finds it.
 */
package com.prinodor.tushu.taskwall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P5 (the task wall tab) and P6 (points detail and points store), on a screen tall enough for all tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PointsTest extends Screens.WithFreshServer {

    /**
     * Builds a new MainActivity on every call, so a second call reads points and task counts from
     * the server again instead of reusing the earlier screen's state.
     */
    private static MainActivity taskWall() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_fourth));
        return main;
    }

    /** The button of the task titled {@code title}. */
    private static View task(Activity main, String title) {
        // Tests cast the returned view to TextView to read the button label, such as "  签到  " or
        // "已签到".
        return Screens.row(main.findViewById(R.id.task_rv), title).findViewById(R.id.item_voucher_use);
    }

    private static String allPoints(Activity main) {
        return ((TextView) main.findViewById(R.id.fragment_task_wall_all_point)).getText().toString();
    }

    @Test
    public void taskWallSignsInOnceADayAndTheRewardVideoAddsItsPoints() {
        Screens.logIn("13800000001", "123456");
        Store.User me = server.user("13800000001");
        MainActivity main = taskWall();
        // The fresh server's account holds 1200 points before this test earns any.
        assertEquals("1200", allPoints(main));
        assertTrue(Screens.texts(main.findViewById(R.id.task_rv)).containsAll(Arrays.asList(
                "每日签到", "+10积分", "完成 0/1", "  签到  ", "观看视频广告", "完成 0/5", "  立即观看  ")));

        Screens.click(task(main, "每日签到"));
        assertEquals("签到+10积分", ShadowToast.getTextOfLatestToast());
        // Signing in adds the task's 10 points: 1200 + 10 = 1210, shown both in the label and in
        // the server record.
        assertEquals("1210", allPoints(main));
        assertEquals(1210, me.points);
        assertFalse(task(main, "每日签到").isEnabled());
        assertEquals("已签到", ((TextView) task(main, "每日签到")).getText());

        // One video adds its 10 points: 1210 + 10 = 1220. Only the server record is checked here.
        Screens.click(task(main, "观看视频广告"));
        assertEquals(1220, me.points);

        // A new task wall has to show the server's count for today, 1 of the 5 videos allowed.
        MainActivity later = taskWall();
        assertEquals("1220", allPoints(later));
        assertTrue(Screens.texts(later.findViewById(R.id.task_rv)).containsAll(Arrays.asList("已签到", "完成 1/5")));
        // A second sign-in on the new screen must not add points, because task 1 allows one
        // completion a day. The balance stays at 1220.
        Screens.click(task(later, "每日签到"));
        assertEquals(1220, me.points);
    }

    @Test
    public void aRowReboundFromAFinishedTaskOffersTheUnfinishedOne() {
        Screens.logIn("13800000001", "123456");
        Store.User me = server.user("13800000001");
        // Five completions of task 7 made directly on the server reach its daily limit of five, so
        // the wall shows that button disabled.
        for (int i = 0; i < 5; i++) {
            server.store().addPoints(me, 7, "观看视频广告", 10);
        }
        MainActivity main = taskWall();
        assertFalse(task(main, "观看视频广告").isEnabled());
        // After the resume the rows are bound again. The share row, with 0 of its 3 done, must be
        // enabled and read "去完成" rather than keep the finished task's state.
        Screens.resume(main);
        TextView share = (TextView) task(main, "分享图书到朋友圈");
        assertTrue(share.isEnabled());
        assertEquals("  去完成  ", share.getText().toString());
    }

    @Test
    public void borrowAndShareTasksGoToTheLibraryTab() {
        Screens.logIn("13800000001", "123456");
        // Each title gets its own MainActivity, so the library tab starts unselected before the
        // click.
        for (String title : new String[]{"借阅一次图书", "分享图书到朋友圈"}) {
            MainActivity main = taskWall();
            assertFalse(main.findViewById(R.id.tab_first_text).isSelected());
            Screens.click(task(main, title));
            assertTrue(title, main.findViewById(R.id.tab_first_text).isSelected());
        }
    }

    @Test
    public void theRuleStoreAndDetailEntriesNeedALogin() {
        int[] entries = {R.id.pointsRule, R.id.store, R.id.tvDetail};
        MainActivity guest = taskWall();
        for (int entry : entries) {
            Screens.click(guest.findViewById(entry));
            Intent next = shadowOf(guest).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // A guest is sent to LoginActivity with start_activity set to 1. The default of 0
            // makes a missing extra fail the check.
            assertEquals(1, next.getIntExtra("start_activity", 0));
        }
        Screens.logIn("13800000001", "123456");
        MainActivity main = taskWall();
        Class<?>[] pages = {H5Activity.class, PointsStoreActivity.class, PointsDetailActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.click(main.findViewById(entries[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void pointsDetailListsTheLogAndTheStoreExchangesPoints() {
        Screens.logIn("13800000001", "123456");
        Store.User me = server.user("13800000001");
        MainActivity main = taskWall();
        Screens.click(task(main, "每日签到"));

        // The store opens after the sign-in, so its balance reads 1210.
        Screens.click(main.findViewById(R.id.store));
        PointsStoreActivity store = Screens.startNext(main);
        RecyclerView goods = store.findViewById(R.id.points_store_rv);
        assertTrue(Screens.texts(store).containsAll(Arrays.asList("我的积分：1210", "快递券", "300积分", "50元押金抵扣券")));
        Screens.click(Screens.row(goods, "快递券").findViewById(R.id.item_points_store_exchange));
        assertTrue(Screens.texts(Screens.dialog(store).getView()).contains("确定用300积分兑换快递券吗？"));
        Screens.click(Screens.dialog(store).getView().findViewById(R.id.dialog_common_enter));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The express coupon costs 300 points: 1210 − 300 = 910. The voucher count becomes 2, so
        // the account already held one voucher.
        assertEquals(910, me.points);
        assertEquals(2, me.vouchers.size());
        assertTrue(Screens.texts(store).contains("我的积分：910"));

        Screens.click(Screens.row(goods, "50元押金抵扣券").findViewById(R.id.item_points_store_exchange));
        Screens.click(Screens.dialog(store).getView().findViewById(R.id.dialog_common_enter));
        // The 50-yuan voucher costs 4500, more than the 910 held, so the exchange is refused and
        // the balance stays the same.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals(910, me.points);

        Screens.click(main.findViewById(R.id.tvDetail));
        PointsDetailActivity detail = Screens.startNext(main);
        RecyclerView logs = detail.findViewById(R.id.points_detail_rv);
        // The log lists newest first: row 0 is the exchange at −300 and row 1 is the sign-in at
        // +10. Cells 0 and 2 of a row hold the title and the amount.
        for (int i = 0; i < 2; i++) {
            List<String> row = Screens.texts(logs.getChildAt(i));
            assertEquals(i == 0 ? "兑换快递券 -300" : "每日签到 +10", row.get(0) + " " + row.get(2));
        }
    }
}
