/*
 * Drives post-sale negotiation from the consignor's consigned list and the top bidder's won list,
 * one sale session, negotiations only. It checks both the messages shown and the lot fields the
 * backend stores. setUp turns three lots into held lots with no prices; the third also gets a hold
 * price and a counter-offer. list opens a member's list, picks the session, waits for its rows,
 * then ticks the negotiations-only box. From the list, the trade button of a row or of a lot's
 * detail opens RegisterNegotiationActivity. The open helpers wait until the block that the lot's
 * state calls for becomes visible. Each accepted action ends with a confirmation and a completion
 * dialog; listed then polls the reloaded list for the new status text.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;
import cybevex.auction.commons.Utilities;

/**
 * Negotiation after the sale, from the trade button of the lot list or of a lot's detail: the
 * consignor (member1, the consigned-lots list) prices a held lot, sells it at the last bid,
 * withdraws it or renegotiates a counter-offer; the top bidder (member2, the won-lots list) buys at
 * the hold price.
 */
@RunWith(RobolectricTestRunner.class)
public class NegotiationTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // Sets the same flag on the consignor's row as the lot list tests do, before any login.
        backend.table("members").find("LoginID", "member1").put("DouiFlg", "1");
        // Held lots of the 2026-12-11 sale: 203-1 and 207-1 wait for the consignor's price,
        // 208-1 has a counter-offer; member2 was the top bidder on each.
        for (String itemNo : new String[]{"1039", "1043", "1044"}) {
            // Each of the three lots gets the same held state, with member2 as winner. Both prices
            // are emptied, so the consignor starts with no price.
            Map<String, String> lot = backend.table("lots").find("ItemNo", itemNo);
            lot.putAll(Map.of("State", "3", "SellingResult", "1", "SellingResultBK", "1", "JishaFlg", "1",
                    "Winner", "member2", "HoldPrice", "", "ReholdPrice", ""));
        }
        // Lot 1044 is box 208-1, whose counter-offer of 55000 against a hold price of 60000 makes
        // the renegotiation block show.
        backend.table("lots").find("ItemNo", "1044").putAll(Map.of("HoldPrice", "60000", "ReholdPrice", "55000"));
    }

    /** The member's list (menu button) for the 2026-12-11 sale, negotiations only. */
    private ItemsActivity list(String id, String password, int menu) throws Exception {
        ItemsActivity items = LotScreens.openList(Stand.home(id, password), menu);
        ListView dates = items.findViewById(R.id.kaisaibiList);
        // Picks the second session, passing the adapter's own view for that position as the
        // clicked view.
        dates.performItemClick(dates.getAdapter().getView(1, null, dates), 1, 1);
        // Waiting for 203-1 makes sure the session's rows are loaded before reload takes its
        // "before" adapter. Otherwise the session load itself could end the wait.
        Screens.row(rows(items), "203-1");
        LotScreens.reload(items, () -> ((CheckBox) items.findViewById(R.id.chkShowKosho)).setChecked(true));
        return items;
    }

    private static ListView rows(ItemsActivity items) {
        return items.findViewById(R.id.lvItemInfoList);
    }

    /** Waits until the list, reloaded, shows the lot's negotiation status. */
    private static void listed(ItemsActivity items, String box, int status) {
        // While the list is reloading the row may be missing, so a missing row or label just keeps
        // the poll going.
        Stand.await(() -> {
            View row = Screens.find(rows(items), box);
            TextView label = row == null ? null : row.findViewById(R.id.lblStatus);
            return label != null && label.getVisibility() == View.VISIBLE
                    && label.getText().toString().equals(items.getString(status));
        });
    }

    private static RegisterNegotiationActivity open(ItemsActivity items, String box, int block) {
        // Uses the trade button on the row of the given box.
        return open(Screens.row(rows(items), box).findViewById(R.id.btnTradeStatus), block);
    }

    /** Presses a trade button, a list row's or the detail's, and waits for the screen it opens. */
    private static RegisterNegotiationActivity open(View button, int block) {
        button.performClick();
        RegisterNegotiationActivity screen = Stand.next(RegisterNegotiationActivity.class);
        // Which block shows depends on the lot's state and the member, so waiting for the expected
        // block also checks the screen's mode.
        Stand.await(() -> screen.findViewById(block).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String yen(String price) {
        // Formats a price the way the negotiation messages do, passing no context; "25000" becomes
        // the text that appears inside those messages.
        return Utilities.formatPrice(null, price);
    }

    private Map<String, String> lot(String itemNo) {
        return backend.table("lots").find("ItemNo", itemNo);
    }

    /**
     * Checks the confirmation text and accepts it, then accepts the completion dialog that follows
     * without checking its text.
     */
    private static void confirmAndClose(String message) {
        assertEquals(message, Screens.next());
        Screens.ok();
        Screens.next();
        Screens.ok();
    }

    @Test
    public void consignorPricesWithinTheBidAndAskingPricesThenTheBidderBuysAtIt() throws Exception {
        ItemsActivity items = list("member1", "pass1", R.id.btnMenu2);
        ItemDetailActivity detail = LotScreens.detail(items, LotScreens.boxes(items).indexOf("203-1"));
        // The detail offers the trade button for a held lot of the consignor.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnTradeStatus).getVisibility());
        RegisterNegotiationActivity screen = open(detail.findViewById(R.id.btnTradeStatus), R.id.blockJisha);
        String[][] refused = {{"", "register_negotiation_message_no_holdPrice"},
                {"20999", "register_negotiation_message_holdPrice_check"},
                {"32001", "register_negotiation_message_holdPrice_check2"}};
        // Each refused price shows its own message, looked up by resource name. An empty price
        // gives the no-price message, 20999 is too low, and 32001 is one above the 32000 that the
        // asking-price button offers.
        for (String[] price : refused) {
            Stand.type(screen, R.id.txtHoldPrice, price[0]);
            Stand.click(screen, R.id.btnKosho);
            assertEquals(screen.getString(screen.getResources().getIdentifier(price[1], "string", screen.getPackageName())),
                    Screens.next());
            Screens.ok();
        }
        Stand.type(screen, R.id.txtHoldPrice, "25000");
        Stand.click(screen, R.id.btnKosho);
        // With the hold box left ticked, a confirmation about it comes before the price
        // confirmation, and HoldFlg is then stored as "1".
        assertEquals(screen.getString(R.string.neg_confirm_chkbox), Screens.next());
        Screens.ok();
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_kosho, yen("25000")));
        // Back on the detail, the status label shows that the lot is being negotiated.
        TextView status = LotScreens.shown(detail, null).findViewById(R.id.lblStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(detail.getString(R.string.list_Horyu_kosho_chu), status.getText().toString());
        // Going back to the list must show the same status there once the list reloads.
        detail.onBackPressed();
        listed(items, "203-1", R.string.list_Horyu_kosho_chu);
        assertEquals("25000", lot("1039").get("HoldPrice"));
        assertEquals("1", lot("1039").get("HoldFlg"));

        // The top bidder's won list offers the buy block on the same lot, at the consignor's
        // 25000; the sale is recorded as LastPrice.
        items = list("member2", "pass2", R.id.btnMenu1);
        screen = open(items, "203-1", R.id.blockRaku);
        Stand.click(screen, R.id.btnRaku);
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_raku2, yen("25000")));
        listed(items, "203-1", R.string.list_Horyu_kosho_seiritsu);
        assertEquals("25000", lot("1039").get("LastPrice"));
    }

    @Test
    public void consignorOffersTheAskingPriceSellsAtTheLastBidAndWithdraws() throws Exception {
        ItemsActivity items = list("member1", "pass1", R.id.btnMenu2);
        RegisterNegotiationActivity screen = open(items, "203-1", R.id.blockJisha);
        ((CheckBox) screen.findViewById(R.id.chkBoxHoldFlg)).setChecked(false);
        // With the hold box cleared, no hold confirmation appears and HoldFlg is stored as "0".
        // The asking-price button offers 32000.
        Stand.click(screen, R.id.btnFastKosho);
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_kosho, yen("32000")));
        listed(items, "203-1", R.string.list_Horyu_kosho_chu);
        assertEquals("32000", lot("1039").get("HoldPrice"));
        assertEquals("0", lot("1039").get("HoldFlg"));

        screen = open(items, "207-1", R.id.blockJisha);
        // Selling as it stands takes the last bid, 33000, as the sale price of lot 1043.
        Stand.click(screen, R.id.btnSonomamaRaku);
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_raku, yen("33000")));
        listed(items, "207-1", R.string.list_Horyu_kosho_seiritsu);
        assertEquals("33000", lot("1043").get("LastPrice"));

        screen = open(items, "208-1", R.id.blockSaikosho);
        // Withdrawing the counter-offered lot marks it withdrawn in the list.
        Stand.click(screen, R.id.btnHikiSaikosho);
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_hiki2));
        listed(items, "208-1", R.string.list_Horyu_kosho_hiki);
    }

    @Test
    public void renegotiationStaysBetweenTheLastBidAndTheHoldPrice() throws Exception {
        ItemsActivity items = list("member1", "pass1", R.id.btnMenu2);
        RegisterNegotiationActivity screen = open(items, "208-1", R.id.blockSaikosho);
        // Zero counts as no price, like the empty input; 50999 is refused as too low, and 60001 is
        // one above the 60000 hold price.
        String[][] refused = {{"0", "register_negotiation_message_no_holdPrice"},
                {"50999", "register_negotiation_message_holdPrice_check"},
                {"60001", "register_negotiation_message_holdPrice_check3"}};
        for (String[] price : refused) {
            Stand.type(screen, R.id.txtReHoldPrice, price[0]);
            Stand.click(screen, R.id.btnSaiKosho);
            assertEquals(screen.getString(screen.getResources().getIdentifier(price[1], "string", screen.getPackageName())),
                    Screens.next());
            Screens.ok();
        }
        Stand.type(screen, R.id.txtReHoldPrice, "57000");
        Stand.click(screen, R.id.btnSaiKosho);
        confirmAndClose(screen.getString(R.string.register_negotiation_message_confirm_saikosho, yen("57000")));
        // The new counter-price is saved in the background, so the test polls the lot row until it
        // reads 57000; then it checks that 208-1 is still listed.
        Stand.await(() -> "57000".equals(lot("1044").get("ReholdPrice")));
        Screens.row(rows(items), "208-1");
    }
}
