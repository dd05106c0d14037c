package cybevex.auction.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import cybevex.auction.R;
import cybevex.auction.Stand;

/**
 * What the tests of the member's screens share. Alerts that follow one another (a confirm, then
 * the answer to what it sent) are each waited for as a new one, as the answer can show while the
 * confirm's button is still being pressed. A lot list's row is found by its box number.
 */
final class Screens {
    private static AlertDialog seen;

    private Screens() {
    }

    /** The message of the next alert that shows. */
    static String next() {
        Stand.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != seen && d.isShowing() && !(d instanceof ProgressDialog);
        });
        seen = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(seen).getMessage().toString();
    }

    /** The row of the list that shows the box number, or null. */
    static View find(ListView list, String box) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.lblBoxNo)).getText().toString().equals(box)) return row;
        }
        return null;
    }

    /** Waits until the list shows the box number; its row. */
    static View row(ListView list, String box) {
        Stand.await(() -> find(list, box) != null);
        return find(list, box);
    }

    static void ok() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static void cancel() {
        press(AlertDialog.BUTTON_NEGATIVE);
    }

    private static void press(int button) {
        seen.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
