/*
 * Checks the H5Activity web screens while logged in: the rules and customer-service pages opened
 * from the me tab, and the phone dialog. It also checks sharing a page to WeChat Moments, handing
 * a shop link to another app, and the thumbnails ShareFriendsUtils attaches. weChatInstalled
 * replaces the application's private wxapi field with a dynamic proxy that answers every boolean
 * method with true and records each sendReq argument. The share tests then read what the app would
 * have sent to WeChat from that list.
 */
package com.prinodor.tushu.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.util.dialog.BottomShareDialog;
import com.prinodor.tushu.wxapi.ShareFriendsUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job P9: the web pages of the me tab (H5Activity, code 14). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends Screens.WithFreshServer {

    @Before
    public void logIn() {
        // Each test starts as the user 13800000001, so the me tab is reached as a logged-in user.
        Screens.logIn("13800000001", "123456");
    }

    @Test
    public void customerServiceShowsThePhoneDialogAndItsCancelClosesIt() {
        H5Activity rules = Screens.fromMeTab(R.id.fragment_user_rule);
        assertTrue(Screens.texts(rules).contains("图书馆借阅规则"));
        // The rules page hides the service bar; the customer-service page shows it and loads
        // exactly the URL passed in its webView extra.
        assertEquals(View.GONE, rules.findViewById(R.id.fragment_webview_service).getVisibility());

        H5Activity service = Screens.fromMeTab(R.id.fragment_user_question);
        assertTrue(Screens.texts(service).contains("客户服务"));
        WebView web = service.findViewById(R.id.fragment_webview_content);
        assertEquals(service.getIntent().getStringExtra("webView"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, service.findViewById(R.id.fragment_webview_service).getVisibility());

        // Tapping the phone button opens a dialog with the hotline text, and its cancel button
        // must dismiss it so that Screens.dialog then finds none.
        Screens.click(service.findViewById(R.id.fragment_webview_tel));
        View dialog = Screens.dialog(service).getView();
        assertTrue(Screens.texts(dialog).containsAll(Arrays.asList("人工客服热线", "13800000000\n时间：9:00—17:00", "拨打")));
        Screens.click(dialog.findViewById(R.id.dialog_common_cancel));
        assertNull(Screens.dialog(service));
    }

    /** WeChat installed: the application's WeChat API says so and keeps each request the app sends it. */
    static List<SendMessageToWX.Req> weChatInstalled() throws Exception {
        // The proxy adds to this list whenever the app calls sendReq, so callers read it only
        // after their shares have run.
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // wxapi is private in TushuApplication, so reflection sets it on the running instance, and
        // the proxy stays in place for the rest of the test.
        Field api = TushuApplication.class.getDeclaredField("wxapi");
        api.setAccessible(true);
        api.set(TushuApplication.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    // Answering true for every boolean method makes such calls, including any
                    // asking whether WeChat is there, succeed; all other methods return null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        return sent;
    }

    @Test
    public void aSharedPageGoesToMomentsAndAShopLinkOpensThatShopsApp() throws Exception {
        List<SendMessageToWX.Req> sent = weChatInstalled();
        // isShare marks the page as shareable, so the top bar button used below opens the
        // BottomShareDialog; slidePic points at an image on the test server.
        Intent intent = Screens.code(14).putExtra("webView", server.url() + "/h5/activity?id=1").putExtra("title", "活动")
                .putExtra("isShare", true).putExtra("slidePic", server.url() + "/img/95a5a6.png");
        H5Activity page = Screens.start(H5Activity.class, intent);
        Screens.click(page.findViewById(R.id.action_bar_commit_iv_w));
        // Picking the circle option sends one request, and its scene must be WXSceneTimeline.
        Screens.click(Screens.find(page, BottomShareDialog.class).getView().findViewById(R.id.dialog_bottom_share_circle));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);

        WebView web = page.findViewById(R.id.fragment_webview_content);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=7");
        assertEquals("taobao://item.taobao.com/item.htm?id=7", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    /** Each share that takes a thumbnail falls back to the default one when it lacks the bitmap it uses, and a large square one is scaled down. */
    @Test
    public void sharesWithoutTheirBitmapTakeTheDefaultThumbnail() throws Exception {
        List<SendMessageToWX.Req> sent = weChatInstalled();
        Bitmap cover = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        int[] types = {ShareFriendsUtils.STATUS_SHARE_WEBVIEW, ShareFriendsUtils.STATUS_INVITE_ACTIVE, ShareFriendsUtils.STATUS_IMAGE,
                ShareFriendsUtils.STATUS_REDPACKET_ACTIVE, ShareFriendsUtils.EXCHAGNGE};
        for (int type : types) {
            // Each of the five share types gets the same arguments with the 600 by 600 cover; each
            // call must still send one request.
            ShareFriendsUtils.shareToFriends(TushuApplication.getInstance(), 1, type, 1, 0, null, cover, server.url() + "/h5/a", "标题", null);
        }
        // This share passes no bitmap at all and an app name for the link, yet its request still
        // carries thumbnail bytes.
        ShareFriendsUtils.shareToFriends(TushuApplication.getInstance(), ShareFriendsUtils.WECHAT_FRIEND,
                ShareFriendsUtils.STATUS_SHARE_DETAIL_LIB, 1, 2, null, null, "Bookway", "三体", null);
        // Six requests in all: five from the loop and one from the detail share.
        assertEquals(6, sent.size());
        assertTrue(sent.get(5).message.thumbData.length > 0);
        // comp shrinks the 600-pixel square cover to less than 600 pixels wide.
        assertTrue(ShareFriendsUtils.comp(cover).getWidth() < 600);
    }
}
