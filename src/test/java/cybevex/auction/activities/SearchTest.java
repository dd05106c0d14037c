/*
 * Drives the search screens opened from member2's home screen and checks which lots each search
 * lists, by box number. SearchBoxNoActivity serves the product, menu and past-data searches. Its
 * linked lists (category, sub-category, brand, rank) narrow as one is picked and widen as it is
 * cleared. Corner, free-word and maker-then-item-name searches have screens of their own.
 * LotScreens picks entries, reads lists and opens the lot list, and LotScreens.settled makes each
 * newly started screen ready before use. Alerts are read with Stand.alert and dismissed before the
 * next step.
 */
package cybevex.auction.activities;

import static cybevex.auction.activities.LotScreens.boxes;
import static cybevex.auction.activities.LotScreens.entries;
import static cybevex.auction.activities.LotScreens.pick;
import static cybevex.auction.activities.LotScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;

/** The product and past-data search, and the corner, free-word and maker searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Backend backend;
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    /**
     * Returns the search screen the last click started, once LotScreens.settled has it ready.
     */
    private static SearchBoxNoActivity searchScreen() {
        return LotScreens.settled(Stand.next(SearchBoxNoActivity.class));
    }

    private static ListView list(SearchBoxNoActivity search, int id) {
        return search.findViewById(id);
    }

    @Test
    public void productSearchNarrowsItsListsAndOpensTheMatchingLots() {
        Stand.click(home, R.id.btnProductSearch);
        SearchBoxNoActivity search = searchScreen();
        assertEquals(search.getString(R.string.sell_number_search), text(search, R.id.lblScreenTitle));
        ListView categories = list(search, R.id.catLst), subCats = list(search, R.id.medCatLst);
        ListView brands = list(search, R.id.brandLst), ranks = list(search, R.id.rankLst);
        assertEquals(List.of("Watches", "Appliances", "Bags", "Wallets", "Jewelry"), entries(categories));

        // Picking Bags narrows the sub-categories to its four and leaves only the brands and ranks
        // found under Bags.
        pick(categories, "Bags");
        Stand.await(() -> entries(subCats).equals(List.of("Handbag", "Shoulder bag", "Tote bag", "Tote")));
        assertEquals(List.of("Castello", "Zephyrine"), entries(brands));
        assertEquals(List.of("B", "C", "S", "A"), entries(ranks));
        pick(subCats, "Handbag");
        // Handbag narrows the ranks to B and S; picking S then narrows the lots to two boxes.
        Stand.await(() -> entries(ranks).equals(List.of("B", "S")));
        pick(ranks, "S");

        ItemsActivity items = LotScreens.openList(search, R.id.kensakuBtn);
        assertEquals(List.of("105-1", "111-3"), boxes(items));
    }

    @Test
    public void menuSearchClearsItsFieldsAndSearchesAFreeWordOrABoxRange() {
        Stand.click(home, R.id.btnMainMenuList);
        SearchBoxNoActivity search = searchScreen();
        ListView categories = list(search, R.id.catLst), subCats = list(search, R.id.medCatLst);
        ListView brands = list(search, R.id.brandLst), ranks = list(search, R.id.rankLst);
        // Picking Dorian narrows and reorders the ranks. brandClearBtn brings back all four in the
        // unfiltered order and empties brandTxt.
        pick(brands, "Dorian");
        Stand.await(() -> entries(ranks).equals(List.of("C", "S", "A", "B")));
        Stand.click(search, R.id.brandClearBtn);
        Stand.await(() -> entries(ranks).equals(List.of("S", "A", "B", "C")));
        assertEquals("", text(search, R.id.brandTxt));
        pick(ranks, "S");
        Stand.click(search, R.id.rankClearBtn);
        assertEquals("", text(search, R.id.rankTxt));
        pick(categories, "Bags");
        Stand.await(() -> entries(subCats).size() == 4);
        pick(subCats, "Handbag");
        Stand.await(() -> entries(brands).equals(List.of("Castello")));
        // Clearing the sub-category widens the brands back to those of the category still chosen,
        // Bags.
        Stand.click(search, R.id.medCatClearBtn);
        Stand.await(() -> entries(brands).equals(List.of("Castello", "Zephyrine")));
        assertEquals("", text(search, R.id.medCatTxt));
        pick(categories, "Wallets");
        Stand.await(() -> entries(subCats).size() == 2);
        // Clearing the category widens the sub-categories to all twelve.
        Stand.click(search, R.id.catClearBtn);
        Stand.await(() -> entries(subCats).size() == 12);
        assertEquals("", text(search, R.id.catTxt));

        Stand.type(search, R.id.freeTxt, "dented");
        Stand.click(search, R.id.freeClearBtn);
        assertEquals("", text(search, R.id.freeTxt));
        Stand.type(search, R.id.freeTxt, "Long wallet");
        assertEquals(List.of("103-3", "107-1", "110-2"), boxes(LotScreens.openList(search, R.id.kensakuBtn)));

        // hakoBtn switches to the box-range fields and hides the category panel.
        Stand.click(search, R.id.hakoBtn);
        assertTrue(search.findViewById(R.id.hakoKensaku).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.catKensaku).getVisibility());
        // The range 104 to 105 includes both ends, giving three lots in each box.
        Stand.type(search, R.id.hakoTxt, "104");
        Stand.type(search, R.id.hakoToTxt, "105");
        assertEquals(List.of("104-1", "104-2", "104-3", "105-1", "105-2", "105-3"),
                boxes(LotScreens.openList(search, R.id.kensakuBtn)));
        Stand.type(search, R.id.hakoTxt, "104");
        // One clear button empties both range fields.
        Stand.click(search, R.id.hakoClearBtn);
        assertEquals("", text(search, R.id.hakoTxt) + text(search, R.id.hakoToTxt));
    }

    @Test
    public void searchesWithoutAPlaceSayThereIsNone() {
        // With no places on the member, both the product and the corner searches report that there
        // is no place.
        backend.table("members").find("LoginID", "member2").put("Places", "");
        Stand.click(home, R.id.btnProductSearch);
        SearchBoxNoActivity search = searchScreen();
        assertEquals(search.getString(R.string.product_search_message_no_place), Stand.alert());
        Stand.dismissAlert();
        Stand.click(home, R.id.btnCornerSearch);
        SearchCornerActivity corners = LotScreens.settled(Stand.next(SearchCornerActivity.class));
        assertEquals(corners.getString(R.string.corner_search_message_no_place), Stand.alert());
        Stand.dismissAlert();

        // With the places request failing, the gateway error shows first. The clear buttons and
        // the search button then report no place, since none was loaded.
        backend.stop(); // the places request fails
        Stand.click(home, R.id.btnProductSearch);
        search = searchScreen();
        assertEquals(search.getString(R.string.error_message_xml_connect_gateway), Stand.alert());
        Stand.dismissAlert();
        Stand.click(search, R.id.rankClearBtn);
        Stand.click(search, R.id.catClearBtn);
        assertEquals(search.getString(R.string.product_search_message_no_place), Stand.alert());
        Stand.dismissAlert();
        Stand.click(search, R.id.kensakuBtn);
        assertEquals(search.getString(R.string.product_search_message_no_place), Stand.alert());
    }

    @Test
    public void pastDataSearchWantsOneConditionAndSearchesTheChosenPastDate() {
        Stand.click(home, R.id.kakoBtn);
        SearchBoxNoActivity search = searchScreen();
        assertEquals(search.getString(R.string.kako_kensaku_title), text(search, R.id.lblScreenTitle));
        // Searching with nothing chosen is met by the search_zenken_confirm alert.
        Stand.click(search, R.id.kensakuBtn);
        assertEquals(search.getString(R.string.search_zenken_confirm), Stand.alert());
        Stand.dismissAlert();

        ListView dates = list(search, R.id.kaisaiLst);
        // Two past dates are listed; tapping the first writes it into kaisaiTxt.
        assertEquals(2, dates.getAdapter().getCount());
        dates.performItemClick(null, 0, 0);
        assertEquals(entries(dates).get(0), text(search, R.id.kaisaiTxt));
        // The screen is settled again after the pick, before the list is opened.
        ItemsActivity items = LotScreens.openList(LotScreens.settled(search), R.id.kensakuBtn);
        assertEquals(List.of("201-1", "202-1", "203-1", "204-1", "205-1", "206-1", "207-1", "208-1"), boxes(items));
        View row = LotScreens.row(items.findViewById(R.id.lvItemInfoList), 0);
        assertEquals("2026/12/11", text(row, R.id.lblState));
    }

    @Test
    public void cornerSearchListsTheCornersAndOpensOne() {
        Stand.click(home, R.id.btnCornerSearch);
        SearchCornerActivity corners = LotScreens.settled(Stand.next(SearchCornerActivity.class));
        ListView list = corners.findViewById(R.id.lvCornerList);
        // The corner list fills after its reply, so the adapter is awaited before its five corners
        // are counted.
        Stand.await(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        View watches = LotScreens.row(list, 0);
        // The first row's fields are joined with spaces: name, lot count, start time and box
        // range.
        assertEquals("Watches 8 10:00 1001-1036", text(watches, R.id.lblCornerName) + " " + text(watches, R.id.lblCount)
                + " " + text(watches, R.id.lblStartTime) + " " + text(watches, R.id.lblBoxNoRange));

        // The corner at position 4 opens the lots listed under it.
        list.performItemClick(null, 4, 0);
        ItemsActivity items = LotScreens.loaded(Stand.next(ItemsActivity.class));
        assertEquals(List.of("102-2", "104-1", "105-3", "107-2", "109-1", "110-3", "112-2"), boxes(items));
    }

    @Test
    public void freeWordSearchAsksForAWordAndSearchesIt() {
        Stand.click(home, R.id.btnFreeWordSearch);
        SearchFreewordActivity free = LotScreens.settled(Stand.next(SearchFreewordActivity.class));
        // An empty word is refused with an alert.
        Stand.click(free, R.id.btnSearch);
        assertEquals(free.getString(R.string.freeword_search_message_no_freeword), Stand.alert());
        Stand.dismissAlert();

        Stand.type(free, R.id.txtFreeword, "camera");
        ItemsActivity items = LotScreens.openList(free, R.id.btnSearch);
        assertEquals(List.of("103-1", "106-2", "109-3"), boxes(items));
    }

    @Test
    public void makerThenItemNameSearchShowsThatMakersItemsOfThatNameOnly() {
        Stand.click(home, R.id.btnCarSearch);
        ManufacturersActivity makers = LotScreens.settled(Stand.next(ManufacturersActivity.class));
        ListView makerList = makers.findViewById(R.id.lvMakerList);
        Stand.await(() -> makerList.getAdapter() != null);
        // There are six makers; position 5 is Zephyrine, and tapping it opens that maker's item
        // names.
        assertEquals(6, makerList.getAdapter().getCount());
        assertEquals("Zephyrine", text(LotScreens.row(makerList, 5), R.id.lblMakerName));
        makerList.performItemClick(null, 5, 0);

        ItemNameActivity names = LotScreens.settled(Stand.next(ItemNameActivity.class));
        assertEquals("Zephyrine", text(names, R.id.lblMakerName));
        ListView nameList = names.findViewById(R.id.lvCarNameList);
        Stand.await(() -> nameList.getAdapter() != null);
        View tote = LotScreens.row(nameList, 1);
        assertEquals("Tote", text(tote, R.id.lblCarName));
        // Row 1 is Tote, whose count label is the format string filled with 1.
        assertEquals(String.format(names.getString(R.string.car_name_format_count_label), 1), text(tote, R.id.lblCount));
        nameList.performItemClick(null, 1, 0);
        ItemsActivity items = LotScreens.loaded(Stand.next(ItemsActivity.class));
        // Only Zephyrine's one Tote lot is listed.
        assertEquals(List.of("113-2"), boxes(items));
    }
}
