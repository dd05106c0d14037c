package cybevex.auction;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cybevex.auction.HTTPInfo.AsyncRequest;
import cybevex.auction.activities.BaseActivity;
import cybevex.auction.activities.LoginActivity;
import cybevex.auction.activities.TopSearchActivity;

/**
 * What the tests share: the backend stand-in, started on the port app.properties names with
 * fresh data for each test; a wait that lets the main looper run while the app's own threads
 * talk to it; and the steps a user takes between screens.
 */
public final class Stand {
    private static Backend backend;

    private Stand() {
    }

    /** A fresh backend, and the app's screens and shared values as a new process has them. */
    public static synchronized Backend backend() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        backend = new Backend(Backend.DEFAULT_PORT);
        backend.start();
        for (String name : new String[]{"screenStack", "transferData"}) {
            Field field = BaseActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof List) ((List<?>) value).clear(); else ((Map<?, ?>) value).clear();
        }
        if (AsyncRequest.getAsyncRequests() != null) {
            AsyncRequest.getAsyncRequests().clear(); // an earlier test's requests, which a failover would run again
        }
        RealLuceAuctionApplication.loginID = null;
        RealLuceAuctionApplication.allPlaces = null;
        RealLuceAuctionApplication.systemInfo = null;
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app as Android starts it: the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the app starts a screen of the given class, then brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The message of the alert the app shows, once it shows one. */
    public static String alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Presses the OK button of the alert on screen and forgets it. */
    public static void dismissAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and logs in through the login screen; returns the login screen. */
    public static LoginActivity login(String id, String password) throws Exception {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.txtLoginID, id);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Logs a member who has agreed to the terms in and brings up the home screen. */
    public static TopSearchActivity home(String id, String password) throws Exception {
        login(id, password);
        TopSearchActivity home = next(TopSearchActivity.class);
        await(() -> RealLuceAuctionApplication.allPlaces != null && !RealLuceAuctionApplication.allPlaces.isEmpty());
        return home;
    }
}
