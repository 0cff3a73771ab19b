/*
 * Tests the return flows: the return menu behind the orders tab's floating button, a return-point
 * scan, a return without scanning, and a return by courier. The scan goes from EasyCaptureActivity
 * through MainActivity's result handling. The return screens are ReturnBookActivity under start
 * codes 45, 46, 49, 50 and 51. lent puts books on loan by writing a status 7 order and setting
 * each book's holder. The tests then check the return requests, feedback and order statuses the
 * server records. Screens started for a result run for real, and their results go back by hand
 * through receiveResult. The scan-result handling is also driven directly with
 * callOnActivityResult, and the date picker window is tested on its own.
 */
package com.prinodor.tushu.return_book;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.about_me.ReturnPointAndAddressJobsTest;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.util.DateTimeUtils;
import com.prinodor.tushu.util.ZXing.EasyCaptureActivity;
import com.prinodor.tushu.util.city_picker.WheelView;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.dialog.OrderListBottomDialog;
import com.prinodor.tushu.util.popwindow.DataSelectWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.prinodor.tushu.Screens.code;
import static com.prinodor.tushu.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs R1 to R4: the return menu, scan to return, returned without scanning, return by courier. */
@RunWith(RobolectricTestRunner.class)
public class ReturnJobsTest extends Screens.WithFreshServer {

    @Test
    public void returnMenuSendsAGuestToLoginAndAUserToEachChoice() {
        // Not logged in yet, so the menu's returned choice leads to LoginActivity.
        MainActivity guest = Screens.start(MainActivity.class, new Intent());
        Screens.click(guest.findViewById(R.id.ly_tab_second));
        choose(guest, R.id.dialog_order_list_bottom_returned);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        Screens.logIn("13800000001", "123456");
        // The camera permission is granted before the scan choice, which starts the scanner for a
        // result with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_second));
        choose(main, R.id.dialog_order_list_bottom_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EasyCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1, scan.requestCode);
        // Parallel arrays: the i-th choice must start screens[i] with codes[i].
        int[] choices = {R.id.dialog_order_list_bottom_returned, R.id.dialog_order_list_bottom_return, R.id.dialog_order_list_bottom_pick};
        Class<?>[] screens = {ReturnBookActivity.class, ReturnBookActivity.class, AboutMeActivity.class};
        int[] codes = {45, 46, 15};
        for (int i = 0; i < choices.length; i++) {
            choose(main, choices[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(codes[i], next.getIntExtra("start_activity", 0));
        }
        // Reopens the menu and presses back on its dialog. Once settled, the fragment is no longer
        // added.
        Screens.click(main.findViewById(R.id.fragment_order_book_float));
        OrderListBottomDialog menu = find(main, OrderListBottomDialog.class);
        menu.getDialog().onBackPressed();
        Screens.settle();
        assertFalse(menu.isAdded());
    }

    @Test
    public void aScannedReturnPointTakesTheBooksBackAndAProblemCanBeReported() {
        // Two lent orders. The feedback below lists both cids, in lending order.
        Store.Order order = lent(3, 4);
        Store.Order other = lent(5);
        Screens.logIn("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_second));
        choose(main, R.id.dialog_order_list_bottom_scan);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EasyCaptureActivity scanner = Screens.start(EasyCaptureActivity.class, started.intent);
        // The scanner's find-return-point button starts the screen with code 15, the same code the
        // pick choice uses.
        Screens.click(scanner.findViewById(R.id.find_back_point));
        assertEquals(15, shadowOf(scanner).getNextStartedActivity().getIntExtra("start_activity", 0));
        // onResult on the scanner sets its result, which is handed back to main as the answer to
        // request 1.
        scanner.onResult("http://tushu.example/qr?type=backlocal=2");
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Screens.settle();

        // The scan result leads main to open the return screen with code 49, listing the books of
        // the first order.
        ReturnBookActivity scan = Screens.startNext(main);
        assertEquals(49, scan.getIntent().getIntExtra("start_activity", 0));
        assertTrue(Screens.texts(scan).containsAll(Arrays.asList("红楼梦", "围城")));
        // Commit moves the order from 7 to 8 and closes the screen, which then opens code 50.
        Screens.click(scan.findViewById(R.id.btn_commit));
        assertEquals(8, order.status);
        assertTrue(scan.isFinishing());

        ReturnBookActivity done = Screens.startNext(scan);
        assertEquals(50, done.getIntent().getIntExtra("start_activity", 0));
        TextView feedback = done.findViewById(R.id.tv_feedback);
        // The feedback link is a ClickableSpan inside the text. Its onClick is called directly,
        // since a click on the TextView does not reach one span.
        Spanned text = (Spanned) feedback.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(feedback);
        Screens.settle();
        ReturnBookActivity report = Screens.startNext(done);
        assertEquals(51, report.getIntent().getIntExtra("start_activity", 0));
        // An empty report only toasts. With text it is stored with the cids of both lent orders,
        // and the screen closes.
        Screens.click(report.findViewById(R.id.btn_commit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_feedback)).setText("书角破损");
        Screens.click(report.findViewById(R.id.btn_commit));
        assertEquals("[书角破损 [" + order.cid + "," + other.cid + "]]", server.store().feedback.toString());
        assertTrue(report.isFinishing());
    }

    @Test
    public void aReturnWithoutScanningNeedsItsPointAndDateAndIsRecorded() {
        Store.Order order = lent(1, 2);
        Screens.logIn("13800000001", "123456");
        ReturnBookActivity form = Screens.start(ReturnBookActivity.class, code(45));
        assertTrue(Screens.texts(form).containsAll(Arrays.asList("活着", "三体")));
        // Enter on the note, pressed and released, checks the form once as the button does
        int toasts = ShadowToast.shownToastCount();
        EditText note = form.findViewById(R.id.etNoteText);
        note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Screens.settle();
        assertEquals("请选择还书地点", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(server.store().returns.isEmpty());
        Screens.click(form.findViewById(R.id.rlCommit));
        assertEquals("请选择还书地点", ShadowToast.getTextOfLatestToast());

        // The return point screen runs as a real AboutMeActivity. It hides the express point
        // section here, and a tap on the named row finishes it with that point as its result.
        Screens.click(form.findViewById(R.id.rlReturnAddress));
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        AboutMeActivity points = Screens.start(AboutMeActivity.class, started.intent);
        assertEquals(View.GONE, points.findViewById(R.id.fragment_return_address_express_point).getVisibility());
        Screens.click(row(points.findViewById(R.id.fragment_return_address_local_rv), "阳光书店还书点")
                .findViewById(R.id.item_return_address));
        assertTrue(points.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        Screens.settle();
        // The handed-back point fills the address line, and the next missing field is the time.
        assertEquals("南京东路200号", ((TextView) form.findViewById(R.id.tvAdderss)).getText().toString());
        Screens.click(form.findViewById(R.id.rlCommit));
        assertEquals("请选择还书时间", ShadowToast.getTextOfLatestToast());

        Screens.click(form.findViewById(R.id.rlReturnTime));
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Finishing the date popup without scrolling picks today's date.
        Screens.click(dates.getContentView().findViewById(R.id.tvFinish));
        String today = DateTimeUtils.getToday();
        assertEquals(today, ((TextView) form.findViewById(R.id.tvTime)).getText().toString());
        ((EditText) form.findViewById(R.id.etNoteText)).setText("放在前台");
        Screens.click(form.findViewById(R.id.rlCommit));
        Store.ReturnRequest r = server.store().returns.get(0);
        // A return without scanning is stored with type 2 and blid 2, the picked point, and the
        // lent order's cid.
        assertEquals(Arrays.asList(2, 2, order.cid), Arrays.asList(r.type, r.blid, r.cids.get(0)));
        assertEquals(today + " 放在前台", r.time + " " + r.mark);
        // Confirming the success dialog closes the form.
        Screens.click(find(form, CommonDialog.class).getView().findViewById(R.id.dialog_common_enter));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aReturnByCourierNeedsItsCompanyAndNumberAndGoesToThePickedAddress() {
        Store.Order order = lent(5);
        Screens.logIn("13800000001", "123456");
        // The courier form (code 46) lists the lent book and starts with a receiving address
        // already filled in.
        ReturnBookActivity form = Screens.start(ReturnBookActivity.class, code(46));
        assertTrue(Screens.texts(form).contains("平凡的世界"));
        assertEquals("上海市黄浦区人民路1号", ((TextView) form.findViewById(R.id.tvReceiveAddress)).getText().toString());
        // The company is checked before the number, so each toast appears in turn.
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("请输入快递公司", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etCompany)).setText("顺丰");
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());

        // Switching the address starts a ReturnBookActivity address list for a result, and the
        // picked warehouse row replaces the receiving address.
        Screens.click(form.findViewById(R.id.llSwitch));
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ReturnBookActivity addresses = Screens.start(ReturnBookActivity.class, started.intent);
        Screens.click(row(addresses.findViewById(R.id.address_selector_rv), "途书浦东仓库")
                .findViewById(R.id.item_address_group_item));
        assertTrue(addresses.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        Screens.settle();
        assertEquals("上海市浦东新区浦东大道500号", ((TextView) form.findViewById(R.id.tvReceiveAddress)).getText().toString());

        ((EditText) form.findViewById(R.id.etCardNumber)).setText("SF1234567890");
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        Store.ReturnRequest r = server.store().returns.get(0);
        // A courier return is stored as type 1, with the entered company and number.
        assertEquals(Arrays.asList(1, 2, order.cid), Arrays.asList(r.type, r.blid, r.cids.get(0)));
        assertEquals("顺丰 SF1234567890", r.kname + " " + r.kno);
        Screens.click(find(form, CommonDialog.class).getView().findViewById(R.id.dialog_common_enter));
        assertTrue(form.isFinishing());
    }

    @Test
    public void scanTextsGoToTheReturnScreenTheForeignCodeDialogOrTheFailureToast() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        // The three scan texts each take a different path: an empty text toasts a failure, the
        // app's own host without a usable point does nothing, and another host shows the
        // foreign-code dialog, which only closes.
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, scanned(""));
        Screens.settle();
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, scanned("http://tushu.example/qr?backlocal=abc"));
        Screens.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(find(main, CommonDialog.class));

        shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, scanned("https://pay.example/order?id=3"));
        Screens.settle();
        CommonDialog foreign = find(main, CommonDialog.class);
        assertTrue(Screens.texts(foreign.getView()).contains("非途书二维码"));
        Screens.click(foreign.getView().findViewById(R.id.dialog_common_enter));
        assertNull(find(main, CommonDialog.class));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withNothingToReturnTheScreensSaySoAndARefusedScanReturnShowsWhyAndStays() {
        // With nothing lent, the form without scanning shows its empty view, the courier form
        // toasts on commit, and point 4's scan screen hides the button.
        Screens.logIn("13800000001", "123456");
        ReturnBookActivity unscanned = Screens.start(ReturnBookActivity.class, code(45));
        assertEquals(View.VISIBLE, unscanned.findViewById(R.id.fragment_no_scan_empty).getVisibility());
        ReturnBookActivity courier = Screens.start(ReturnBookActivity.class, code(46));
        Screens.click(courier.findViewById(R.id.action_bar_commit_tv));
        assertEquals("暂无归还的订单哦!", ShadowToast.getTextOfLatestToast());
        ReturnBookActivity scan = Screens.start(ReturnBookActivity.class, code(49).putExtra("id", 4));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.no_book).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.rlButton).getVisibility());

        // Once an order is lent, the scan screen for point 4 offers commit, but the server
        // refuses: it toasts, the screen stays open, and the order keeps status 7.
        Store.Order order = lent(6);
        scan = Screens.start(ReturnBookActivity.class, code(49).putExtra("id", 4));
        Screens.click(scan.findViewById(R.id.btn_commit));
        assertEquals("还书点不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertEquals(7, order.status);
    }

    @Test
    public void theDatePickerNeverGoesPastItsDateAndFitsTheDaysToTheMonth() {
        ReturnBookActivity host = Screens.start(ReturnBookActivity.class, code(45));
        // The window gets its start date as text. The lists never go past it: years run back from
        // its year, and months and days back from its own.
        DataSelectWindow window = new DataSelectWindow(host, "2024-04-15");
        String[] picked = new String[1];
        window.setAddresskListener((y, m, d) -> picked[0] = y + "-" + m + "-" + d);
        window.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Screens.settle();
        View view = window.getContentView();
        WheelView year = view.findViewById(R.id.year), month = view.findViewById(R.id.month), day = view.findViewById(R.id.date);
        // Two years, the start month down to 01, and 15 days with the 15th first.
        assertEquals(Arrays.asList("2024", "2023"), Screens.texts(year));
        assertEquals(Arrays.asList("04", "03", "02", "01"), Screens.texts(month));
        assertEquals(15, Screens.texts(day).size());
        assertEquals("15", Screens.texts(day).get(0));

        // Month index 2 of the start year is 02, which has 29 days, so the start year is a leap
        // year.
        ReturnPointAndAddressJobsTest.pick(month, 2);
        assertEquals(29, Screens.texts(day).size());
        // In the previous year all 12 months are offered, the current one is 01 with 31 days, and
        // index 1 gives a 28-day month.
        ReturnPointAndAddressJobsTest.pick(year, 1);
        assertEquals(12, Screens.texts(month).size());
        assertEquals("01", Screens.texts(month).get(month.getCurrentItem()));
        assertEquals(31, Screens.texts(day).size());
        ReturnPointAndAddressJobsTest.pick(month, 1);
        assertEquals(28, Screens.texts(day).size());
        // Going back to the start year trims the months and days to the start date again.
        ReturnPointAndAddressJobsTest.pick(year, 0);
        assertEquals(Arrays.asList("04", "03", "02", "01"), Screens.texts(month));
        assertEquals(15, Screens.texts(day).size());

        // Finish passes year, month and day to the listener joined with dashes. They equal the
        // start date, and the window closes.
        Screens.click(view.findViewById(R.id.tvFinish));
        assertEquals("2024-04-15", picked[0]);
        assertFalse(window.isShowing());
    }

    /**
     * Wraps the text as the scanner's result intent, under SCAN_RESULT.
     */
    private static Intent scanned(String text) {
        return new Intent().putExtra("SCAN_RESULT", text);
    }

    /** The row of a list that shows this text. */
    public static View row(RecyclerView list, String text) {
        // Fails with the list's texts, so a missing row shows what the list held.
        View row = Screens.row(list, text);
        if (row == null) {
            throw new AssertionError(text + " not in " + Screens.texts(list));
        }
        return row;
    }

    /** Opens the return menu from the orders tab's floating button and taps one choice. */
    private static void choose(MainActivity main, int choice) {
        Screens.click(main.findViewById(R.id.fragment_order_book_float));
        OrderListBottomDialog menu = find(main, OrderListBottomDialog.class);
        Screens.click(menu.getView().findViewById(choice));
    }

    /** An order of the first seeded reader, received and holding these books. */
    private Store.Order lent(int... books) {
        // Status 7 with uid 10001. Each book's holder is set to that uid, so the server sees the
        // book as out with this reader.
        Store st = server.store();
        Store.Order o = new Store.Order();
        o.cid = st.id();
        o.uid = 10001;
        o.status = 7;
        for (int b : books) {
            o.books.add(b);
            st.book(b).holder = o.uid;
        }
        st.orders.put(o.cid, o);
        return o;
    }
}
