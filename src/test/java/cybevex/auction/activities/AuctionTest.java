/*
 * Exercises the bid buttons of the home screen and the live AuctionActivity against the local
 * backend and its gateway, whose lanes have TickMs set to 0 so that they move only when a test
 * calls Lane.step. Tests reach the auction through bid, which clicks a menu button and catches the
 * started intent with auction. Every controller built there is kept in screens so that tearDown
 * can take it down. Sounds are observed through a ShadowMediaPlayer provider that records each
 * resource id played. The last test drives CheckingSocket and ActivedSocketClient directly against
 * a plain ServerSocket to see how they report a peer that closes, resets or stays silent.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import backend.Lane;
import cybevex.auction.HTTPInfo.SystemInfo;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;
import cybevex.auction.dialog.ConnectionDialog;
import cybevex.auction.dialog.ItemDetailDialog;
import cybevex.auction.dialog.SuccessfullBitDialog;
import cybevex.auction.socket.client.ActivedSocketClient;
import cybevex.auction.socket.client.CheckingSocket;
import cybevex.auction.socket.client.CheckingSocketCallback;
import cybevex.auction.socket.client.CheckingSocketStatus;
import cybevex.auction.socket.client.SocketClient;
import cybevex.auction.socket.client.SocketConnectionCallback;

/**
 * The bid buttons of the menu and the live auction screen, against the gateway stand-in. The
 * lanes' clocks are stopped, so each test steps its lane itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    private Backend backend;
    /**
     * Controllers of every auction screen built, so that tearDown can pause, stop and destroy each
     * one, even after a failed assertion.
     */
    private final List<ActivityController<AuctionActivity>> screens = new ArrayList<>();
    /** The raw sounds the screen has started, in order. */
    private final List<Integer> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // A TickMs of 0 stops each lane's clock, so the lanes advance only when a test calls step.
        backend.table("lanes").rows.forEach(row -> row.put("TickMs", "0"));
        played.clear();
        // The host gives the media player what it needs to play the app's raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A 100 ms clip with no preparation delay; its event at 1 ms records the source
            // resource id, so each sound counts once its playback starts.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> played.add(shadow.getSourceResId()));
            return info;
        });
    }

    @After
    public void tearDown() {
        for (ActivityController<AuctionActivity> screen : screens) {
            // Runs each screen through the rest of its lifecycle so that nothing it started
            // carries into the next test.
            screen.pause().stop().destroy();
        }
    }

    /** Waits for the app to start the auction screen and brings it up. */
    static AuctionActivity auction(List<ActivityController<AuctionActivity>> screens) {
        // An array slot, so the lambda can hand back the intent it found.
        Intent[] found = new Intent[1];
        Stand.await(() -> {
            Intent intent;
            // Started intents are drained in order, and any intent for another screen is dropped
            // along the way.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(AuctionActivity.class.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Built from the app's own intent, so the screen sees the extras the menu put into it.
        ActivityController<AuctionActivity> screen = Robolectric.buildActivity(AuctionActivity.class, found[0]);
        screens.add(screen);
        return screen.setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows the lot of the given brand. */
    static void awaitLot(Activity activity, String brand) {
        // The lot name label changes when the gateway sends a new lot, so a matching brand shows
        // which lot is up.
        Stand.await(() -> text(activity, R.id.lblItemName).equals(brand));
    }

    private AuctionActivity bid(Activity menu, int button) {
        Stand.click(menu, button);
        return auction(screens);
    }

    private static void step(Lane lane, int steps) {
        for (int i = 0; i < steps; i++) {
            lane.step();
        }
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        // Matching the type keeps a progress dialog, or any other dialog shown earlier, from being
        // taken for the wanted one.
        Stand.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert the screen shows, once it shows one (a progress dialog is not one). */
    static String message() {
        // ProgressDialog extends AlertDialog, so it is excluded by name; otherwise a loading
        // dialog would be read as the message.
        Stand.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return Stand.alert();
    }

    private static int shownImage(ImageButton button) {
        // Compares the resource id the drawable was created from, which is how the test tells
        // which icon the button shows.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bidButtonsOpenTheAuctionWhenThePlaceAllowsIt() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        // The row map is live, so changing it changes what the backend answers next without a
        // restart.
        Map<String, String> place = backend.table("places").find("PlaceID", "1");
        // With AuthorityFlag 0 the place refuses bidding: the home screen shows cannot_bid and its
        // progress dialog is down.
        place.put("AuthorityFlag", "0");
        Stand.click(home, R.id.btnBit);
        assertEquals(home.getString(R.string.cannot_bid), message());
        assertFalse(home.progressDialog.isShowing());
        Stand.dismissAlert();

        place.put("AuthorityFlag", "1");
        // With AuctionEndFlagHoseki 1, btnBit2 reports that all lanes are closed.
        place.put("AuctionEndFlagHoseki", "1");
        Stand.click(home, R.id.btnBit2);
        assertEquals(home.getString(R.string.auction_all_lane_close), message());
        Stand.dismissAlert();

        Map<String, String> member = backend.table("members").find("LoginID", "member2");
        // A blocked member gets the blocked-account message even after a good login.
        member.put("Blocked", "1");
        Stand.click(home, R.id.btnBit);
        assertEquals(home.getString(R.string.login_error_message_blocked_account), message());
        assertFalse(home.progressDialog.isShowing());
        Stand.dismissAlert();
        // Unblocked again, so that the last click opens the auction.
        member.put("Blocked", "0");

        AuctionActivity auction = bid(home, R.id.btnBit);
        // The auction screen shows its progress dialog until the first lot arrives.
        assertTrue(ShadowDialog.getShownDialogs().contains(auction.progressDialog));
        awaitLot(auction, "Belmont");
        assertFalse(auction.progressDialog.isShowing());
    }

    @Test
    public void aBidLeadsAndWinsTheLot() throws Exception {
        AuctionActivity auction = bid(Stand.home("member2", "pass2"), R.id.btnBit);
        awaitLot(auction, "Belmont");
        // 13,000 is the price shown before the lane has been stepped.
        assertEquals("13,000", text(auction, R.id.lblCurrentPriceMan));
        ViewPager pictures = auction.findViewById(R.id.auctionImg);
        Stand.await(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 3);
        Button push = auction.findViewById(R.id.btnPush);
        // Push stays disabled until the lane's first step starts the bidding.
        assertFalse(push.isEnabled());

        Lane lane = backend.gateway().lane("1");
        lane.step();
        Stand.await(push::isEnabled);
        Stand.await(() -> played.contains(R.raw.start));
        push.performClick();
        View topBid = auction.findViewById(R.id.imvStatusTopBit);
        Stand.await(() -> topBid.getAlpha() == 1);
        // One bid raises 13,000 to 14,000, a step of 1,000.
        assertEquals("14,000", text(auction, R.id.lblCurrentPriceMan));
        // The bidder's id is masked except for its last three characters: the seven characters of
        // member2 show as four asterisks and er2.
        assertEquals("****er2", text(auction, R.id.lblMemberId));

        lane.step();
        // The next step starts the countdown at 3, and three more steps end it with the win.
        Stand.await(() -> text(auction, R.id.lblCountdown).equals("3"));
        step(lane, 3);
        Dialog won = dialog(SuccessfullBitDialog.class);
        assertEquals("Belmont", ((TextView) won.findViewById(R.id.brandTxt)).getText().toString());
        assertEquals("\uffe514,000", ((TextView) won.findViewById(R.id.PriceTxt)).getText().toString());
        Stand.await(() -> played.contains(R.raw.success));
        assertEquals(1f, auction.findViewById(R.id.imvStatusSuccessfullBit).getAlpha(), 0);
        // The backend records member2 as the winner of item 1002.
        assertEquals("member2", backend.table("lots").find("ItemNo", "1002").get("Winner"));
    }

    @Test
    public void watchModeCurrencyAndLotDetail() throws Exception {
        AuctionActivity auction = bid(Stand.home("member2", "pass2"), R.id.btnBit);
        awaitLot(auction, "Belmont");
        Button push = auction.findViewById(R.id.btnPush);
        // Watch mode keeps push disabled even once the lane starts; leaving watch mode enables it
        // again.
        Stand.click(auction, R.id.btnMode);
        backend.gateway().lane("1").step();
        Stand.await(() -> auction.findViewById(R.id.imvStatusStart).getAlpha() == 1);
        assertFalse(push.isEnabled());
        Stand.click(auction, R.id.btnMode);
        assertTrue(push.isEnabled());

        Stand.click(auction, R.id.rateBtn);
        // rateBtn switches the price label to a converted amount.
        assertEquals("87.10", text(auction, R.id.lblCurrentPriceMan));

        Stand.click(auction, R.id.bid_detail_btn);
        assertTrue(dialog(ItemDetailDialog.class).isShowing());
    }

    @Test
    public void restBreakThenTheLaneAndAllLanesClose() throws Exception {
        Lane watches = backend.gateway().lane("1");
        // Twelve steps taken before login put lane 1 in a rest break, which the screen must show
        // as soon as it opens.
        step(watches, 12);
        TopSearchActivity home = Stand.home("member2", "pass2");
        AuctionActivity auction = bid(home, R.id.btnBit);
        View rest = auction.findViewById(R.id.kyuke);
        Stand.await(() -> rest.getVisibility() == View.VISIBLE);
        // The break shows its end time and the box number that comes next.
        assertEquals("\u301014:30\u3011", text(auction, R.id.txtTime));
        assertEquals("102-1\u3011", text(auction, R.id.txtSellNo));
        // The price label is hidden during the break.
        assertEquals(View.INVISIBLE, auction.findViewById(R.id.lblCurrentPriceMan).getVisibility());

        // One more step ends the break and brings up the next lot.
        watches.step();
        awaitLot(auction, "Dorian");
        assertEquals(View.GONE, rest.getVisibility());
        assertEquals(1f, auction.findViewById(R.id.imvStatusCorrect).getAlpha(), 0);
        // Six more steps close lane 1: the screen reports it, finishes once the alert is
        // dismissed, and the backend sets AuctionEndFlag to 1 for place 1.
        step(watches, 6);
        assertEquals(auction.getString(R.string.auction_current_lane_close), message());
        Stand.dismissAlert();
        Stand.await(auction::isFinishing);
        assertEquals("1", backend.table("places").find("PlaceID", "1").get("AuctionEndFlag"));

        // The second lane still runs, so btnBit2 opens it; closing that lane too gives the
        // all-lanes message.
        AuctionActivity bags = bid(home, R.id.btnBit2);
        awaitLot(bags, "Castello");
        assertEquals("101-3", text(bags, R.id.boxNoTxt));
        step(backend.gateway().lane("2"), 6);
        assertEquals(bags.getString(R.string.auction_all_lane_close), message());
    }

    @Test
    public void noGatewayOffersToReconnect() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        // The gateway is stopped after login, so the auction screen cannot connect and offers the
        // reconnect dialog.
        backend.gateway().stop();
        // The auction is on: neither before (0) nor after (1) it.
        backend.table("places").find("PlaceID", "1").put("AuctionEndFlag", "2");
        AuctionActivity auction = bid(home, R.id.btnBit);
        Dialog reconnect = dialog(ConnectionDialog.class);
        ImageButton voice = auction.findViewById(R.id.btnSeriVoice);
        // The voice button shows its off image while no gateway is connected.
        Stand.await(() -> shownImage(voice) == R.drawable.auction_serivoice_off_button_style);

        backend.gateway().start();
        // Reconnecting once the gateway is back must load the lot, close the dialog, open one
        // voice connection and switch the button's image to on.
        reconnect.findViewById(R.id.btnConnect).performClick();
        awaitLot(auction, "Belmont");
        assertFalse(reconnect.isShowing());
        Stand.await(() -> backend.gateway().voiceConnections() == 1);
        assertEquals(R.drawable.auction_serivoice_on_button_style, shownImage(voice));
    }

    @Test
    public void voiceButtonConnectsAndDisconnects() throws Exception {
        AuctionActivity auction = bid(Stand.home("member2", "pass2"), R.id.btnBit);
        awaitLot(auction, "Belmont");
        // Voice connects by itself once the lot is shown; each click on the button then turns it
        // off or on.
        Stand.await(() -> backend.gateway().voiceConnections() == 1);
        Stand.click(auction, R.id.btnSeriVoice);
        Stand.await(() -> backend.gateway().voiceConnections() == 0);
        Stand.click(auction, R.id.btnSeriVoice);
        Stand.await(() -> backend.gateway().voiceConnections() == 1);
    }

    @Test
    public void gatewaySocketsReportAGatewayThatClosesResetsOrFallsSilentAsADrop() throws Exception {
        // InspectTime 0: the check socket waits on the gateway without a time limit.
        RealLuceAuctionApplication.systemInfo = new SystemInfo("<result><InspectTime>0</InspectTime></result>");
        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port, and the backlog of 1 on loopback is enough for the one
        // connection at a time made to it.
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CheckingSocket checking = new CheckingSocket(new String[]{"127.0.0.1"}, gateway.getLocalPort(),
                    RuntimeEnvironment.getApplication());
            checking.setCheckingSocketCallback(new CheckingSocketCallback() {
                public void onFound() { }
                public void onNotFound() { }
                public void onDrop() { seen.add("check dropped"); }
            });
            // First a normal close, then with SO_LINGER set to 0 so that close sends a reset; each
            // must make the check socket call onDrop once more.
            for (boolean reset : new boolean[]{false, true}) {
                checking.searchActivedGateway(true);
                Socket app = gateway.accept();
                // startChecking is called only after the search has made the status Active.
                Stand.await(() -> checking.getStatus() == CheckingSocketStatus.Active);
                checking.startChecking();
                app.setSoLinger(reset, 0);
                app.close();
                // The count adds up over the loop: 1 after the close, 2 after the reset.
                Stand.await(() -> seen.size() == (reset ? 2 : 1));
            }

            // The server never writes to this connection, so with a 300 ms reading timeout the
            // silence itself must be reported as a drop.
            ActivedSocketClient lane = new ActivedSocketClient(gateway.getLocalPort(), new String[]{"127.0.0.1"}, 0, null);
            lane.setReadingTimeout(300);
            lane.connect(0, new SocketConnectionCallback() {
                public void onConnectSuccessfully() {
                    // Each message the reader posts is recorded by its what code.
                    lane.read(new Handler(Looper.getMainLooper(), msg -> seen.add("lane " + msg.what)), 0);
                }
                public void onConnectionFailed() { }
                public void onClosed() { }
            });
            // The silent connection must produce MSG_SOCKETS_STATUS_DROPPED.
            Stand.await(() -> seen.contains("lane " + SocketClient.MSG_SOCKETS_STATUS_DROPPED));
        }
    }
}
