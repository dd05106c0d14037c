/*
 * Takes an absentee bid on lot 102-3 through the screens as member2: home screen, watch list, lot
 * detail, then the registration screen opened from the detail's first row. The first test
 * registers 30000, checks the amount in the detail and on the reopened list, then withdraws it.
 * The second checks the messages the backend sends back for a low price and for withdrawing when
 * nothing is registered. After each action, Screens.next returns the message the app shows and
 * Screens.ok answers it, in turn.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;

/**
 * An absentee bid on a lot, registered and withdrawn from the screen the absentee row of the lot's
 * detail opens; the detail is opened from the watch list.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsenceBidTest {

    private Backend backend;
    private TopSearchActivity home;
    private ItemsActivity items;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
        // Each test starts on the watch list, opened from the home screen's btnTokei button.
        items = LotScreens.openList(home, R.id.btnTokei);
    }

    /** The detail of lot 102-3 from the watch list on screen. */
    private ItemDetailActivity detail() {
        // The lot is found by its box number among the rows, so a change in list order does not
        // break the test.
        return LotScreens.detail(items, LotScreens.boxes(items).indexOf("102-3"));
    }

    private static RegisterAbsenceBidActivity open(ItemDetailActivity detail) {
        // Row 0 of the detail is the absentee row; the same index is read back later with
        // LotScreens.value.
        LotScreens.tap(detail, 0);
        return Stand.next(RegisterAbsenceBidActivity.class);
    }

    /** Back from the detail to the home screen; the absentee bid the watch list, opened again, shows on the lot. */
    private TextView listedAbsentee(ItemDetailActivity detail) {
        // Both screens are left and the list is opened again, so the row reflects what the backend
        // now holds.
        detail.onBackPressed();
        items.onBackPressed();
        items = LotScreens.openList(home, R.id.btnTokei);
        return Screens.row(items.findViewById(R.id.lvItemInfoList), "102-3").findViewById(R.id.txtFuzai_l);
    }

    @Test
    public void registerThenWithdrawShowsInDetailAndList() {
        ItemDetailActivity detail = detail();
        RegisterAbsenceBidActivity screen = open(detail);
        assertEquals("102-3", ((TextView) screen.findViewById(R.id.lblBoxNo)).getText().toString());
        Stand.type(screen, R.id.txtPrice, "30000");
        Stand.click(screen, R.id.btnRegister);
        // Register asks for confirmation first; the success message comes only after that OK.
        assertEquals(screen.getString(R.string.register_absence_bid_message_confirm_register), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.register_absence_bid_message_register_success), Screens.next());
        Screens.ok();

        // The open detail updates in place to the amount with a thousands separator.
        assertEquals("30,000 円", LotScreens.value(LotScreens.shown(detail, null), 0));
        TextView row = listedAbsentee(detail);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The list row uses the list_fuzai_t format with the same separated amount.
        assertEquals(screen.getString(R.string.list_fuzai_t, "30,000"), row.getText().toString());

        // A new detail screen is opened because listedAbsentee closed the old one.
        detail = detail();
        screen = open(detail);
        // The price field comes filled with the registered amount, without separators.
        assertEquals("30000", ((TextView) screen.findViewById(R.id.txtPrice)).getText().toString());
        Stand.click(screen, R.id.btnUnRegister);
        assertEquals(screen.getString(R.string.register_absence_bid_message_confirm_un_register), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.register_absence_bid_message_un_register_success), Screens.next());
        Screens.ok();

        // With the bid withdrawn, the detail shows item_detail_none_string and the list row is
        // hidden.
        assertEquals(screen.getString(R.string.item_detail_none_string), LotScreens.value(LotScreens.shown(detail, null), 0));
        assertEquals(View.GONE, listedAbsentee(detail).getVisibility());
    }

    @Test
    public void theStandInRefusesLowPricesAndWithdrawingNothing() {
        RegisterAbsenceBidActivity screen = open(detail());
        // The confirmation is answered first; the refusal follows as a second message whose text
        // comes from the backend.
        Stand.type(screen, R.id.txtPrice, "24999");
        Stand.click(screen, R.id.btnRegister);
        Screens.next();
        Screens.ok();
        assertEquals("\u958b\u59cb\u4fa1\u683c\u4ee5\u4e0a\u306e\u91d1\u984d\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002", Screens.next());
        Screens.ok();

        Stand.click(screen, R.id.btnUnRegister);
        Screens.next();
        Screens.ok();
        assertEquals("\u767b\u9332\u3055\u308c\u305f\u4e0d\u5728\u5165\u672d\u304c\u3042\u308a\u307e\u305b\u3093\u3002", Screens.next());
        // Neither refused request left an absence row for item 1006.
        assertNull(backend.table("absences").find("ItemNo", "1006"));
    }
}
