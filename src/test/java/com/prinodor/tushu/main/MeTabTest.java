/*
 * Checks the fifth tab of MainActivity for a guest and for a logged-in user. Each entry is clicked
 * through assertOpens, which reads the next started intent and compares its target class and its
 * start_activity extra. A guest gets LoginActivity with code 1 from every entry in ENTRIES and
 * from the login button. Recommend opens RecommendAppActivity in both states. For a logged-in
 * user, the name, id, VIP mark and avatar request come from the test server's user record.
 */
package com.prinodor.tushu.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Recommend.RecommendAppActivity;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.huanxin.MessageNewActivity;
import com.prinodor.tushu.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job P1: the Me tab, as a guest and logged in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends Screens.WithFreshServer {

    /** Each entry of the tab, but recommend, with the screen and code it opens for a logged-in user. */
    private static final Object[][] ENTRIES = {
            {R.id.user_name, AboutMeActivity.class, 27}, {R.id.user_id, AboutMeActivity.class, 27},
            {R.id.head_user_icon, AboutMeActivity.class, 27}, {R.id.new_remind, AboutMeActivity.class, 20},
            {R.id.new_wish, AboutMeActivity.class, 21}, {R.id.new_wallet, AboutMeActivity.class, 22},
            {R.id.vip_center, AboutMeActivity.class, 23}, {R.id.fragment_user_point, AboutMeActivity.class, 15},
            {R.id.fragment_user_apply_point, AboutMeActivity.class, 16},
            {R.id.fragment_user_collection, AboutMeActivity.class, 19},
            {R.id.fragment_user_setting, AboutMeActivity.class, 6}, {R.id.fragment_user_rule, H5Activity.class, 14},
            {R.id.fragment_user_question, H5Activity.class, 14}, {R.id.fragment_user_center_message, MessageNewActivity.class, 0},
            {R.id.fragment_user_center_message_numb, MessageNewActivity.class, 0}};

    /**
     * Opens the main screen and switches to the fifth tab, where these entries live.
     */
    private static MainActivity meTab() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_fifth));
        return main;
    }

    @Test
    public void aGuestIsAskedToLogInByEveryEntryButRecommend() {
        MainActivity main = meTab();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.user_id).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_user_login).getVisibility());
        // Every listed entry, including name and avatar, redirects a guest to LoginActivity with
        // code 1.
        for (Object[] entry : ENTRIES) {
            assertOpens(main, (Integer) entry[0], LoginActivity.class, 1);
        }
        assertOpens(main, R.id.fragment_user_login, LoginActivity.class, 1);
        // Recommend is the one entry that opens its own screen without a login.
        assertOpens(main, R.id.fragment_user_recommend, RecommendAppActivity.class, 0);
    }

    @Test
    public void aLoggedInUserSeesTheProfileAndEachEntryOpensItsScreen() {
        Screens.logIn("13800000001", "123456");
        // Changes the server's user record after login; the tab loads the profile when it is
        // opened, so these values show.
        server.user("13800000001").name = "王小明";
        // memberMonths 1 makes the user a member, which shows the VIP mark checked below.
        server.user("13800000001").memberMonths = 1;
        MainActivity main = meTab();
        assertEquals("王小明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // 10001 is the user's id as the test server returns it, shown after the 途书号: prefix.
        assertEquals("途书号:10001", ((TextView) main.findViewById(R.id.user_id)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_user_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_vip_log).getVisibility());
        // Glide keeps its pending request in the view's tag, and the request's model field holds
        // the URL it loads.
        Request avatar = (Request) main.findViewById(R.id.head_user_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(server.url() + "/img/95a5a6.png", ReflectionHelpers.getField(avatar, "model"));
        for (Object[] entry : ENTRIES) {
            assertOpens(main, (Integer) entry[0], (Class<?>) entry[1], (Integer) entry[2]);
        }
        assertOpens(main, R.id.fragment_user_recommend, RecommendAppActivity.class, 0);
    }

    @Test
    public void anAvatarThatFailsToLoadShowsTheDefaultHeader() throws InterruptedException {
        // Points the user's icon at a path the test server has no image for, before login so the
        // profile carries it.
        server.user("13800000001").ico = server.url() + "/qiniu/files/gone.jpg";
        Screens.logIn("13800000001", "123456");
        ImageView avatar = meTab().findViewById(R.id.head_user_icon);
        // Waits until Glide has set a drawable, then checks it was made from icon_header.
        Screens.settleUntil(() -> avatar.getDrawable() != null);
        assertEquals(R.drawable.icon_header, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /**
     * Clicks an entry and reads the intent it started; start_activity is read with default 0, so
     * expecting code 0 also matches an intent without the extra.
     */
    private static void assertOpens(MainActivity main, int entry, Class<?> screen, int code) {
        Screens.click(main.findViewById(entry));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getIntExtra("start_activity", 0));
    }
}
