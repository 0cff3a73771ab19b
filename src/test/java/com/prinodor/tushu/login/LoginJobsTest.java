/*
 * Walks the login, register and password-reset screens against the replacement server. Each test
 * asserts on toasts, on the user fields kept in SPUtils preferences and on the server's stored
 * users. LoginActivity opens at the form chosen by the code passed to Screens.code: 1 shows the
 * SMS-code form, 2 the password form with its register and forgot links, and 3 the reset form.
 * Codes come from server.smsCode after the get-SMS button is tapped, so that tap must come before
 * the code is read. Before each test the chat client is logged out, so a later getCurrentUser
 * check can only pass if that test's login really logged the chat in.
 */
package com.prinodor.tushu.login;

import android.app.Activity;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.prinodor.tushu.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs A1-A5 and A14: logging in by SMS code or password, registering, resetting the password, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends Screens.WithFreshServer {

    @Before
    public void logOutOfTheChat() {
        // Without this, a chat login left over from an earlier test would keep getCurrentUser set
        // and hide a login that skipped the chat step.
        EMClient.getInstance().logout(true, null);
    }

    /**
     * Opens LoginActivity at the form picked by code.
     */
    static Activity login(int code) {
        return Screens.start(LoginActivity.class, Screens.code(code));
    }

    @Test
    public void smsCodeLogsInAndLogsTheChatIn() {
        Activity a = login(1);
        type(a, R.id.fragment_login_mobile, "13800000001");
        // The tap makes the server issue a code for this phone, and smsCode reads it back so the
        // real code can be typed.
        Screens.click(a.findViewById(R.id.fragment_login_get_sms));
        type(a, R.id.fragment_login_sms, server.smsCode("13800000001"));
        Screens.click(a.findViewById(R.id.fragment_login_login));
        assertTrue(a.isFinishing());
        // A successful login stores user_islogin, user_uid, user_telphone and user_nickname, and
        // logs the chat in under the uid as text.
        assertEquals(true, SPUtils.get(a, "user_islogin", false));
        assertEquals(10001, SPUtils.get(a, "user_uid", 0));
        assertEquals("13800000001", SPUtils.get(a, "user_telphone", ""));
        assertEquals("书友小明", SPUtils.get(a, "user_nickname", ""));
        assertEquals("10001", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void smsLoginChecksThePhoneTheCodeAndTheAgreement() {
        Activity a = login(1);
        // Ten digits fail the 11-digit check before any request is made, so the server holds no
        // code for this number.
        type(a, R.id.fragment_login_mobile, "1380000000");
        Screens.click(a.findViewById(R.id.fragment_login_get_sms));
        assertEquals("手机号码必须11位数", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.smsCode("1380000000"));
        type(a, R.id.fragment_login_mobile, "13800000001");
        // A 3-digit code fails the length check first.
        type(a, R.id.fragment_login_sms, "123");
        Screens.click(a.findViewById(R.id.fragment_login_login));
        assertEquals("验证码长度不对", ShadowToast.getTextOfLatestToast());
        // After this tap, a code of the right length is refused with 请先阅读规则, so the tap leaves the
        // agreement unaccepted. The screen stays open and nothing is stored.
        Screens.click(a.findViewById(R.id.fragment_login_agree));
        type(a, R.id.fragment_login_sms, "1234");
        Screens.click(a.findViewById(R.id.fragment_login_login));
        assertEquals("请先阅读规则", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(false, SPUtils.get(a, "user_islogin", false));
    }

    @Test
    public void passwordLogsInAndAWrongOneShowsTheServersMessage() {
        // Screens.logIn goes through the password form; a wrong password shows the server's own
        // message and stores nothing.
        Screens.logIn("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(false, SPUtils.get(RuntimeEnvironment.getApplication(), "user_islogin", false));
        Screens.logIn("13800000001", "123456");
        assertEquals(true, SPUtils.get(RuntimeEnvironment.getApplication(), "user_islogin", false));
        assertEquals(10001, SPUtils.get(RuntimeEnvironment.getApplication(), "user_uid", 0));
        assertEquals("10001", EMClient.getInstance().getCurrentUser());
        // The password itself is not kept in preferences after a successful login.
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "user_password", ""));
    }

    /**
     * Goes from the password form to the register screen and asks for a code for phone. Any toast
     * from that request is left for the caller to check.
     */
    static Activity register(String phone) {
        Activity a = login(2);
        Screens.click(a.findViewById(R.id.fragment_other_login_register));
        Activity r = Screens.startNext(a);
        type(r, R.id.fragment_register_mobile, phone);
        Screens.click(r.findViewById(R.id.fragment_register_get_sms));
        return r;
    }

    @Test
    public void registeringANewNumberLogsItIn() {
        Activity r = register("13800000009");
        assertEquals("注册", ((TextView) r.findViewById(R.id.action_bar_title_tv)).getText().toString());
        // Types back the code the server issued; the server must then hold the password as typed,
        // and its new uid must be the one logged in.
        type(r, R.id.fragment_register_sms, server.smsCode("13800000009"));
        type(r, R.id.fragment_register_password, "abc123");
        Screens.click(r.findViewById(R.id.fragment_register_confirm));
        assertTrue(r.isFinishing());
        assertEquals("abc123", server.user("13800000009").pwd);
        assertEquals(server.user("13800000009").uid, SPUtils.get(r, "user_uid", 0));
        assertEquals(true, SPUtils.get(r, "user_islogin", false));
        assertEquals("", SPUtils.get(r, "user_password", ""));
    }

    @Test
    public void registerRefusesARegisteredNumberAWrongCodeAShortPasswordAndAnEditedNumber() {
        // A registered number is refused at the code request with a toast. Confirming anyway is
        // refused by the server too, and that user keeps the password 123456.
        Activity r = register("13800000002");
        assertEquals("手机号码已经被注册", ShadowToast.getTextOfLatestToast());
        type(r, R.id.fragment_register_sms, "1234");
        type(r, R.id.fragment_register_password, "abc123");
        Screens.click(r.findViewById(R.id.fragment_register_confirm));
        assertEquals("该帐号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.user("13800000002").pwd);

        r = register("13800000009");
        String code = server.smsCode("13800000009");
        // Picks a code sure to differ from the issued one: 1111 if the issued code is 0000,
        // otherwise 0000.
        type(r, R.id.fragment_register_sms, code.equals("0000") ? "1111" : "0000");
        type(r, R.id.fragment_register_password, "abc123");
        Screens.click(r.findViewById(R.id.fragment_register_confirm));
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        type(r, R.id.fragment_register_sms, code);
        // abc12 has five characters, below the 6 to 20 range, so the form stops it and no user is
        // made.
        type(r, R.id.fragment_register_password, "abc12");
        Screens.click(r.findViewById(R.id.fragment_register_confirm));
        assertEquals("密码长度必须是6-20个字母", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.user("13800000009"));
        type(r, R.id.fragment_register_password, "abc123");
        // The number is changed after the code was sent, so the code no longer matches and
        // 13800000008 is not registered.
        type(r, R.id.fragment_register_mobile, "13800000008");
        Screens.click(r.findViewById(R.id.fragment_register_confirm));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.user("13800000008"));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        Activity a = login(2);
        Screens.click(a.findViewById(R.id.fragment_other_login_forget));
        Activity f = Screens.startNext(a);
        // Code 2 reaches the reset form through the forgot link; code 3 in the next test opens it
        // directly.
        type(f, R.id.fragment_forget_mobile, "13800000002");
        Screens.click(f.findViewById(R.id.fragment_forget_get_sms));
        type(f, R.id.fragment_forget_sms, server.smsCode("13800000002"));
        type(f, R.id.fragment_forget_password, "654321");
        Screens.click(f.findViewById(R.id.fragment_forget_confirm));
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        // The new password must work through the normal password login.
        Screens.logIn("13800000002", "654321");
        assertEquals(true, SPUtils.get(f, "user_islogin", false));
    }

    @Test
    public void resetRefusesAnUnknownNumberAWrongCodeAndAnEditedNumber() {
        Activity f = login(3);
        // A number with no account is refused when asking for a code.
        type(f, R.id.fragment_forget_mobile, "13800000009");
        Screens.click(f.findViewById(R.id.fragment_forget_get_sms));
        assertEquals("该手机号码尚未注册", ShadowToast.getTextOfLatestToast());
        f = login(3);
        type(f, R.id.fragment_forget_mobile, "13800000002");
        Screens.click(f.findViewById(R.id.fragment_forget_get_sms));
        String code = server.smsCode("13800000002");
        // Picks a code sure to be wrong, as in the register test.
        type(f, R.id.fragment_forget_sms, code.equals("0000") ? "1111" : "0000");
        type(f, R.id.fragment_forget_password, "654321");
        Screens.click(f.findViewById(R.id.fragment_forget_confirm));
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        type(f, R.id.fragment_forget_sms, code);
        // The right code with a different number: the reset fails and neither user's password
        // changes.
        type(f, R.id.fragment_forget_mobile, "13800000001");
        Screens.click(f.findViewById(R.id.fragment_forget_confirm));
        assertEquals("重置密码失败", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.user("13800000002").pwd);
        assertEquals("123456", server.user("13800000001").pwd);
    }

    @Test
    public void leavingTheResetBeforeItsAnswerDoesNotCrashTheApp() {
        // Keeps the ActivityController so that tapThenLeave can take the activity down after its
        // tap.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, Screens.code(3)).setup();
        Activity f = c.get();
        type(f, R.id.fragment_forget_mobile, "13800000002");
        Screens.click(f.findViewById(R.id.fragment_forget_get_sms));
        type(f, R.id.fragment_forget_sms, server.smsCode("13800000002"));
        type(f, R.id.fragment_forget_password, "654321");
        Screens.tapThenLeave(c, R.id.fragment_forget_confirm);
        // A second screen does the same with a code request for an unknown number.
        c = Robolectric.buildActivity(LoginActivity.class, Screens.code(3)).setup();
        type(c.get(), R.id.fragment_forget_mobile, "13800000009");
        Screens.tapThenLeave(c, R.id.fragment_forget_get_sms);
        // The first reset still reached the server after its screen was gone, so the new password
        // is stored.
        assertEquals("654321", server.user("13800000002").pwd);
    }

    @Test
    public void theAgreementShowsTheProtocolText() throws Exception {
        Activity a = login(1);
        Screens.click(a.findViewById(R.id.fragment_login_protocol));
        Activity h5 = Screens.startNext(a);
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // asset as one string.
        String text = new java.util.Scanner(h5.getAssets().open("protocal.txt"), "utf-8").useDelimiter("\\A").next();
        assertTrue(Screens.texts(h5).contains("途书服务协议"));
        assertTrue(Screens.texts(h5).contains(text));
    }

    @Test
    public void weChatLoginShowsWhenOpenAndSaysWeChatIsMissing() {
        // With isOpen set to 0, the llBottom block is not shown when the password form is opened
        // directly.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isOpen", 0);
        assertFalse(login(2).findViewById(R.id.llBottom).isShown());
        Activity a = login(1);
        Screens.click(a.findViewById(R.id.fragment_login_other));
        Activity other = Screens.startNext(a);
        // On the screen reached through the SMS form's other-login link, that block is shown.
        assertTrue(other.findViewById(R.id.llBottom).isShown());
        // With no WeChat app present, tapping the WeChat button only shows the install prompt.
        Screens.click(other.findViewById(R.id.fragment_other_login_wechat));
        assertEquals("请先安装微信客户端!", ShadowToast.getTextOfLatestToast());
    }
}
