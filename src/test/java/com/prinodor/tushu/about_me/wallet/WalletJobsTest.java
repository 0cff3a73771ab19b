/*
 * Tests the wallet screens of AboutMeActivity in Robolectric against a fresh in-test server:
 * deposit and voucher display, deposit withdrawal, redeem codes, deposit payment with or without
 * vouchers, and membership purchase. Most tests change the server's Store directly, then open
 * screens through the Me tab or by code and tap through them. Each result is checked twice: on
 * screen through texts, toasts and dialogs, and on the server through records such as withdrawal,
 * vouchers, payments and money. Payment attempts reply on a separate thread, so those tests record
 * the toast count before tapping and wait for it to change. Results passed between activities are
 * fed back by hand through the shadow.
 */
package com.prinodor.tushu.about_me.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.about_me.MyWalletFragment;
import com.prinodor.tushu.about_me.member.MemberPayFragment;
import com.prinodor.tushu.about_me.member.VipCenterFragment;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.server.TushuServer;
import com.prinodor.tushu.util.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.prinodor.tushu.Screens.text;
import static com.prinodor.tushu.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs W1-W6: the wallet, withdrawing the deposit, redeem codes, paying the deposit, vouchers, membership. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends Screens.WithFreshServer {

    /** Logs in and opens the wallet from the Me tab, as a user does. */
    static AboutMeActivity wallet(String phone) {
        // Every seeded user here uses the password 123456, so a phone number alone picks the
        // account.
        Screens.logIn(phone, "123456");
        return Screens.fromMeTab(R.id.new_wallet);
    }

    static Fragment content(FragmentActivity activity) {
        // Each screen of AboutMeActivity hosts its page in the layout_content container, so tests
        // identify a page by the fragment found there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** The dialog the activity shows last, or null. */
    static CommonDialog dialog(FragmentActivity activity) {
        return Screens.find(activity, CommonDialog.class);
    }

    static void confirm(FragmentActivity activity) {
        // This fails with a NullPointerException if no dialog is showing, so callers must tap
        // whatever opens one first.
        Screens.click(dialog(activity).getView().findViewById(R.id.dialog_common_enter));
    }

    /** A borrowed book not yet returned: the wallet shows its lock time and withdrawal is refused. */
    static Store.Order bookOut(TushuServer server, Store.User user) {
        // A new order id comes from the store's id counter, and the order is put into orders under
        // it, so the server sees the book as held by this user.
        Store.Order o = new Store.Order();
        o.cid = server.store().id();
        o.uid = user.uid;
        o.status = 7;
        o.books.add(1);
        // The due time is 86,400,000 ms, one day, after now, so the book is still out and not yet
        // due.
        o.due = System.currentTimeMillis() + 86400000L;
        server.store().orders.put(o.cid, o);
        return o;
    }

    /** Lets the Alipay thread answer and its reply reach the main looper; returns the toast shown. */
    public static String awaitToast(int before) throws InterruptedException {
        // settleUntil keeps settling until the toast count differs from before, so callers must
        // read the count before tapping, or an earlier toast would end the wait at once.
        Screens.settleUntil(() -> ShadowToast.shownToastCount() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row of a voucher list showing {@code name}. */
    static View row(Activity activity, String name) {
        return Screens.row(activity.findViewById(R.id.fragment_vouchers_rv), name);
    }

    @Test
    public void walletShowsTheServersDepositAndCouponsAndItsCouponEntryOpensTheVouchers() {
        AboutMeActivity wallet = wallet("13800000001");
        assertTrue(content(wallet) instanceof MyWalletFragment);
        List<String> texts = Screens.texts(wallet);
        // The deposit is shown with two decimals, and the whole text list becomes the failure
        // message.
        assertTrue(texts.toString(), texts.contains("押金金额: 300.00"));
        assertTrue(texts.contains("1张"));
        // The voucher entry is enabled because this user has one voucher; with none it is
        // disabled, as the redeem test shows.
        assertTrue(wallet.findViewById(R.id.fragment_wallet_ticket).isEnabled());
        assertTrue(texts.contains("提现"));
        assertFalse(texts.contains("支付押金"));
        assertTrue(texts.contains("交纳押金后即可借阅图书，押金可随时申请提现"));

        Screens.click(wallet.findViewById(R.id.fragment_wallet_ticket));
        AboutMeActivity vouchers = Screens.startNext(wallet);
        assertTrue(content(vouchers) instanceof VouchersFragment);
        assertTrue(Screens.texts(vouchers).contains("快递券"));
    }

    @Test
    public void withdrawingSendsTheFormAndTheServerRecordsItThenTheResultPageShows() {
        AboutMeActivity wallet = wallet("13800000001");
        Screens.click(wallet.findViewById(R.id.fragment_wallet_withdraw));
        AboutMeActivity form = Screens.startNext(wallet);
        assertTrue(content(form) instanceof WithDrawApplyFragment);
        // The amount on the form is the float 300.0 shown as is, without the two-decimal format
        // the wallet uses.
        assertEquals("300.0", text(form, R.id.money));
        type(form, R.id.etCardType, "招商银行");
        type(form, R.id.etCardNumber, "6225880000000000");
        type(form, R.id.etName, "王小明");
        type(form, R.id.etPhone, "13800000001");
        Screens.click(form.findViewById(R.id.tvCommit));
        // Commit only opens a confirmation dialog, so the server holds no withdrawal until it is
        // confirmed.
        assertNull(server.user("13800000001").withdrawal);
        confirm(form);

        Store.User me = server.user("13800000001");
        assertEquals("王小明", me.withdrawal.name);
        assertEquals("6225880000000000", me.withdrawal.carNo);
        assertEquals(300f, me.withdrawal.money, 0.001f);
        // Confirming moves the whole 300 deposit into the withdrawal and leaves the user's money
        // at 0.
        assertEquals(0f, me.money, 0.001f);
        assertTrue(Screens.texts(dialog(form).getView()).contains("提交成功"));
        // The second confirm closes the success dialog, finishes the form and starts the result
        // page.
        confirm(form);
        assertTrue(form.isFinishing());
        AboutMeActivity result = Screens.startNext(form);
        assertTrue(content(result) instanceof WithdrawDepositFragment);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.contains("提现"));
        assertTrue(texts.contains("提现申请已提交"));
        assertTrue(texts.contains("300.0"));
    }

    @Test
    public void thePermissionCheckAnswersWithADialogForCodes1And2AndCode2LeadsOnToTheFilledForm() {
        Store.User me = server.user("13800000001");
        // The open order is added before the wallet loads, so the wallet hides the deposit hint
        // and the withdraw tap is refused.
        Store.Order out = bookOut(server, me);
        AboutMeActivity wallet = wallet("13800000001");
        assertFalse(Screens.texts(wallet).contains("交纳押金后即可借阅图书，押金可随时申请提现"));
        Screens.click(wallet.findViewById(R.id.fragment_wallet_withdraw));
        CommonDialog refused = dialog(wallet);
        assertTrue(Screens.texts(refused.getView()).contains("您还有未归还的图书，归还后才能提现"));
        // The refusal dialog hides its cancel button, so confirming is the only way out and starts
        // nothing.
        assertEquals(View.GONE, refused.getView().findViewById(R.id.dialog_common_cancel).getVisibility());
        confirm(wallet);
        assertNull(dialog(wallet));
        assertNull(shadowOf(wallet).getNextStartedActivity());

        // The server state is changed between taps, and the outcome of the next tap changes with
        // it, so each tap asks the server again.
        out.status = 8;
        Store.Withdrawal before = new Store.Withdrawal();
        before.bank = "工商银行"; before.carNo = "6222000000000000"; before.name = "王小明"; before.tel = "13800000001";
        before.done = true;
        me.withdrawal = before;
        Screens.click(wallet.findViewById(R.id.fragment_wallet_withdraw));
        // On this dialog the cancel button opens the rules page in H5Activity with start_activity
        // 14 instead of just closing.
        Screens.click(dialog(wallet).getView().findViewById(R.id.dialog_common_cancel));
        Intent rules = shadowOf(wallet).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), rules.getComponent().getClassName());
        assertEquals(14, rules.getIntExtra("start_activity", 0));

        // The same tap now shows the final warning, and confirming it opens the form filled from
        // the earlier withdrawal's bank and card.
        Screens.click(wallet.findViewById(R.id.fragment_wallet_withdraw));
        assertTrue(Screens.texts(dialog(wallet).getView()).contains("提现后将不能继续借阅图书，确定继续提现吗？"));
        confirm(wallet);
        AboutMeActivity form = Screens.startNext(wallet);
        assertTrue(content(form) instanceof WithDrawApplyFragment);
        assertEquals("工商银行", ((EditText) form.findViewById(R.id.etCardType)).getText().toString());
        assertEquals("6222000000000000", ((EditText) form.findViewById(R.id.etCardNumber)).getText().toString());
        // Commit is shown selected because the prefilled fields are complete, while an empty form
        // starts unselected.
        assertTrue(form.findViewById(R.id.tvCommit).isSelected());
    }

    @Test
    public void theFormAsksForBankCardAndNameInTurnAndShowsTheServersRefusal() {
        Screens.logIn("13800000001", "123456");
        // Opening by code 44 with a money extra starts the form directly, without the wallet.
        AboutMeActivity form = Screens.start(AboutMeActivity.class, Screens.code(44).putExtra("money", 300f));
        assertFalse(form.findViewById(R.id.tvCommit).isSelected());
        String[] toasts = {"请输入开户行~", "请输入银行卡号~", "请输入姓名~"};
        int[] fields = {R.id.etCardType, R.id.etCardNumber, R.id.etName};
        // Each commit names the first empty field, in the order bank, card number, name, and opens
        // no dialog; typing " x " fills that field for the next round.
        for (int i = 0; i < fields.length; i++) {
            Screens.click(form.findViewById(R.id.tvCommit));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(dialog(form));
            type(form, fields[i], " x ");
        }
        assertTrue(form.findViewById(R.id.tvCommit).isSelected());
        // A withdrawal already on the server makes it refuse the new one: the stored object stays
        // the same and the form stays open.
        Store.Withdrawal pending = new Store.Withdrawal();
        server.user("13800000001").withdrawal = pending;
        Screens.click(form.findViewById(R.id.tvCommit));
        confirm(form);
        assertEquals("您的提现申请正在处理中", ShadowToast.getTextOfLatestToast());
        assertEquals(pending, server.user("13800000001").withdrawal);
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRedeemCodeAddsItsVoucherOnTheServer() {
        AboutMeActivity wallet = wallet("13800000002");
        // This user has no vouchers, so the count reads 0 and the voucher entry is disabled.
        assertEquals("0张", text(wallet, R.id.fragment_wallet_ticket_num));
        assertFalse(wallet.findViewById(R.id.fragment_wallet_ticket).isEnabled());
        Screens.click(wallet.findViewById(R.id.fragment_wallet_deposit_code));
        AboutMeActivity redeem = Screens.startNext(wallet);
        assertTrue(content(redeem) instanceof DepositCodeFragment);
        // The code is typed with spaces around it and still redeems.
        type(redeem, R.id.fragment_deposit_code_et, " TUSHU100 ");
        Screens.click(redeem.findViewById(R.id.fragment_deposit_code_commit));
        List<Store.Voucher> vouchers = server.user("13800000002").vouchers;
        assertEquals(1, vouchers.size());
        // The voucher's money is stored as the string "100", with type 1.
        assertEquals("100", vouchers.get(0).money);
        assertEquals(1, vouchers.get(0).type);
        assertTrue(Screens.texts(dialog(redeem).getView()).contains("支付押金时自动抵扣"));
        confirm(redeem);
        assertTrue(redeem.isFinishing());
        // Resuming the wallet reloads its data, so the count and the enabled entry now show the
        // new voucher.
        Screens.resume(wallet);
        assertEquals("1张", text(wallet, R.id.fragment_wallet_ticket_num));
        assertTrue(wallet.findViewById(R.id.fragment_wallet_ticket).isEnabled());
    }

    @Test
    public void redeemCodesEmptyWrongAndTheShareCode() {
        Screens.logIn("13800000002", "123456");
        AboutMeActivity redeem = Screens.start(AboutMeActivity.class, Screens.code(26));
        View commit = redeem.findViewById(R.id.fragment_deposit_code_commit);
        Screens.click(commit);
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        type(redeem, R.id.fragment_deposit_code_et, "NOPE");
        Screens.click(commit);
        // An unknown code gives only a toast and opens no dialog.
        assertEquals("兑换码无效或已被使用", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(redeem));

        // This code opens a share dialog instead, and the screen stays open after it is confirmed.
        type(redeem, R.id.fragment_deposit_code_et, "TUSHU300");
        Screens.click(commit);
        List<String> share = Screens.texts(dialog(redeem).getView());
        assertTrue(share.contains("分享朋友圈"));
        assertTrue(share.contains("恭喜您获得300元押金抵扣券，快分享给好友吧"));
        confirm(redeem);
        assertFalse(redeem.isFinishing());
    }

    @Test
    public void aRedeemCodeAnsweredAfterTheScreenIsGoneStillAddsItsVoucher() {
        Screens.logIn("13800000002", "123456");
        ActivityController<AboutMeActivity> redeem = Robolectric.buildActivity(AboutMeActivity.class, Screens.code(26)).setup();
        type(redeem.get(), R.id.fragment_deposit_code_et, "TUSHU100");
        // Leaving the screen before the reply still leaves the voucher on the server.
        Screens.tapThenLeave(redeem, R.id.fragment_deposit_code_commit);
        assertEquals(1, server.user("13800000002").vouchers.size());
    }

    @Test
    public void payingTheDepositByAlipayOrWeChatStaysUnpaid() throws InterruptedException {
        AboutMeActivity wallet = wallet("13800000002");
        // With no deposit paid the wallet shows 0.00 and hides the withdraw button.
        assertEquals("押金金额: 0.00", text(wallet, R.id.fragment_wallet_deposit));
        assertEquals(View.GONE, wallet.findViewById(R.id.fragment_wallet_withdraw).getVisibility());
        Screens.click(wallet.findViewById(R.id.fragment_wallet_pay_deposit));
        AboutMeActivity pay = Screens.startNext(wallet);
        assertTrue(content(pay) instanceof NewPayFragment);
        assertEquals("¥300.00", text(pay, R.id.tvNeedPay));
        // Without vouchers the coupon line shows the none-available text and its row is disabled.
        assertEquals("暂无可用", text(pay, R.id.tvHasCoupon));
        assertFalse(pay.findViewById(R.id.rlQuan).isEnabled());

        // Paying before ticking the agreement shows a dialog and creates no payment.
        Screens.click(pay.findViewById(R.id.tvPay));
        assertTrue(Screens.texts(dialog(pay).getView()).contains("请同意《押金协议》"));
        confirm(pay);
        assertTrue(server.store().payments.isEmpty());
        Screens.click(pay.findViewById(R.id.cbProtocal));
        // The count is recorded before the tap, because the reply arrives on another thread and
        // awaitToast waits for the count to change.
        int toasts = ShadowToast.shownToastCount();
        Screens.click(pay.findViewById(R.id.tvPay));
        assertEquals("支付失败,换个姿势试试吧! ", awaitToast(toasts));
        // After switching to WeChat the toast appears without waiting, and the test does not wait
        // for a reply.
        Screens.click(pay.findViewById(R.id.rlWeixin));
        Screens.click(pay.findViewById(R.id.tvPay));
        assertEquals("正在调起支付", ShadowToast.getTextOfLatestToast());

        // Both attempts are recorded as unpaid payments of 300, and the user's money stays 0.
        assertEquals(2, server.store().payments.size());
        for (Store.Payment p : server.store().payments.values()) {
            assertEquals(300f, p.money, 0.001f);
            assertFalse(p.paid);
        }
        assertEquals(0f, server.user("13800000002").money, 0.001f);
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aVoucherCoveringTheDepositPaysItAndTheResultPageShows() {
        Store.User me = server.user("13800000002");
        // A 300 voucher covers the whole 300 deposit, so the amount due becomes 300 - 300 = 0.
        me.vouchers.add(server.store().voucher(1, "押金抵扣券", "300"));
        AboutMeActivity wallet = wallet("13800000002");
        Screens.click(wallet.findViewById(R.id.fragment_wallet_pay_deposit));
        AboutMeActivity pay = Screens.startNext(wallet);
        assertEquals("¥0.00", text(pay, R.id.tvNeedPay));
        assertEquals("已使用300.0券", text(pay, R.id.tvHasCoupon));
        assertEquals("¥300.0", text(pay, R.id.tvMoneyDescript));
        Screens.click(pay.findViewById(R.id.cbProtocal));
        Screens.click(pay.findViewById(R.id.tvPay));
        // With nothing left to pay, the server credits the 300 deposit and marks the voucher used
        // before the success dialog is confirmed.
        assertEquals(300f, me.money, 0.001f);
        assertTrue(me.vouchers.get(0).used);
        confirm(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        AboutMeActivity result = Screens.startNext(pay);
        assertTrue(content(result) instanceof WithdrawDepositFragment);
        List<String> texts = Screens.texts(result);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("支付结果", "押金支付成功", "支付押金", "0.0", "去借阅")));
        Screens.click(result.findViewById(R.id.tvCommit));
        // The result page's button starts MainActivity.
        assertTrue(Screens.startNext(result) instanceof MainActivity);
        Screens.resume(wallet);
        // Once the deposit is paid the resumed wallet hides the pay button.
        assertEquals(View.GONE, wallet.findViewById(R.id.fragment_wallet_pay_deposit).getVisibility());
    }

    @Test
    public void aVoucherPickedFromTheListLowersTheAmountThePaymentAsksFor() throws InterruptedException {
        Store.User me = server.user("13800000002");
        me.vouchers.add(server.store().voucher(1, "押金抵扣券", "100"));
        Store.Voucher fifty = server.store().voucher(1, "押金抵扣券", "50");
        me.vouchers.add(fifty);
        // The type 0 voucher should not be offered for the deposit, as the picker check below
        // shows.
        me.vouchers.add(server.store().voucher(0, "快递券", "3.00"));
        AboutMeActivity wallet = wallet("13800000002");
        Screens.click(wallet.findViewById(R.id.fragment_wallet_pay_deposit));
        AboutMeActivity pay = Screens.startNext(wallet);
        // The 100 voucher is applied when the page opens, so 300 - 100 = 200 is due.
        assertEquals("¥200.00", text(pay, R.id.tvNeedPay));
        assertEquals("已使用100.0券", text(pay, R.id.tvHasCoupon));

        Screens.click(pay.findViewById(R.id.rlQuan));
        // The intent is only peeked, so it can be handed back with the result; startNext then
        // takes it to start the picker.
        Intent request = shadowOf(pay).peekNextStartedActivity();
        AboutMeActivity picker = Screens.startNext(pay);
        assertTrue(content(picker) instanceof VouchersFragment);
        assertTrue(Screens.texts(picker).contains("使用优惠券"));
        assertNull(row(picker, "快递券"));
        Screens.click(row(picker, "50元抵扣券").findViewById(R.id.item_voucher_select));
        assertTrue(picker.isFinishing());
        assertEquals(3, shadowOf(picker).getResultCode());
        // The picker's result intent is passed back to the payment page through its shadow by
        // hand.
        shadowOf(pay).receiveResult(request, 3, shadowOf(picker).getResultIntent());
        Screens.settle();
        // After picking, 300 - 50 = 250 is due, and the label uses the voucher's money string "50"
        // as it is, unlike the "100.0" shown on opening.
        assertEquals("¥250.00", text(pay, R.id.tvNeedPay));
        assertEquals("已使用50券", text(pay, R.id.tvHasCoupon));

        Screens.click(pay.findViewById(R.id.cbProtocal));
        int toasts = ShadowToast.shownToastCount();
        Screens.click(pay.findViewById(R.id.tvPay));
        awaitToast(toasts);
        Store.Payment p = server.store().payments.values().iterator().next();
        assertEquals(250f, p.money, 0.001f);
        // The payment records the picked voucher's id in uvid and asks only for the 250 left.
        assertEquals(fifty.id, p.uvid);
        assertFalse(p.paid);
    }

    @Test
    public void theVoucherListShowsEachTypeWithItsDatesAndAPickReturnsItToTheOrder() {
        Store.User me = server.user("13800000001");
        me.vouchers.add(server.store().voucher(1, "押金抵扣券", "100"));
        Screens.logIn("13800000001", "123456");
        AboutMeActivity list = Screens.start(AboutMeActivity.class, Screens.code(29).putExtra("from", VouchersFragment.FROM_WALLET));
        // Both rows are expected to show the range of the voucher at index 1, formatted yyyy-MM-dd
        // in the default time zone.
        String from = new SimpleDateFormat("yyyy-MM-dd").format(new Date(me.vouchers.get(1).startTime));
        String to = new SimpleDateFormat("yyyy-MM-dd").format(new Date(me.vouchers.get(1).endTime));
        View express = row(list, "快递券");
        View deposit = row(list, "100元抵扣券");
        assertTrue(Screens.texts(express).containsAll(Arrays.asList(
                "用于抵扣借书时产生的快递费，每次使用一张。还书不可以使用", from + "至" + to)));
        assertTrue(Screens.texts(deposit).containsAll(Arrays.asList(
                "此抵扣券只可用于抵扣图书馆书籍借阅服务的押金", from + "至" + to)));
        // Opened from the wallet, the express voucher row has no select button.
        assertEquals(View.GONE, express.findViewById(R.id.item_voucher_select).getVisibility());

        // Opened from borrowing, with couponId 0 and position -1, the list hides deposit vouchers,
        // and a pick finishes with result code 3 and the voucher's id.
        AboutMeActivity picker = Screens.start(AboutMeActivity.class, Screens.code(29)
                .putExtra("from", VouchersFragment.FROM_BORROW).putExtra("couponId", 0).putExtra("position", -1));
        assertNull(row(picker, "100元抵扣券"));
        Screens.click(row(picker, "快递券").findViewById(R.id.item_voucher_select));
        assertEquals(3, shadowOf(picker).getResultCode());
        assertEquals(me.vouchers.get(0).id, shadowOf(picker).getResultIntent().getIntExtra("couponId", 0));
        assertTrue(picker.isFinishing());

        // Opened with no earlier pick: the first tap picks the voucher.
        picker = Screens.start(AboutMeActivity.class, Screens.code(29).putExtra("from", VouchersFragment.FROM_BORROW));
        Screens.click(row(picker, "快递券").findViewById(R.id.item_voucher_select));
        assertEquals(me.vouchers.get(0).id, shadowOf(picker).getResultIntent().getIntExtra("couponId", 0));
    }

    @Test
    public void thePaymentPickerRefusesAVoucherWorthMoreThanTheSumLeft() {
        server.user("13800000002").vouchers.add(server.store().voucher(1, "押金抵扣券", "100"));
        Screens.logIn("13800000002", "123456");
        AboutMeActivity picker = Screens.start(AboutMeActivity.class, Screens.code(29)
                .putExtra("from", VouchersFragment.FROM_PAY).putExtra("neePay", 50f));
        Screens.click(row(picker, "100元抵扣券").findViewById(R.id.item_voucher_select));
        assertEquals("该优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theWalletAndThePaymentFollowTheBalanceAPendingWithdrawalAndMembership() {
        Store.User me = server.user("13800000002");
        // A partial deposit of 100 changes the pay button's label, leaves 300 - 100 = 200 due and
        // hides the coupon row.
        me.money = 100f;
        AboutMeActivity wallet = wallet("13800000002");
        assertEquals("补足押金", text(wallet, R.id.fragment_wallet_pay_deposit));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.fragment_wallet_pay_deposit).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.fragment_wallet_withdraw).getVisibility());
        Screens.click(wallet.findViewById(R.id.fragment_wallet_pay_deposit));
        AboutMeActivity pay = Screens.startNext(wallet);
        assertEquals("¥200.00", text(pay, R.id.tvNeedPay));
        assertEquals("押金不足300，需补足押金", text(pay, R.id.tvDescript));
        assertEquals(View.GONE, pay.findViewById(R.id.rlQuan).getVisibility());

        me.withdrawal = new Store.Withdrawal();
        // Code 22 opens the wallet directly; a pending withdrawal on the server hides the withdraw
        // button.
        AboutMeActivity pending = Screens.start(AboutMeActivity.class, Screens.code(22));
        assertEquals(View.GONE, pending.findViewById(R.id.fragment_wallet_withdraw).getVisibility());

        me.withdrawal = null;
        me.money = 0;
        // A member with no deposit sees neither the pay button nor the withdraw button.
        me.memberMonths = 1;
        AboutMeActivity member = Screens.start(AboutMeActivity.class, Screens.code(22));
        assertEquals(View.GONE, member.findViewById(R.id.fragment_wallet_pay_deposit).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.fragment_wallet_withdraw).getVisibility());
    }

    @Test
    public void vipCentreShowsTheCardsAndAChosenCardsPaymentStaysUnpaid() throws InterruptedException {
        Screens.logIn("13800000001", "123456");
        AboutMeActivity vip = Screens.fromMeTab(R.id.vip_center);
        assertTrue(content(vip) instanceof VipCenterFragment);
        List<String> texts = Screens.texts(vip);
        // The per-month figures 30 and 26.67 equal 30.0 / 1 and 80.0 / 3 rounded to two places.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "开通会员，畅享借阅特权", "立即开通", "月卡", "30.0元", "30月", "季卡", "80.0元", "26.67月", "体验卡9.9元")));
        // Choosing the second card selects its price and clears the first card's selection.
        Screens.click(vip.findViewById(R.id.member_discount_card_second));
        assertTrue(vip.findViewById(R.id.member_discount_price_second).isSelected());
        assertFalse(vip.findViewById(R.id.member_discount_card_first).isSelected());
        Screens.click(vip.findViewById(R.id.go_to_pay));
        AboutMeActivity pay = Screens.startNext(vip);
        assertTrue(content(pay) instanceof MemberPayFragment);
        assertTrue(Screens.texts(pay).containsAll(Arrays.asList("￥80.0", "3个月")));

        int toasts = ShadowToast.shownToastCount();
        Screens.click(pay.findViewById(R.id.activity_select_pay_go));
        assertEquals("支付失败,换个姿势试试吧! ", awaitToast(toasts));
        Screens.click(pay.findViewById(R.id.select_wechatpay));
        Screens.click(pay.findViewById(R.id.activity_select_pay_go));
        assertEquals("正在调起支付", ShadowToast.getTextOfLatestToast());
        // Both attempts are recorded as type 2 payments for card 2 at 80 and left unpaid, so
        // membership stays at 0 months.
        assertEquals(2, server.store().payments.size());
        for (Store.Payment p : server.store().payments.values()) {
            assertEquals(2, p.type);
            assertEquals(2, p.mcid);
            assertEquals(80f, p.money, 0.001f);
            assertFalse(p.paid);
        }
        assertEquals(0, server.user("13800000001").memberMonths);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aMemberSeesRenewalAndValidityAndThePrivilegeCardOpensItsPayment() {
        Store.User me = server.user("13800000001");
        // Membership is set on the server before login, so the centre shows the expiry date and
        // the renewal button instead of the join banner.
        me.memberMonths = 3;
        me.memberUntil = "2027-03-17";
        Screens.logIn("13800000001", "123456");
        AboutMeActivity vip = Screens.fromMeTab(R.id.vip_center);
        List<String> texts = Screens.texts(vip);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("有效期: 2027-03-17", "立即续费")));
        assertFalse(texts.contains("开通会员，畅享借阅特权"));
        Screens.click(vip.findViewById(R.id.activity_member_privilege));
        AboutMeActivity pay = Screens.startNext(vip);
        // The privilege card opens a payment page for 9.9 covering one month.
        assertTrue(Screens.texts(pay).containsAll(Arrays.asList("￥9.9", "1个月")));
    }
}
