/*
 * Opens the place list, auction status, place selection and web bidding screens as member2, and
 * checks that picking a place reaches the auction's first lot, Belmont. setUp edits every lane
 * row, signs in and sets lane_id before any screen is built. The screens list is handed to
 * AuctionTest.auction, and tearDown pauses, stops and destroys every controller in it after each
 * test.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cybevex.auction.HTTPInfo.PlaceInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/**
 * The place screens that nothing in the app starts any more, started with the parameters their
 * code reads, after a member has logged in and chosen the watch lanes (bid button 1).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private Backend backend;
    /**
     * Controllers of auction screens opened during a test; they are closed in tearDown.
     */
    private final List<ActivityController<AuctionActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // Lane rows are edited before signing in so every screen built later reads the changed
        // rows.
        backend.table("lanes").rows.forEach(row -> row.put("TickMs", "0"));
        Stand.home("member2", "pass2");
        // Lane 1 is set directly instead of being chosen on screen.
        RealLuceAuctionApplication.lane_id = "1";
    }

    @After
    public void tearDown() {
        for (ActivityController<AuctionActivity> screen : screens) {
            // Each auction screen is taken back through pause, stop and destroy before the next
            // test.
            screen.pause().stop().destroy();
        }
    }

    /** The first row of a list, once the list shows one. */
    private static View firstRow(ListView list) {
        // Rows appear only after the list has been filled, so the first child is read once there
        // is one.
        Stand.await(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void placeListOpensTheAuction() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        View row = firstRow(places.findViewById(R.id.lvPlaceInfoList));
        assertEquals("Tokyo Hall", ((TextView) row.findViewById(R.id.lblPlaceName)).getText().toString());
        row.findViewById(R.id.btnPlaceSelect).performClick();
        AuctionTest.awaitLot(AuctionTest.auction(screens), "Belmont");
    }

    @Test
    public void placeTappedBeforeAnUpdateStillOpens() {
        PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        firstRow(places.findViewById(R.id.lvPlaceInfoList)).findViewById(R.id.btnPlaceSelect).performClick();
        // Update is pressed after the tap to check that refreshing does not cancel the place
        // already chosen.
        places.findViewById(R.id.btnUpdate).performClick();
        AuctionTest.awaitLot(AuctionTest.auction(screens), "Belmont");
    }

    @Test
    public void auctionStatusShowsTheLanesAndOpensTheAuction() {
        AuctionStatusActivity status = Robolectric.buildActivity(AuctionStatusActivity.class).setup().get();
        View place = firstRow(status.findViewById(R.id.lvPlaceInfoList));
        ListView lanes = place.findViewById(R.id.lstLanes);
        // Each place row holds its own lanes list; once three rows show, index 1 is lane A.
        Stand.await(() -> lanes.getChildCount() == 3);
        View watches = lanes.getChildAt(1);
        assertEquals("A", ((TextView) watches.findViewById(R.id.lblLaneTitle)).getText().toString());
        assertEquals("1002", ((TextView) watches.findViewById(R.id.lblProductNo)).getText().toString());
        place.findViewById(R.id.btnPlaceSelect).performClick();
        AuctionTest.awaitLot(AuctionTest.auction(screens), "Belmont");
    }

    @Test
    public void auctionStatusPlaceTappedBeforeAnUpdateStillOpens() {
        AuctionStatusActivity status = Robolectric.buildActivity(AuctionStatusActivity.class).setup().get();
        firstRow(status.findViewById(R.id.lvPlaceInfoList)).findViewById(R.id.btnPlaceSelect).performClick();
        status.findViewById(R.id.btnUpdate).performClick();
        AuctionTest.awaitLot(AuctionTest.auction(screens), "Belmont");
    }

    @Test
    public void auctionStatusOutsideTheHoursGivesThem() {
        // A start of 2359 and an end of 0000 leave at most the minute from 23:59 open. The message
        // must give both times in hh:mm form.
        RealLuceAuctionApplication.systemInfo.setGwStartTime("2359");
        RealLuceAuctionApplication.systemInfo.setGwEndTime("0000");
        AuctionStatusActivity status = Robolectric.buildActivity(AuctionStatusActivity.class).setup().get();
        firstRow(status.findViewById(R.id.lvPlaceInfoList)).findViewById(R.id.btnPlaceSelect).performClick();
        String message = Screens.next();
        assertTrue(message, message.contains("23:59") && message.contains("00:00"));
    }

    @Test
    public void placeSelectionHandsTheTappedPlaceBack() {
        // Place is removed first so a value left earlier cannot pass the check; GetPlacesMode is
        // put in place before the screen is built.
        BaseActivity.transferData.remove("Place");
        BaseActivity.transferData.put("GetPlacesMode", 0);
        PlaceSelectionActivity selection = Robolectric.buildActivity(PlaceSelectionActivity.class).setup().get();
        firstRow(selection.findViewById(R.id.lvPlaces)).performClick();
        assertEquals("Tokyo Hall", ((PlaceInfo) BaseActivity.transferData.get("Place")).getName());
        // The screen finishes itself once the place has been handed back.
        assertTrue(selection.isFinishing());
    }

    @Test
    public void webBiddingOpensTheMembersPage() {
        WebBidActivity web = Robolectric.buildActivity(WebBidActivity.class).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webViewArea)).getLastLoadedUrl();
        // The address carries the member's id, member number 5679 and session 112, with a key
        // parameter that must be 64 characters long.
        assertTrue(url, url.startsWith(RealLuceAuctionApplication.getConfiguration("WEB_AUCTION_URL") + "?id=member2&member_no=5679&"));
        assertTrue(url, url.endsWith("&session_no=112"));
        assertEquals(64, Uri.parse(url).getQueryParameter("key").length());
    }
}
