/*
 * Exercises the guide, splash and main screens against the fresh test server from
 * Screens.WithFreshServer. The guide tests check the is_first and isOpen preferences and the
 * hand-off to SplashActivity, which after two seconds of looper time starts MainActivity showing
 * library content. The main screen tests click the five tab layouts and push cart counts through
 * the shop_cart broadcast. They also press Back through dispatchKeyEvent, report disconnects to
 * EMClient, and find AdvDialog and UpdateVersionDialog through Screens.find. The Back tests depend
 * on timing: a second press must follow the first within two seconds to exit.
 */
package com.prinodor.tushu.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.SplashActivity;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.prinodor.tushu.guide.GuideActivity;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.main.fragment.LibraryFragment;
import com.prinodor.tushu.main.fragment.OrderFragment;
import com.prinodor.tushu.main.fragment.ShopCartFragment;
import com.prinodor.tushu.main.fragment.TaskWallFragment;
import com.prinodor.tushu.main.fragment.UserCenterFragment;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.dialog.AdvDialog;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.dialog.UpdateVersionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1-S7: the first start, the five tabs, the cart badge, Back, a login elsewhere, the ad and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Screens.WithFreshServer {

    @Test
    public void aLeftwardFlingOnTheGuidesLastPageLeavesIt() {
        GuideActivity guide = Screens.start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Jumps to the last page, where the leave-on-fling behaviour is expected.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Lets the page change finish before touches are dispatched.
        Screens.settle();
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at x=300, five moves of 55 px each ten ms apart (x 245, 190, 135,
        // 80, 25), then an up at x=10 after 60 ms: a fast leftward swipe of 290 px.
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 5; i++) {
            guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 55 * i, 200, 0));
        }
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 200, 0));
        assertTrue(guide.isFinishing());
        // The default true would come back if is_first were never written, so false proves the
        // guide recorded that it has been seen.
        assertEquals(false, SPUtils.get(guide, "is_first", true));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheGuideThenTheLibraryAndALaterStartSkipsIt() {
        GuideActivity guide = Screens.start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Screens.settle();
        // Clicks each pager child that has a click listener, which reaches the last page's enter
        // control without naming its id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                Screens.click(pager.getChildAt(i));
            }
        }
        assertTrue(guide.isFinishing());
        assertEquals(false, SPUtils.get(guide, "is_first", true));
        // isOpen is read with default -1, so 1 shows the guide stored it.
        assertEquals(1, SPUtils.get(guide, "isOpen", -1));
        Activity splash = Screens.startNext(guide);
        assertTrue(splash instanceof SplashActivity);
        // Runs the main looper two seconds ahead so the splash's delayed start of MainActivity
        // fires.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = Screens.startNext(splash);
        // 红楼梦 is a book title from the test server's library, showing the library tab loaded its
        // list.
        assertTrue(Screens.texts(main).contains("红楼梦"));

        // With is_first now false, a second guide finishes at once and goes straight to the
        // splash.
        GuideActivity again = Screens.start(GuideActivity.class, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsFragmentAndSelectsItsLabel() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        int[] tabs = {R.id.ly_tab_first, R.id.ly_tab_second, R.id.ly_tab_third, R.id.ly_tab_fourth, R.id.ly_tab_fifth};
        int[] labels = {R.id.tab_first_text, R.id.tab_second_text, R.id.tab_third_text, R.id.tab_fourth_text, R.id.tab_fifth_text};
        Class<?>[] fragments = {LibraryFragment.class, OrderFragment.class, ShopCartFragment.class,
                TaskWallFragment.class, UserCenterFragment.class};
        // Walks from the fifth tab back to the first, so each click changes the selection,
        // including the click on the first tab that is shown at launch.
        for (int t = 4; t >= 0; t--) {
            Screens.click(main.findViewById(tabs[t]));
            for (int l = 0; l < labels.length; l++) {
                // Exactly one label, the clicked tab's, must be selected.
                assertEquals(l == t, main.findViewById(labels[l]).isSelected());
            }
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == fragments[t]) {
                    assertTrue(f.isVisible());
                } else if (f.isAdded() && f.getView() != null && f.getId() == R.id.layout_content) {
                    assertFalse(f.getClass().getSimpleName(), f.isVisible());
                }
            }
        }
    }

    @Test
    public void aRecreatedMainScreenShowsItsFirstTabAlone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Screens.settle();
        // Switches to the third tab before recreation, so a restored stale fragment would show up
        // next to the first tab.
        Screens.click(controller.get().findViewById(R.id.ly_tab_third));
        // recreate saves state and builds a new activity, whose fragment manager restores the
        // fragments added before.
        MainActivity main = controller.recreate().get();
        Screens.settle();
        List<String> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.layout_content) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        // After the rebuild, LibraryFragment must be the one visible fragment in the content
        // container.
        assertEquals(Arrays.asList("LibraryFragment"), shown);
    }

    @Test
    public void addingABookFromTheLibraryRaisesTheCartBadge() {
        // Logging in makes the add-to-cart call land in this user's cart on the server, which is
        // checked below.
        Screens.logIn("13800000002", "123456");
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.tab_first_third_num);
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView books = main.findViewById(R.id.fragment_library_book_rc);
        // Clicks the cart button inside the first book row of the library list.
        Screens.click(books.getChildAt(0).findViewById(R.id.item_library_content_shop_cart));
        assertEquals("成功添加到购物车", ShadowToast.getTextOfLatestToast());
        // The count is kept in shop_cart_num and the badge is drawn from it, so the stored value,
        // the server cart and the badge text are all checked.
        assertEquals(1, SPUtils.get(main, "shop_cart_num", 0));
        assertEquals(1, server.user("13800000002").cart.size());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void theBadgeHidesAtZeroAndShowsTwentyPlusAboveTwenty() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.tab_first_third_num);
        // Three boundary cases: 0 hides the badge, 20 shows the number as is, and 21 is capped as
        // 20+.
        int[] counts = {0, 20, 21};
        String[] shown = {null, "20", "20+"};
        for (int i = 0; i < counts.length; i++) {
            SPUtils.put(main, "shop_cart_num", counts[i]);
            // The shop_cart broadcast makes the main screen reread shop_cart_num; settle lets the
            // receiver run before the badge is checked.
            main.sendBroadcast(new Intent("com.prinodor.tushu.shop_cart"));
            Screens.settle();
            assertEquals(shown[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        // A second open activity checks that exiting finishes every screen, not only the main one.
        Activity other = Screens.start(SplashActivity.class, new Intent());
        // The first Back press only toasts and records its time.
        pressBack(main);
        assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after falls inside the two-second window and closes all screens.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void aBackAfterTwoSecondsOnlyToastsAgain() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        pressBack(main);
        // Clears the first toast so the next assertion can only see a toast raised by the second
        // press.
        ShadowToast.reset();
        long first = ReflectionHelpers.getField(main, "lastClickTme");
        // Moves the stored time of the first press 2001 ms into the past, one past the 2000 ms
        // window, so the second press counts as a new first press.
        ReflectionHelpers.setField(main, "lastClickTme", first - 2001);
        pressBack(main);
        assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLoginElsewhereClearsTheLoginAndShowsTheDialog() {
        // Both disconnect codes, login on another device and user removed, must lead to the same
        // outcome.
        for (int code : new int[]{EMError.USER_LOGIN_ANOTHER_DEVICE, EMError.USER_REMOVED}) {
            // Each round logs in again, since the previous round cleared the login.
            Screens.logIn("13800000001", "123456");
            // is_first is set false so the test can check that clearing the login leaves it alone.
            SPUtils.put(RuntimeEnvironment.getApplication(), "is_first", false);
            // Drops earlier started intents so the next one read is the one caused by the
            // disconnect.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            EMClient.getInstance().reportDisconnected(code);
            // The intent started in response to the disconnect is used to open MainActivity, which
            // then shows the dialog.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = Screens.start(MainActivity.class, next);
            assertEquals(false, SPUtils.get(main, "user_islogin", false));
            assertEquals(0, SPUtils.get(main, "user_uid", 0));
            assertEquals(false, SPUtils.get(main, "is_first", true));
            CommonDialog dialog = Screens.find(main, CommonDialog.class);
            assertTrue(Screens.texts(dialog.getView()).contains("您的账号已在其他地方登录"));
            // The dialog offers only the confirm button; cancel is hidden.
            assertEquals(View.GONE, dialog.getView().findViewById(R.id.dialog_common_cancel).getVisibility());
            Screens.click(dialog.getView().findViewById(R.id.dialog_common_enter));
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void tappingAnAdOpensItsPage() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        AdvDialog adv = Screens.find(main, AdvDialog.class);
        // The banner view holds a ViewPager as its first child; its first page is the ad clicked.
        ViewPager pages = (ViewPager) ((ViewGroup) adv.getView().findViewById(R.id.dialog_adv_banner)).getChildAt(0);
        Screens.click(pages.getChildAt(0));
        assertFalse(adv.isAdded());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The ad opens H5Activity with start_activity 14 and the ad's page URL in the webView
        // extra.
        assertEquals(14, page.getIntExtra("start_activity", 0));
        assertEquals(server.url() + "/h5/new-books", page.getStringExtra("webView"));
        H5Activity web = Screens.start(H5Activity.class, page);
        // 新书上架 comes from the page served by the test server, and the WebView's last loaded URL is
        // that same address.
        assertTrue(Screens.texts(web).contains("新书上架"));
        assertEquals(server.url() + "/h5/new-books",
                shadowOf((WebView) web.findViewById(R.id.fragment_webview_content)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionIsOfferedCancelClosesAndConfirmDownloads() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        UpdateVersionDialog update = Screens.find(main, UpdateVersionDialog.class);
        // The dialog shows the release notes sent by the test server.
        assertTrue(Screens.texts(update.getView()).contains("修复已知问题，优化借阅体验"));
        Screens.click(update.getView().findViewById(R.id.dialog_update_version_cancel));
        assertFalse(update.isAdded());

        // A fresh MainActivity offers the update again, so cancel does not remember the refusal.
        update = Screens.find(Screens.start(MainActivity.class, new Intent()), UpdateVersionDialog.class);
        Screens.click(update.getView().findViewById(R.id.dialog_update_version_confirm));
        // Confirm switches the dialog in place to a downloading state: the progress bar appears
        // and the button row hides.
        assertTrue(Screens.texts(update.getView()).contains("正在下载更新..."));
        assertEquals(View.VISIBLE, update.getView().findViewById(R.id.dialog_update_version_progress_w).getVisibility());
        assertEquals(View.GONE, update.getView().findViewById(R.id.dialog_update_version_bottom).getVisibility());
    }

    @Test
    public void theAppsOwnVersionIsNotOffered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the installed versionCode to 21 through the shadow package manager, so the version
        // on offer counts as the app's own and no dialog appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 21;
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        assertEquals(null, Screens.find(main, UpdateVersionDialog.class));
    }

    /**
     * Sends only a key-down, which is enough for the Back handling tested here.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
