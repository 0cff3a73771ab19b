/*
 * Runs the app from its launcher entry under Robolectric and prints what each screen shows. It
 * resolves the manifest's launcher activity and starts it as the guide. It then turns the guide's
 * pager to the last page, taps that page, and follows each screen started in turn, splash and then
 * main. For every screen it prints the class name and the texts. A replacement server is created
 * once before the test, and its URL is printed first.
 */
package com.prinodor.tushu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

/**
 * Starts the app the way its host does: the launcher activity of the manifest, against the
 * replacement server, printing what each screen shows. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() {
        System.out.println("replacement server: " + Screens.freshServer().url());
    }

    @Test
    public void start() throws Exception {
        // The intent is limited to this app's package, so the query returns only the app's own
        // launcher activities; the first one found is started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Naming the component explicitly makes the started intent carry the class that the query
        // resolved.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity guide = Screens.start(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher);
        show(guide);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Jumps to the last page: with a count of 3, the item becomes 2 and is printed as page 3
        // of 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Screens.settle();
        System.out.println("guide: page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ", tapped");
        // Each child that has a click listener is tapped, rather than picking one by index, since
        // the pager's children need not be in page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                Screens.click(page);
            }
        }
        Activity splash = Screens.startNext(guide);
        show(splash);
        // Advances the main looper's clock by five seconds, so anything posted with a delay up to
        // then runs before the test asks which screen the splash started.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Activity main = Screens.startNext(splash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
