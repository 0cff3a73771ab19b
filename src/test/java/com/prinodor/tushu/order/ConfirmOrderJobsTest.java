/*
 * Tests the order confirmation screen, which is BookInfoActivity started with code 41 and an
 * order's cid, using orders written straight into the server store. The static helper order builds
 * such an order for the reader with uid 10001, and confirm opens it. The helper pick plays out a
 * screen started for a result: it starts that screen, lets the user tap there and hands the result
 * back, so the address and voucher pickers run as real activities. Tests then check the shown
 * totals, and the order's status, addid and kdtype, payments and used vouchers on the server. They
 * also check the next started activity, down to the pay success page.
 */
package com.prinodor.tushu.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.wallet.WalletJobsTest;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.server.TushuServer;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.prinodor.tushu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C3: confirming an order (code 41), picking an address and a coupon, paying the fee, the success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ConfirmOrderJobsTest extends Screens.WithFreshServer {

    /**
     * The logged-in reader's server record, whose addresses and vouchers tests add or clear before
     * opening the confirmation.
     */
    private Store.User me;

    /**
     * Runs before each test, so every confirmation opens for the first seeded reader.
     */
    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
        me = server.user("13800000001");
    }

    /** An order of the seeded user as the server keeps it. */
    static Store.Order order(TushuServer server, int status, Integer... books) {
        // Each call takes a new id from the store and files the order under it, so one test can
        // seed several orders and find each by cid. Lists show them newest first, which is the
        // reverse of the order these calls run.
        Store.Order o = new Store.Order();
        o.cid = server.store().id();
        o.uid = 10001;
        o.status = status;
        o.created = System.currentTimeMillis();
        // Varargs book ids in the given order. The books popup and the order rows show them as
        // stored.
        o.books.addAll(Arrays.asList(books));
        server.store().orders.put(o.cid, o);
        return o;
    }

    /** The confirmation of an unsubmitted order, as the cart and the orders tab open it. */
    private BookInfoActivity confirm(Store.Order o) {
        // Same start as the cart's commit: code 41 plus the order's cid.
        return Screens.start(BookInfoActivity.class, Screens.code(41).putExtra("cid", o.cid));
    }

    /** Starts what {@code from} started for a result, lets {@code user} act there and hands the result back. */
    static void pick(Activity from, java.util.function.Consumer<Activity> user) {
        // Starts the activity named in the intent that from asked a result of, lets user tap in
        // it, checks that it finished, then feeds its result code and intent back to from as a
        // real return would.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        Activity picker;
        try {
            // The class comes from the recorded intent's component name, so any picker screen
            // works without naming it here. The cast is unchecked.
            picker = Screens.start((Class<Activity>) Class.forName(asked.intent.getComponent().getClassName()), asked.intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        user.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Settles after the result is delivered, so the confirm screen's update is in place before
        // the caller reads it.
        Screens.settle();
    }

    /**
     * Taps one view inside row 0 of the RecyclerView with id list, which is how a picker's first
     * choice is made.
     */
    static void firstRow(Activity a, int list, int view) {
        Screens.click(((RecyclerView) a.findViewById(list)).getChildAt(0).findViewById(view));
    }

    @Test
    public void aFirstBorrowCommitsFreeAndOpensTheOrder() {
        // A single order, books 1 and 2, with no earlier shipped order: the 3.00 express fee is
        // shown, then taken off in full, leaving 0.00 to pay.
        Store.Order o = order(server, 9, 1, 2);
        BookInfoActivity confirm = confirm(o);
        List<String> shown = Screens.texts(confirm);
        assertTrue(shown.containsAll(Arrays.asList("王小明        13800000001", "上海市 上海市 黄浦区人民路100号", "快递",
                "共计2本书", "¥  3.00", "- ¥  3.00", "实付款：¥0.00")));
        // Tapping the book strip opens a popup with titles and authors. It is dismissed before
        // going on.
        Screens.click(confirm.findViewById(R.id.lvOrderBooks_ll));
        PopupWindow books = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.texts(books.getContentView()).containsAll(Arrays.asList("活着", "余华", "三体", "刘慈欣")));
        books.dismiss();
        // Without the terms box checked, commit only toasts. Once it is checked, commit sets the
        // status to 6 and kdtype to 0, finishes, and opens OrderActivity with code 42 for this
        // cid.
        Screens.click(confirm.findViewById(R.id.tvCommit));
        assertEquals("请先阅读途书书馆借阅规则,并勾选才能够完成借阅哦", ShadowToast.getTextOfLatestToast());
        Screens.click(confirm.findViewById(R.id.cbProtocal));
        Screens.click(confirm.findViewById(R.id.tvCommit));
        assertEquals(6, o.status);
        assertEquals(0, o.kdtype);
        assertTrue(confirm.isFinishing());
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("start_activity", 0));
        assertEquals(o.cid, next.getIntExtra("cid", 0));
    }

    @Test
    public void anotherAddressAndACouponArePickedAndTheOrderCommitsWithThem() {
        // An earlier order with shipped set makes this a later borrow: the confirm screen then
        // charges 3.00 and shows that a voucher is available.
        order(server, 8, 3).shipped = 1;
        // A second address added after the seeded one. The picker lists them in that order, so its
        // row 1 is this address.
        Store.Address office = new Store.Address();
        office.id = server.store().id();
        office.consignee = "李四";
        office.telNo = "13900000000";
        office.provinces = "北京市 北京市 海淀区";
        office.address = "中关村1号";
        me.addresses.add(office);
        Store.Order o = order(server, 9, 1);
        BookInfoActivity confirm = confirm(o);
        assertTrue(Screens.texts(confirm).containsAll(Arrays.asList("有可用", "实付款：¥3.00")));

        Screens.click(confirm.findViewById(R.id.rlAddress));
        pick(confirm, picker -> {
            RecyclerView rows = picker.findViewById(R.id.fragment_select_address_rc);
            Screens.click(rows.getChildAt(1).findViewById(R.id.item_select_address));
        });
        // The confirm screen is resumed, as it would be on a real return, before its name and
        // phone line is read.
        Screens.resume(confirm);
        assertEquals("李四        13900000000", text(confirm, R.id.tvNameAndPhone));

        Screens.click(confirm.findViewById(R.id.rlQuan));
        // Row 0 of the voucher list is the express voucher, which cancels the 3.00 fee.
        pick(confirm, picker -> firstRow(picker, R.id.fragment_vouchers_rv, R.id.item_voucher_select));
        assertTrue(Screens.texts(confirm).containsAll(Arrays.asList("快递券", "- ¥  3.00", "实付款：¥0.00")));

        Screens.click(confirm.findViewById(R.id.cbProtocal));
        Screens.click(confirm.findViewById(R.id.tvCommit));
        // Commit stores the picked address id, kdtype 1 where the free first order gave 0, and
        // marks the voucher used.
        assertEquals(6, o.status);
        assertEquals(office.id, o.addid);
        assertEquals(1, o.kdtype);
        assertTrue(me.vouchers.get(0).used);
    }

    @Test
    public void theFeeByAlipayOrWechatStaysUnpaidHereAndAPaidAlipayAnswerOpensTheSuccessPage() throws Exception {
        // A later borrow with no vouchers: 3.00 is due, so commit shows the pay-type popup instead
        // of committing.
        order(server, 8, 3).shipped = 1;
        me.vouchers.clear();
        Store.Order o = order(server, 9, 1);
        BookInfoActivity confirm = confirm(o);
        Screens.click(confirm.findViewById(R.id.cbProtocal));

        Screens.click(confirm.findViewById(R.id.tvCommit));
        PopupWindow payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // awaitToast gets the count from before the tap, so only a toast shown after it counts.
        int toasts = ShadowToast.shownToastCount();
        Screens.click(payTypes.getContentView().findViewById(R.id.tvZhifubao));
        assertEquals("支付失败,换个姿势试试吧! ", WalletJobsTest.awaitToast(toasts));
        // The Alipay attempt left the only payment record so far. Its key is kept so it can be
        // marked paid later.
        String alipayNo = server.store().payments.keySet().iterator().next();

        // A second commit picks WeChat. It toasts and saves this order's cid under tempCid.
        Screens.click(confirm.findViewById(R.id.tvCommit));
        payTypes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(payTypes.getContentView().findViewById(R.id.tvWeixin));
        assertEquals("正在调起支付", ShadowToast.getTextOfLatestToast());
        assertEquals(o.cid, SPUtils.get(confirm, "tempCid", -1));

        // Both attempts left unpaid 3.00 payments, and the order sits at status 2. It only reaches
        // 6 after the paid answer below.
        assertEquals(2, o.status);
        assertEquals(2, server.store().payments.size());
        for (Store.Payment p : server.store().payments.values()) {
            assertFalse(p.paid);
            assertEquals(3f, p.money, 0f);
        }
        assertFalse(confirm.isFinishing());
        // Reopening the order still shows express delivery and 3.00 to pay.
        assertTrue(Screens.texts(confirm(o)).containsAll(Arrays.asList("快递", "实付款：¥3.00")));

        // The SDK here answers unpaid; the order paid, Alipay's answer 9000 reaches the fragment's handler.
        server.markPaid(alipayNo);
        // mHandler is private, so it is read by reflection from the ConfirmOrderFragment found in
        // the activity.
        Field answers = ConfirmOrderFragment.class.getDeclaredField("mHandler");
        answers.setAccessible(true);
        Handler alipay = (Handler) answers.get(Screens.find(confirm, ConfirmOrderFragment.class));
        // Builds the handler's message by hand: what 1, with the result text in the form the
        // handler parses.
        alipay.sendMessage(Message.obtain(alipay, 1, "resultStatus={9000};result={};memo={}"));
        Screens.settle();
        // The paid answer opens PaySuccessActivity with tempCid set to the order, moves the order
        // to status 6 and closes the confirm screen.
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.cid, next.getIntExtra("tempCid", 0));
        assertEquals(6, o.status);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void thePaySuccessPageOpensThePaidOrderOrTheMainScreen() {
        // With tempCid set, the finish button opens OrderActivity with code 42 for that cid.
        Intent paid = new Intent();
        paid.putExtra("tempCid", 123);
        PaySuccessActivity page = Screens.start(PaySuccessActivity.class, paid);
        Screens.click(page.findViewById(R.id.finish));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("start_activity", 0));
        assertEquals(123, next.getIntExtra("cid", 0));

        // Without tempCid, the same button opens MainActivity instead, and the page closes.
        page = Screens.start(PaySuccessActivity.class, new Intent());
        Screens.click(page.findViewById(R.id.finish));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
