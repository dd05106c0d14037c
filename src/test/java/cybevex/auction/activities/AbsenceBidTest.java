package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.ItemInfo;
import cybevex.auction.R;
import cybevex.auction.Stand;

/**
 * An absentee bid on a lot, registered and withdrawn from the screen the lot's detail opens. The
 * detail is started as its caller starts it: with the lot the detail loads, then showActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsenceBidTest {

    private Backend backend;
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    /** The lot as the detail screen loads it (HP_GetItemDetail). */
    static ItemInfo detail(String sellNo) {
        ItemInfo[] item = new ItemInfo[1];
        new HTTPService(new HTTPServiceCallback() {
            public void onSucessfully(Object result) { item[0] = (ItemInfo) result; }
            public void onFailed(int code) { }
        }).getItemDetails("1", "112", sellNo, "member2", "1");
        Stand.await(() -> item[0] != null);
        return item[0];
    }

    private RegisterAbsenceBidActivity open(String sellNo) {
        home.setActivityParam("ItemInfo", detail(sellNo));
        home.setActivityParam("DisplayIndex", 0);
        home.showActivity(RegisterAbsenceBidActivity.class);
        return Stand.next(RegisterAbsenceBidActivity.class);
    }

    /** The absentee bid the watch list shows on the lot. */
    private TextView listedAbsentee() {
        Stand.click(home, R.id.btnTokei);
        ListView list = Stand.next(ItemsActivity.class).findViewById(R.id.lvItemInfoList);
        return Screens.row(list, "102-3").findViewById(R.id.txtFuzai_l);
    }

    @Test
    public void registerThenWithdrawShowsInDetailAndList() {
        RegisterAbsenceBidActivity screen = open("1006");
        assertEquals("102-3", ((TextView) screen.findViewById(R.id.lblBoxNo)).getText().toString());
        Stand.type(screen, R.id.txtPrice, "30000");
        Stand.click(screen, R.id.btnRegister);
        assertEquals(screen.getString(R.string.register_absence_bid_message_confirm_register), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.register_absence_bid_message_register_success), Screens.next());
        Screens.ok();

        assertEquals("30000", detail("1006").getAbsencePrice());
        TextView row = listedAbsentee();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(screen.getString(R.string.list_fuzai_t, "30,000"), row.getText().toString());

        screen = open("1006");
        assertEquals("30000", ((TextView) screen.findViewById(R.id.txtPrice)).getText().toString());
        Stand.click(screen, R.id.btnUnRegister);
        assertEquals(screen.getString(R.string.register_absence_bid_message_confirm_un_register), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.register_absence_bid_message_un_register_success), Screens.next());
        Screens.ok();

        assertEquals("", detail("1006").getAbsencePrice());
        assertEquals(View.GONE, listedAbsentee().getVisibility());
    }

    @Test
    public void theStandInRefusesLowPricesAndWithdrawingNothing() {
        RegisterAbsenceBidActivity screen = open("1006");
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
        assertNull(backend.table("absences").find("ItemNo", "1006"));
    }
}
