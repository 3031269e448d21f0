/*
 * Base for Robolectric tests that run the real app against a stub HTTP server running outside the
 * test. Each test starts from the same state: the server's data is reset over HTTP and the app's
 * static singletons are nulled. After each test the activity is taken down and pending main-looper
 * work is run. The helpers start MainActivity, log in through ApiClient, pump the main looper
 * until a condition holds, and read visible texts and fragments from the view tree.
 */
package com.syrerex.veltetia;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrerex.veltetia.database.DatabaseManager;
import com.syrerex.veltetia.main.MainActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.veltetia.common.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.StubServerProcess;
import rx.Subscriber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once, resets its data and the app's singletons before each test, and
 * drives the app from MainActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Both set by startApp and null until then; closeApp tears the activity down only if it was
     * started.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("Robolectric on Android SDK " + android.os.Build.VERSION.SDK_INT);
        // Runs once per test class; between tests the server's data is reset, and the server
        // itself is not restarted.
        StubServerProcess.ensureStarted();
    }

    @Before
    public void resetState() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + StubServerProcess.IP + "/__reset").openConnection();
        connection.setRequestMethod("POST");
        // Asking for the response code sends the POST and waits for the reply, so the reset is
        // done before the test runs.
        connection.getResponseCode();
        connection.disconnect();
        // Nulling these fields makes the next access rebuild each singleton, so no session or
        // cached data carries over from an earlier test.
        clearSingletons();
    }

    /** Drops the app's singletons, as a new process would start without them. */
    protected static void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ModuleRegistry.class, DatabaseManager.class, PrefsStore.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Every static non-final field is nulled, not only the instance holders; final
                // fields are skipped because reflection cannot reset them.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void closeApp() {
        // Runs the activity through pause, stop and destroy, then idles so work posted by those
        // callbacks runs before the next test.
        if (controller != null) controller.pause().stop().destroy();
        idle();
    }

    /** Starts the app as the launcher does. */
    protected MainActivity startApp() {
        // setup drives the activity through create, start and resume to a visible state, as a
        // launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** Logs in through the app's own client and session, as the login screen does. */
    protected LoginResult login(String phone, String password) {
        // A one-element array lets the anonymous subscriber hand its result back to this method.
        final LoginResult[] result = new LoginResult[1];
        ApiClient.getInstance().login(phone, password, new Subscriber<LoginResult>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                // Any login error fails the test at the point of the callback.
                throw new AssertionError(e);
            }

            @Override public void onNext(LoginResult loginResult) {
                // Stores the session the same way the login screen does, so later requests are
                // sent as this user.
                ModuleRegistry.getUserSession().onLoginSuccess(loginResult);
                result[0] = loginResult;
            }
        });
        // waitUntil pumps the main looper between checks, so callbacks posted there get to run.
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Checks every 20 ms, idling the main looper before each check, until the condition holds
        // or 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The texts of the shown text views under the view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children's texts are not
        // collected.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The shown fragment of the type on top of the activity's stack, or null. */
    protected <T extends Fragment> T shown(Class<T> type) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Scans from the end of the list, so when several match, the most recently added visible
        // one is returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }
}
