/*
 * Robolectric tests for the account part of the "me" area, each against a fresh server: settings
 * and logout, account safety, showing, changing and binding the phone, and changing the password.
 * Each test logs in through the Screens helper and opens an AboutMeActivity by a numeric screen
 * code. It then drives views by id and checks the toasts, the stored preferences, the chat
 * client's current user and the server's user records. The static helpers open, next, back and
 * code are also used by PersonInfoJobsTest.
 */
package com.prinodor.tushu.about_me;

import android.app.Activity;

import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.prinodor.tushu.Screens.text;
import static com.prinodor.tushu.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A6-A10: settings and logout, account safety, changing or binding the phone, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Screens.WithFreshServer {

    /** A screen of the "me" area that the test comes back to, as the user does with Back. */
    static ActivityController<AboutMeActivity> open(int code) {
        // setup() runs create, start and resume; the settle call afterwards comes before the
        // caller reads any views.
        ActivityController<AboutMeActivity> c = Robolectric.buildActivity(AboutMeActivity.class, Screens.code(code)).setup();
        Screens.settle();
        return c;
    }

    /** Leaves the screen for the one it started, which is returned. */
    static Activity next(ActivityController<AboutMeActivity> c) {
        // Pausing and stopping first matches the screen going behind the one it started, which
        // back later undoes with restart and resume.
        c.pause().stop();
        return Screens.startNext(c.get());
    }

    /**
     * Returns to a screen that next left: restart and resume run its return path, so anything it
     * refreshes on resume shows the current preferences, and the settle call comes before views
     * are read.
     */
    static void back(ActivityController<AboutMeActivity> c) {
        c.restart().resume();
        Screens.settle();
    }

    /**
     * Reads the start_activity int extra of the last intent the activity started, 0 when the extra
     * is absent; getNextStartedActivity also removes that intent, so each call sees the following
     * one.
     */
    static int code(Activity from) {
        return shadowOf(from).getNextStartedActivity().getIntExtra("start_activity", 0);
    }

    @Test
    public void settingsLeadOnAndLogoutClearsTheLoginAndTheChat() {
        Screens.logIn("13800000001", "123456");
        Activity settings = Screens.fromMeTab(R.id.fragment_user_setting);
        Screens.click(settings.findViewById(R.id.fragment_setting_safe));
        // The settings screen stays open between taps: the safety row asks for code 7 and the
        // address row for code 12.
        assertEquals(7, code(settings));
        Screens.click(settings.findViewById(R.id.fragment_setting_address));
        assertEquals(12, code(settings));
        // The login put uid 10001 in as the chat client's current user, which logout must clear to
        // null.
        assertEquals("10001", EMClient.getInstance().getCurrentUser());
        Screens.click(settings.findViewById(R.id.fragment_setting_logout));
        assertTrue(settings.isFinishing());
        // Logout resets the login flag and uid and writes is_first as false; since is_first is
        // read with a default of true, the false result proves the key was written.
        assertEquals(false, SPUtils.get(settings, "user_islogin", false));
        assertEquals(0, SPUtils.get(settings, "user_uid", 0));
        assertEquals(false, SPUtils.get(settings, "is_first", true));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void accountSafetyLeadsToTheBoundPhoneOrToBindingAndToThePassword() {
        Screens.logIn("13800000001", "123456");
        ActivityController<AboutMeActivity> safe = open(7);
        Activity a = safe.get();
        assertEquals("13800000001", text(a, R.id.fragment_account_safe_mobile));
        Screens.click(a.findViewById(R.id.fragment_account_safe_password));
        assertEquals(10, code(a));
        // With a phone stored, the mobile row leads to screen 8, which shows that number; next
        // returns the started screen.
        Screens.click(a.findViewById(R.id.fragment_account_safe_mobile_w));
        Activity bound = next(safe);
        assertEquals(8, bound.getIntent().getIntExtra("start_activity", 0));
        assertEquals("13800000001", text(bound, R.id.fragment_bind_mobile));

        // Clearing the stored phone and coming back makes the same row show the unbound text and
        // lead to binding, code 11, instead.
        SPUtils.put(a, "user_telphone", "");
        back(safe);
        assertEquals("未绑定", text(a, R.id.fragment_account_safe_mobile));
        Screens.click(a.findViewById(R.id.fragment_account_safe_mobile_w));
        assertEquals(11, code(a));
    }

    /**
     * Types the number and taps the get-code button; tests then read the code for that number from
     * the server with smsCode.
     */
    static void askCode(Activity a, int mobile, int getSms, String phone) {
        type(a, mobile, phone);
        Screens.click(a.findViewById(getSms));
    }

    @Test
    public void changingThePhoneShowsTheNewNumberBackOnTheBoundPhone() {
        Screens.logIn("13800000001", "123456");
        ActivityController<AboutMeActivity> bound = open(8);
        Screens.click(bound.get().findViewById(R.id.fragment_bind_change));
        Activity change = next(bound);
        askCode(change, R.id.fragment_change_mobile, R.id.fragment_change_get_sms, "13800000009");
        type(change, R.id.fragment_change_sms, server.smsCode("13800000009"));
        Screens.click(change.findViewById(R.id.fragment_change_confirm));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The account's phone moved: the new number now maps to uid 10001.
        assertEquals(10001, server.user("13800000009").uid);
        back(bound);
        assertEquals("13800000009", text(bound.get(), R.id.fragment_bind_mobile));
    }

    @Test
    public void changingThePhoneRefusesAWrongCodeTheSameNumberAnotherAccountsNumberAndAnEditedNumber() {
        Screens.logIn("13800000001", "123456");
        Activity change = open(9).get();
        askCode(change, R.id.fragment_change_mobile, R.id.fragment_change_get_sms, "13800000002");
        String code = server.smsCode("13800000002");
        // Picks a code that is surely wrong: 1111 if the real code is 0000, otherwise 0000.
        type(change, R.id.fragment_change_sms, code.equals("0000") ? "1111" : "0000");
        Screens.click(change.findViewById(R.id.fragment_change_confirm));
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        // With the right code, 13800000002 is refused because another account, uid 10002, holds
        // it.
        type(change, R.id.fragment_change_sms, code);
        Screens.click(change.findViewById(R.id.fragment_change_confirm));
        assertEquals("该手机号码已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        // Editing the number after the code was sent leaves a code that does not match the new
        // number, and no user gets that number.
        type(change, R.id.fragment_change_mobile, "13800000008");
        Screens.click(change.findViewById(R.id.fragment_change_confirm));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13800000008"));

        // A fresh screen, asked for the account's own number, refuses it as registered and stays
        // open.
        change = open(9).get();
        askCode(change, R.id.fragment_change_mobile, R.id.fragment_change_get_sms, "13800000001");
        type(change, R.id.fragment_change_sms, server.smsCode("13800000001"));
        Screens.click(change.findViewById(R.id.fragment_change_confirm));
        assertEquals("手机号码已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The other account keeps its number through every attempt.
        assertEquals(10002, server.user("13800000002").uid);
    }

    /** An account without a phone, as a WeChat login leaves it. */
    private void logInWithoutPhone() {
        // Logs in as the second account, then clears its phone both in the server record and in
        // the preferences, so neither side has one.
        Screens.logIn("13800000002", "123456");
        server.user("13800000002").phone = null;
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_telphone", "");
    }

    @Test
    public void bindingAPhoneStoresItAndAccountSafetyShowsIt() {
        logInWithoutPhone();
        ActivityController<AboutMeActivity> safe = open(7);
        Screens.click(safe.get().findViewById(R.id.fragment_account_safe_mobile_w));
        Activity bind = next(safe);
        askCode(bind, R.id.fragment_bind_mobile, R.id.fragment_bind_get_sms, "13800000009");
        type(bind, R.id.fragment_bind_sms, server.smsCode("13800000009"));
        Screens.click(bind.findViewById(R.id.fragment_bind_confirm));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals(10002, server.user("13800000009").uid);
        back(safe);
        assertEquals("13800000009", text(safe.get(), R.id.fragment_account_safe_mobile));
    }

    @Test
    public void bindingRefusesACodeOfTheWrongLengthAWrongCodeAnEditedNumberAndARegisteredNumber() {
        logInWithoutPhone();
        Activity bind = open(11).get();
        askCode(bind, R.id.fragment_bind_mobile, R.id.fragment_bind_get_sms, "13800000009");
        String code = server.smsCode("13800000009");
        // A three-character code is refused for its length, before any wrong-code answer.
        type(bind, R.id.fragment_bind_sms, "123");
        Screens.click(bind.findViewById(R.id.fragment_bind_confirm));
        assertEquals("验证码长度不对", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.fragment_bind_sms, code.equals("0000") ? "1111" : "0000");
        Screens.click(bind.findViewById(R.id.fragment_bind_confirm));
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.fragment_bind_sms, code);
        // The order matters: the right code is typed first and the number edited after, so only
        // the number mismatch is left to refuse.
        type(bind, R.id.fragment_bind_mobile, "13800000008");
        Screens.click(bind.findViewById(R.id.fragment_bind_confirm));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13800000008"));

        bind = open(11).get();
        // Asking for a code for a registered number already shows a toast, and confirming with
        // that number's code is refused as well; uid 10001 keeps the number, and 13800000009 stays
        // unused.
        askCode(bind, R.id.fragment_bind_mobile, R.id.fragment_bind_get_sms, "13800000001");
        assertEquals("此手机号码已经注册", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.fragment_bind_sms, server.smsCode("13800000001"));
        Screens.click(bind.findViewById(R.id.fragment_bind_confirm));
        assertEquals("该手机号码已经注册，请更换手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.user("13800000009"));
        assertEquals(10001, server.user("13800000001").uid);
    }

    /**
     * Fills the current, new and repeated password fields, then taps confirm; callers read the
     * outcome from the latest toast.
     */
    static void changePassword(Activity a, String current, String password, String again) {
        type(a, R.id.fragment_change_password_current, current);
        type(a, R.id.fragment_change_password, password);
        type(a, R.id.fragment_change_password_again, again);
        Screens.click(a.findViewById(R.id.fragment_change_password_confirm));
    }

    @Test
    public void theChangedPasswordLogsInAndTheOldOneNoLonger() {
        Screens.logIn("13800000001", "123456");
        Activity a = open(10).get();
        changePassword(a, "123456", "654321", "654321");
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Clearing the preferences drops the saved login, so the next logIn tries the given
        // password again.
        SPUtils.clear(a);
        Screens.logIn("13800000001", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        Screens.logIn("13800000001", "654321");
        assertEquals(true, SPUtils.get(a, "user_islogin", false));
    }

    @Test
    public void changingThePasswordChecksTheInputAndTheCurrentPassword() {
        Screens.logIn("13800000001", "123456");
        Activity a = open(10).get();
        // The checks come in order: empty, shorter than six (five characters here), a mismatched
        // repeat, and only then the current password. None of them finishes the screen or changes
        // the stored password.
        changePassword(a, "123456", "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        changePassword(a, "123456", "65432", "65432");
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        changePassword(a, "123456", "654321", "654320");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(a, "123450", "654321", "654321");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("123456", server.user("13800000001").pwd);
    }
}
