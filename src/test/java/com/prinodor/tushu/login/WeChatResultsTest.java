/*
 * Drives the two WeChat callback activities as the WeChat app would. It packs an SDK response into
 * the SDK's message channel, captures the intent that starts, and launches the entry activity from
 * that intent. The pay tests check the toast and that the entry finishes. On success they also
 * check that the stored tempCid is cleared and handed on to PaySuccessActivity. The share and
 * login test checks that a successful share is stored under share_result, and that a cancelled
 * share and a refused login each raise their own failure toast.
 */
package com.prinodor.tushu.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.tushu.Screens;
import com.prinodor.tushu.paysuccess.PaySuccessActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.wxapi.WXEntryActivity;
import com.prinodor.tushu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A15: WeChat's pay result (WXPayEntryActivity) and share or login result (WXEntryActivity). */
@RunWith(RobolectricTestRunner.class)
public class WeChatResultsTest extends Screens.WithFreshServer {

    /** Delivers a response to the entry activity the way WeChat does, through the SDK's message channel. */
    static <T extends Activity> T fromWeChat(Class<T> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields, such as errCode and, for a share, the transaction,
        // into the bundle, so the entry activity can rebuild the same response type from the
        // intent.
        resp.toBundle(bundle);
        // Puts the token entry into the bundle next to the response fields, as a delivery from
        // WeChat carries it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's package and the given entry class, so the intent built by the SDK
        // names exactly that activity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric nothing is launched here; the started intent is recorded by the shadow
        // application and read back on the next line.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Launches the entry activity with the captured intent and returns it, so tests can
        // inspect toasts, finishing and preferences.
        return Screens.start(entry, intent);
    }

    @Test
    public void aPaidResultOpensThePaySuccessPageForTheOrder() {
        // Stores the order id the pay entry should pass on; 7 is looked for later in the next
        // activity's extras.
        SPUtils.put(RuntimeEnvironment.getApplication(), "tempCid", 7);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity pay = fromWeChat(WXPayEntryActivity.class, paid);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // The default -1 comes back only because the pay entry removed tempCid after reading it.
        assertEquals(-1, SPUtils.get(pay, "tempCid", -1));
        // Launches the intent the pay entry started, to check it is PaySuccessActivity carrying
        // the same order id.
        Activity success = Screens.startNext(pay);
        assertTrue(success instanceof PaySuccessActivity);
        assertEquals(7, success.getIntent().getIntExtra("tempCid", -1));
    }

    @Test
    public void aCancelledOrFailedPaymentOnlySaysSo() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity pay = fromWeChat(WXPayEntryActivity.class, resp);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // No next activity shows that cancelling opens no follow-up screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Reuses the same response object with a generic error code to check the failure toast on
        // a second delivery.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        pay = fromWeChat(WXPayEntryActivity.class, resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aShareResultIsStoredForThePointsAndACancelSaysSo() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        shared.transaction = "1700000000000";
        WXEntryActivity entry = fromWeChat(WXEntryActivity.class, shared);
        assertTrue(entry.isFinishing());
        // The default false would come back if nothing were stored, so true proves the share
        // result was recorded.
        assertEquals(true, SPUtils.get(entry, "share_result", false));

        // Both a cancelled share and a refused login reach WXEntryActivity with the same errCode;
        // the toast differs by response type, SendMessageToWX.Resp versus SendAuth.Resp.
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(fromWeChat(WXEntryActivity.class, cancelled).isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(fromWeChat(WXEntryActivity.class, refused).isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}
