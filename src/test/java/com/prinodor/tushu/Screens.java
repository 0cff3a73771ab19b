package com.prinodor.tushu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.main.MainActivity;

import com.prinodor.tushu.server.TushuServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric, its host, against the replacement server: starts
 * activities as their callers do, taps views and lets the main looper run.
 */
public final class Screens {

    private static TushuServer server;
    private static int port;
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Screens() {
    }

    /**
     * A replacement server with fresh state, always on the same address, which the system property
     * tushu.server names before the application starts. Requests run on the calling thread and
     * their replies are posted to the main looper, so each step settles when the looper is idle.
     */
    public static TushuServer freshServer() {
        try {
            if (server != null) {
                server.stop();
            }
            server = TushuServer.start(port);
            port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
            System.setProperty("tushu.server", server.url());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        return server;
    }

    /** Logs in as a user does on the password-login screen (LoginActivity, code 2). */
    public static void logIn(String phone, String password) {
        Activity login = start(LoginActivity.class, code(2));
        ((EditText) login.findViewById(R.id.fragment_other_login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.fragment_other_login_password)).setText(password);
        click(login.findViewById(R.id.fragment_other_login));
    }

    /** An intent that asks the started screen for the page of this start_activity code. */
    public static Intent code(int startActivity) {
        Intent intent = new Intent();
        intent.putExtra("start_activity", startActivity);
        return intent;
    }

    /** Opens an entry of MainActivity's Me tab as a user taps it; returns the screen it starts. */
    public static <T extends Activity> T fromMeTab(int entry) {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.ly_tab_fifth));
        click(main.findViewById(entry));
        return startNext(main);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Pauses and resumes an activity that {@link #start} started, as when a screen it opened closes. */
    public static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        settle();
    }

    /** Taps the view and leaves the screen before the server's answer reaches it; nothing may fail. */
    public static void tapThenLeave(ActivityController<? extends Activity> c, int view) {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        c.get().findViewById(view).performClick();
        c.pause().stop().destroy();
        settle();
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(Collections.emptyList(), errors);
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets work on other threads (image loads, uploads, payment) answer: settles until {@code done} holds, for up to 5 s. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts that show under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The child of {@code list} (a RecyclerView or ListView) whose texts include {@code text}, or null. */
    public static View row(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** The dialog that shows last in the activity's fragment manager, or null when none shows. */
    public static DialogFragment dialog(FragmentActivity activity) {
        DialogFragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }

    /** The last fragment of this type in the activity's fragment manager, or null. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /**
     * What each job test starts from: tushu.server names the replacement server before the
     * application starts (the runner makes it before @Before), and each test has a fresh one.
     */
    public abstract static class WithFreshServer {

        protected TushuServer server;

        @BeforeClass
        public static void serverBeforeTheApp() {
            Screens.freshServer();
        }

        @Before
        public void freshServer() {
            server = Screens.freshServer();
        }
    }
}
