package com.prinodor.tushu.h5;

import android.view.View;
import android.webkit.WebView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job P9: the web pages of the me tab (H5Activity, code 14). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends Screens.WithFreshServer {

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
    }

    @Test
    public void customerServiceShowsThePhoneDialogAndItsCancelClosesIt() {
        H5Activity rules = Screens.fromMeTab(R.id.fragment_user_rule);
        assertTrue(Screens.texts(rules).contains("图书馆借阅规则"));
        assertEquals(View.GONE, rules.findViewById(R.id.fragment_webview_service).getVisibility());

        H5Activity service = Screens.fromMeTab(R.id.fragment_user_question);
        assertTrue(Screens.texts(service).contains("客户服务"));
        WebView web = service.findViewById(R.id.fragment_webview_content);
        assertEquals(service.getIntent().getStringExtra("webView"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, service.findViewById(R.id.fragment_webview_service).getVisibility());

        Screens.click(service.findViewById(R.id.fragment_webview_tel));
        View dialog = Screens.dialog(service).getView();
        assertTrue(Screens.texts(dialog).containsAll(Arrays.asList("人工客服热线", "13800000000\n时间：9:00—17:00", "拨打")));
        Screens.click(dialog.findViewById(R.id.dialog_common_cancel));
        assertNull(Screens.dialog(service));
    }
}
