package cybevex.auction.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.R;
import cybevex.auction.Stand;

/** Steps on the lot screens that the search, list and detail tests share. */
final class LotScreens {

    private LotScreens() {
    }

    /** Presses a button that opens the lot list and waits until the list has loaded. */
    static ItemsActivity openList(Activity from, int button) {
        Stand.click(from, button);
        return loaded(Stand.next(ItemsActivity.class));
    }

    static ItemsActivity loaded(ItemsActivity items) {
        ListView list = items.findViewById(R.id.lvItemInfoList);
        Stand.await(() -> list.getAdapter() != null);
        return items;
    }

    /** Waits until the screen has its answer (its progress dialog is gone). */
    static <T extends BaseActivity> T settled(T screen) {
        Stand.await(() -> screen.progressDialog == null || !screen.progressDialog.isShowing());
        return screen;
    }

    /** Does something that reloads the list and waits for the new rows. */
    static void reload(ItemsActivity items, Runnable action) {
        ListView list = items.findViewById(R.id.lvItemInfoList);
        Adapter before = list.getAdapter();
        action.run();
        Stand.await(() -> list.getAdapter() != before);
    }

    /** Taps the lot at a position of the list and waits until its detail shows it. */
    static ItemDetailActivity detail(ItemsActivity items, int position) {
        ListView list = items.findViewById(R.id.lvItemInfoList);
        list.performItemClick(row(list, position), position, 0);
        return shown(Stand.next(ItemDetailActivity.class), null);
    }

    /** Waits until the detail shows its rows, and the lot with the given box number if one is given. */
    static ItemDetailActivity shown(ItemDetailActivity detail, String sellNo) {
        ListView rows = detail.findViewById(R.id.lsDetailInfor);
        Stand.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
                && (sellNo == null || text(detail, R.id.lblSellNo2).startsWith(sellNo)));
        return settled(detail);
    }

    static String value(ItemDetailActivity detail, int row) {
        return text(row(detail.findViewById(R.id.lsDetailInfor), row), R.id.lblValue);
    }

    /** Presses the button of a detail's row (the absentee bid's, the question's), which must be there to press. */
    static void tap(ItemDetailActivity detail, int row) {
        View button = row(detail.findViewById(R.id.lsDetailInfor), row).findViewById(R.id.btnAbsencePrice);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
    }

    /** The box numbers ("box-sub") of the lots the list holds. */
    static List<String> boxes(ItemsActivity items) {
        ListView list = items.findViewById(R.id.lvItemInfoList);
        List<String> boxes = new ArrayList<>();
        for (ItemInfo lot : ((ItemsActivity.CarsItemAdapter) list.getAdapter()).getItemList()) {
            boxes.add(lot.getBoxNo() + "-" + lot.getBoxSubNo());
        }
        return boxes;
    }

    /** The row of a list showing the given position; the list is scrolled to it first. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        Stand.await(() -> position - list.getFirstVisiblePosition() < list.getChildCount());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The texts a drop-down list offers. */
    static List<String> entries(ListView list) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) entries.add(list.getAdapter().getItem(i).toString());
        return entries;
    }

    /** Taps the entry of a drop-down list that shows the text. */
    static void pick(ListView list, String entry) {
        int position = entries(list).indexOf(entry);
        assertTrue(entry, position >= 0);
        list.performItemClick(null, position, 0);
    }
}
