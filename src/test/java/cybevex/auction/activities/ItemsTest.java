/*
 * Checks the lot list screen, reached from the home buttons and the search screen. It covers each
 * mode's title and lots, what the buttons do while home has no place list, and paging at the end
 * of the list. It also covers sorting, correction and negotiation dialogs, the image and
 * negotiation filters, picking a session, and the star. Most actions that change the rows go
 * through LotScreens.reload, which waits until the list gets a new adapter. choose adds a click on
 * one entry of a button's choice dialog to that reload. setUp changes member1's row before any
 * login, so every test that logs in as member1 sees the changed row.
 */
package cybevex.auction.activities;

import static cybevex.auction.activities.LotScreens.boxes;
import static cybevex.auction.activities.LotScreens.openList;
import static cybevex.auction.activities.LotScreens.reload;
import static cybevex.auction.activities.LotScreens.row;
import static cybevex.auction.activities.LotScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/** The lot list: the home screen's buttons, its modes, paging, sorting, filters, stars and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // The flag is set on the backend's members row before any test logs in as member1.
        backend.table("members").find("LoginID", "member1").put("DouiFlg", "1");
    }

    /**
     * Clicks a button that opens a choice dialog, then picks the entry at the given index of its
     * alert_list with no view. This runs inside reload, so it returns only after the list's
     * adapter has been replaced.
     */
    private static void choose(ItemsActivity items, int button, int choice) {
        reload(items, () -> {
            Stand.click(items, button);
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_list);
            choices.performItemClick(null, choice, 0);
        });
    }

    @Test
    public void homeButtonsOpenTheListInTheirModes() throws Exception {
        // An absentee bid of 25000 on lot 1002 is what puts box 101-2 into the btnMenu3 list
        // below.
        backend.table("absences").add(Map.of("LoginID", "member1", "PlaceID", "1", "ItemNo", "1002", "Price", "25000"));
        // A favorite on lot 1005 is what fills the btnMenu4 list below with box 102-2.
        backend.table("favorites").add(Map.of("LoginID", "member1", "PlaceID", "1", "ItemNo", "1005"));
        TopSearchActivity home = Stand.home("member1", "pass1");

        ItemsActivity items = openList(home, R.id.btnKaden);
        assertEquals(items.getString(R.string.items_info_result_list_title), text(items, R.id.lblScreenTitle));
        assertEquals(List.of("101-2", "103-1", "104-3", "106-2", "108-1", "109-3", "111-2"), boxes(items));

        // This mode has no lots for the member, so it shows the no-result alert; the alert is
        // dismissed before the next button is pressed.
        items = openList(home, R.id.btnMenu1);
        assertEquals(items.getString(R.string.items_info_successfully_bit_title), text(items, R.id.lblScreenTitle));
        assertEquals(items.getString(R.string.items_info_message_no_car), Stand.alert());
        Stand.dismissAlert();

        items = openList(home, R.id.btnMenu2);
        assertEquals(items.getString(R.string.items_info_product_list_title), text(items, R.id.lblScreenTitle));
        assertEquals(List.of("101-3", "103-2"), boxes(items));

        items = openList(home, R.id.btnMenu3);
        assertEquals(items.getString(R.string.items_info_bit_list_title), text(items, R.id.lblScreenTitle));
        assertEquals(List.of("101-2"), boxes(items));
        // The last-price column of the bid list shows the absentee price, formatted and followed
        // by the yen string.
        assertEquals("25,000" + items.getString(R.string.item_detail_yen_string),
                text(row(items.findViewById(R.id.lvItemInfoList), 0), R.id.lblLastPrice));

        items = openList(home, R.id.btnMenu4);
        assertEquals(items.getString(R.string.items_info_mylist_list_title), text(items, R.id.lblScreenTitle));
        assertEquals(List.of("102-2"), boxes(items));
    }

    @Test
    public void homeButtonsDoNothingWhileHomeHasNoPlaces() throws Exception {
        // The first login lets home load its places; clearing allPlaces and stopping the backend
        // then makes the home screen rebuilt below start without a place list.
        Stand.home("member1", "pass1");
        RealLuceAuctionApplication.allPlaces = null;
        backend.stop(); // home opens again without its place list, which fails to load
        TopSearchActivity home = Robolectric.buildActivity(TopSearchActivity.class).setup().get();
        // None of these four buttons may start an activity while the place list is missing.
        for (int button : new int[]{R.id.kakoBtn, R.id.btnMenu1, R.id.btnKaden, R.id.btnMainMenuList}) {
            Stand.click(home, button);
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void listPagesAtItsEndSortsShowsCorrectionsAndStoresTheStar() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        // This home button opens the search screen; searching with no filters lists every lot.
        Stand.click(home, R.id.btnMainMenuList);
        ItemsActivity items = openList(LotScreens.settled(Stand.next(SearchBoxNoActivity.class)), R.id.kensakuBtn);
        ListView list = items.findViewById(R.id.lvItemInfoList);
        String count = " " + items.getString(R.string.count_items);
        // The first page holds 30 of 38 lots, and the label reads shown/total followed by the
        // count text.
        assertEquals(30, boxes(items).size());
        assertEquals("30/38" + count, text(items, R.id.lblPageNo));

        // The row at position 3 has a correction, so its button opens a dialog with the correction
        // text; row 0 has none, so its button is gone.
        row(list, 3).findViewById(R.id.correctionBtn).performClick();
        Dialog correction = ShadowDialog.getLatestDialog();
        assertEquals("The case number differs from the catalogue.", text(correction, R.id.lblCorrectionContent));
        correction.dismiss();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.correctionBtn).getVisibility());

        // Starring row 0 stores lot 1001 as the member's favorite, in the background.
        row(list, 0).findViewById(R.id.okiniriBtn).performClick();
        Stand.await(() -> backend.table("favorites").find("LoginID", "member2") != null);
        assertEquals("1001", backend.table("favorites").find("LoginID", "member2").get("ItemNo"));

        // Selecting position 29, the last loaded row, asks for the next page, which brings the
        // list to all 38 lots.
        reload(items, () -> list.setSelection(29));
        assertEquals(38, boxes(items).size());
        assertEquals("38/38" + count, text(items, R.id.lblPageNo));

        // Sort choice 4 puts 112-3, 112-2 and 112-1 first, and choice 6 puts 113-1 first.
        choose(items, R.id.btnSort, 4);
        assertEquals(List.of("112-3", "112-2", "112-1"), boxes(items).subList(0, 3));
        choose(items, R.id.btnSort, 6);
        assertEquals("113-1", boxes(items).get(0));
    }

    @Test
    public void listPagesOnAfterAPageFailedToLoad() throws Exception {
        Stand.click(Stand.home("member2", "pass2"), R.id.btnMainMenuList);
        ItemsActivity items = openList(LotScreens.settled(Stand.next(SearchBoxNoActivity.class)), R.id.kensakuBtn);
        ListView list = items.findViewById(R.id.lvItemInfoList);
        // With the backend stopped, reaching the end asks for the next page, which fails with the
        // gateway error.
        backend.stop();
        list.setSelection(29);
        assertEquals(items.getString(R.string.error_message_xml_connect_gateway), Stand.alert());
        backend.start();
        Stand.dismissAlert();
        // After a restart, scrolling back to the top and down to the end again has to ask for the
        // page once more, so the failed page is not treated as loaded.
        reload(items, () -> {
            list.setSelection(0);
            // Waiting for the top is needed to make the second selection a new move to the end,
            // not a repeat of the current position.
            Stand.await(() -> list.getFirstVisiblePosition() == 0);
            list.setSelection(29);
        });
        assertEquals(38, boxes(items).size());
    }

    @Test
    public void consignedListPicksASessionAndFiltersByPicturesAndNegotiation() throws Exception {
        // Making member1 the consignor of lot 1013 adds box 105-1 to member1's consigned list.
        backend.table("lots").find("ItemNo", "1013").put("Consignor", "member1");
        TopSearchActivity home = Stand.home("member1", "pass1");
        ItemsActivity items = openList(home, R.id.btnMenu2);
        ListView list = items.findViewById(R.id.lvItemInfoList);
        assertEquals(List.of("101-3", "103-2", "105-1"), boxes(items));
        // The image filter toggles: the first press keeps only 105-1, and the second brings back
        // all three lots.
        reload(items, () -> Stand.click(items, R.id.btnImageFilter));
        assertEquals(List.of("105-1"), boxes(items));
        reload(items, () -> Stand.click(items, R.id.btnImageFilter));
        assertEquals(3, boxes(items).size());

        // selectBtn shows the list of sessions; picking index 1 fills the date field and lists
        // that session's lots.
        Stand.click(items, R.id.selectBtn);
        ListView dates = items.findViewById(R.id.kaisaibiList);
        assertTrue(dates.isShown());
        reload(items, () -> dates.performItemClick(null, 1, 0));
        assertEquals("2026-12-11", text(items, R.id.kaisaibiSearchTxt));
        assertEquals(List.of("203-1", "207-1", "208-1"), boxes(items));

        // Row 0's status reads negotiating, and clicking it opens a dialog that shows the hold
        // price formatted with the yen sign.
        View status = row(list, 0).findViewById(R.id.lblStatus);
        assertEquals(items.getString(R.string.list_Horyu_kosho_chu), text(status, R.id.lblStatus));
        status.performClick();
        Dialog negotiation = ShadowDialog.getLatestDialog();
        assertEquals(String.format(items.getString(R.string.neg_popup_holdprice), "46,000 円"),
                text(negotiation, R.id.lblHoldPrice));
        negotiation.dismiss();

        // Negotiation type choice 0 keeps two of the three lots; choice 1 keeps none and brings up
        // the no-result alert.
        choose(items, R.id.btnKoshoType, 0);
        assertEquals(List.of("203-1", "207-1"), boxes(items));
        choose(items, R.id.btnKoshoType, 1);
        assertEquals(List.of(), boxes(items));
        assertEquals(items.getString(R.string.items_info_message_no_car), Stand.alert());
    }
}
