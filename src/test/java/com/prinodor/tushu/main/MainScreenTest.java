package com.prinodor.tushu.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.SplashActivity;
import com.prinodor.tushu.guide.GuideActivity;
import com.prinodor.tushu.main.fragment.LibraryFragment;
import com.prinodor.tushu.main.fragment.OrderFragment;
import com.prinodor.tushu.main.fragment.ShopCartFragment;
import com.prinodor.tushu.main.fragment.TaskWallFragment;
import com.prinodor.tushu.main.fragment.UserCenterFragment;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1 and S2: the first start and the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void serverBeforeTheApp() {
        Screens.freshServer();
    }

    @Before
    public void freshServer() {
        Screens.freshServer();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLibraryAndALaterStartSkipsIt() {
        GuideActivity guide = Screens.start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Screens.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                Screens.click(pager.getChildAt(i));
            }
        }
        assertTrue(guide.isFinishing());
        assertEquals(false, SPUtils.get(guide, "is_first", true));
        assertEquals(1, SPUtils.get(guide, "isOpen", -1));
        Activity splash = Screens.startNext(guide);
        assertTrue(splash instanceof SplashActivity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = Screens.startNext(splash);
        assertTrue(Screens.texts(main).contains("红楼梦"));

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
        for (int t = 4; t >= 0; t--) {
            Screens.click(main.findViewById(tabs[t]));
            for (int l = 0; l < labels.length; l++) {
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
}
