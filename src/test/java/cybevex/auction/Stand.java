package cybevex.auction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The backend stand-in shared by the tests, started once on the port app.properties names and
 * given fresh data before each test; and a wait that lets the main looper run while the app's
 * request threads talk to it.
 */
public final class Stand {
    private static Backend backend;

    private Stand() {
    }

    public static synchronized Backend backend() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        backend = new Backend(Backend.DEFAULT_PORT);
        backend.start();
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
