package com.telvivo.back.yard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.MainActivity;
import com.telvivo.back.yard.utils.AccountUtil;
import com.hyphenate.chat.EMClient;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.fragment.NaviMineFragment;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiStub;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its start under Robolectric against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        ApiStub.start();
        // The app's setting points at the stand-in; a run on another port (-Dapi.port) moves it.
        F.BASE_URL = "http://127.0.0.1:" + ApiStub.PORT + "/";
        F.BASE_IMAGE_URL = F.BASE_URL + "files/";
    }

    /** Each test starts from the seed data, logged out, as a fresh install would. */
    @Before
    public void freshInstall() throws Exception {
        ApiStub.reset();
        clearStatic(AccountUtil.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
        // The chat stand-in lives as long as the JVM: a new install starts with no session, listeners or chats.
        EMClient chat = EMClient.getInstance();
        chat.logout(true, null);
        clear(chat, "connectionListeners");
        clear(chat.chatManager(), "listeners");
        clear(chat.chatManager(), "conversations");
    }

    /** Answers still on their way when a test ends reach that test, not the next one's start. */
    @After
    public void letAnswersIn() throws Exception {
        Field client = ServiceUtil.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitUntil("the app's calls to end", () -> calls.runningCallsCount() == 0);
    }

    private static void clear(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(owner);
        if (value instanceof java.util.Map) ((java.util.Map<?, ?>) value).clear();
        else ((java.util.Collection<?>) value).clear();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Logs in through the login page that a login-gated tab opens. */
    protected void login(NavigationActivity nav, String phone, String password) {
        tab(nav, 3);
        LoginModuleActivity login = open(nav, LoginModuleActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, password);
        click(login.findViewById(R.id.btn_submit_login));
        waitUntil("login", () -> login.isFinishing());
    }

    /** Logs in as 阿杰 (300 flowers) and comes back to the Mine tab, which reloads the profile on resume. */
    protected NavigationActivity mine() {
        NavigationActivity nav = start();
        login(nav, "13800000001", "123456");
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        return nav;
    }

    /** Taps the bottom tab at index (0 home, 1 friends, 2 messages, 3 mine). */
    protected void tab(NavigationActivity nav, int index) {
        ViewGroup group = nav.findViewById(R.id.group);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        settle();
    }

    /** MainActivity, the splash, then NavigationActivity after 1.2 s. */
    protected NavigationActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        NavigationActivity nav = open(main, NavigationActivity.class);
        settle();
        return nav;
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The post detail that {@code from} opened. Its toolbar menu, which the detail's answer reads, is built when the
     * window shows; the stand-in answers within a millisecond, so it is held until the page is up, as a network's
     * latency would.
     */
    protected PostDetailActivity openPostDetail(Activity from) {
        PostDetailActivity detail;
        synchronized (ApiStub.LOCK) {
            detail = open(from, PostDetailActivity.class);
        }
        settle();
        return detail;
    }

    /** Lets the app's network callbacks, which come back on the main looper, run. */
    protected void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idle();
                pause(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle();
    }

    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first shown view whose text is {@code text}, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** All shown texts of the activity's window, one per line. */
    protected static String text(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The list row (a RecyclerView's child) that holds {@code view}. */
    protected static View rowOf(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** All shown texts under root, one per line. */
    public static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return (F) child;
            }
        }
        return null;
    }
}
