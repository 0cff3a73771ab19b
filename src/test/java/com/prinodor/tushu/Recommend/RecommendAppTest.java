/*
 * A Robolectric test with no login: it opens the Me tab of MainActivity and checks the stored
 * share_pic value. It then opens the recommend screen and waits for its picture to become a
 * bitmap. Finally it taps both share buttons and expects each to show the WeChat-not-installed
 * toast. Through WithFreshServer, each run gets its own replacement server.
 */
package com.prinodor.tushu.Recommend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job P7: recommend the app from the me tab, with no login. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppTest extends Screens.WithFreshServer {

    @Test
    public void recommendShowsTheSharePictureAndSaysWhenWeChatIsMissing() throws InterruptedException {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.ly_tab_fifth));
        // The Me tab must already have stored share_pic; the empty default makes the check fail
        // when nothing was saved.
        assertTrue(((String) SPUtils.get(main, "share_pic", "")).contains("e67e22"));
        Screens.click(main.findViewById(R.id.fragment_user_recommend));
        RecommendAppActivity page = Screens.startNext(main);
        ImageView pic = page.findViewById(R.id.recommend_app_pic);
        // The picture loads off the main thread; settleUntil polls for up to 5 s, and the
        // following assert fails if it never arrives.
        Screens.settleUntil(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertTrue(pic.getDrawable() instanceof BitmapDrawable);

        for (int share : new int[]{R.id.recommend_app_friend, R.id.recommend_app_circle}) {
            // Clearing toasts first means each check sees only the toast from its own tap, not one
            // left over from the other button.
            ShadowToast.reset();
            Screens.click(page.findViewById(share));
            assertEquals("您还没安装微信应用", ShadowToast.getTextOfLatestToast());
        }
    }
}
