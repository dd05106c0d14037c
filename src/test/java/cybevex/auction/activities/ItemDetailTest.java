/*
 * Checks a lot's detail screen, reached from a home button's list. It covers the screen's numbered
 * rows, its thumbnails and pager, the zoom dialog and that dialog's fetch failure. It also covers
 * moving to the next and previous lot, the star, saving the memo, and the question status in row
 * 21. Pictures are compared only by their bitmap size, which the size helper turns into text.
 * Backend writes such as favorites and memos happen off the test thread, so the tests poll the
 * backend tables with Stand.await before checking them.
 */
package cybevex.auction.activities;

import static cybevex.auction.activities.LotScreens.boxes;
import static cybevex.auction.activities.LotScreens.detail;
import static cybevex.auction.activities.LotScreens.row;
import static cybevex.auction.activities.LotScreens.shown;
import static cybevex.auction.activities.LotScreens.text;
import static cybevex.auction.activities.LotScreens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;
import cybevex.auction.dialog.ImageViewDialog;

/** A lot's detail: its rows, pictures and zoom, moving between lots, the star, the memo and the question status. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    /**
     * Gives "WxH" for a bitmap drawable and "none" when the drawable is absent, is not a
     * BitmapDrawable, or holds no bitmap; a 160 by 120 picture gives "160x120".
     */
    private static String size(ImageView image) {
        Bitmap bitmap = image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
        return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void detailShowsItsRowsPicturesAndTheZoomedPicture() throws Exception {
        // The place's number differs from its id: the zoomed picture must be asked for by the id.
        backend.table("places").find("PlaceID", "1").put("PlaceNo", "7");
        // Position 3 of the list opened by this home button is the lot in box 107-2.
        ItemDetailActivity detail = detail(LotScreens.openList(Stand.home("member2", "pass2"), R.id.btnJw), 3);
        // The header shows box and sub number, then a colon and the lot's name.
        assertEquals("107-2:Elara", text(detail, R.id.lblSellNo2));
        ListView rows = detail.findViewById(R.id.lsDetailInfor);
        Adapter adapter = rows.getAdapter();
        // Rows 0 to 22 make 23 children, and row 22 is the memo row.
        assertEquals(23, rows.getChildCount()); // all rows fit the list's fixed height, the memo row too
        // ListView needs every view type to lie in [0, getViewTypeCount()); a type outside that
        // range breaks row recycling.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItemViewType(i) < adapter.getViewTypeCount());
        }
        assertEquals(detail.getString(R.string.detai_row_21), text(row(rows, 1), R.id.lblLabel));
        // Prices are shown with a thousands separator and a trailing yen sign.
        assertEquals("67,000 円", value(detail, 1));
        assertEquals("Elara", value(detail, 2));

        ViewPager pager = detail.findViewById(R.id.detailImg);
        // The pager holds one page for each of the eight thumbnails checked below.
        assertEquals(8, pager.getAdapter().getCount());
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8}) {
            assertEquals("160x120", size(detail.findViewById(id)));
        }
        for (int id : new int[]{R.id.img9, R.id.img10}) { // hidden for the jewelry corner, holding no other slot's picture
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
            assertEquals("200x150", size(detail.findViewById(id)));
        }
        // The third thumbnail moves the pager to index 2, because pages count from zero.
        Stand.click(detail, R.id.img3);
        assertEquals(2, pager.getCurrentItem());

        View indicator = detail.findViewById(R.id.indicator);
        // The indicator is tapped with a raw down and up pair at the same point, 50 ms apart,
        // instead of performClick.
        Runnable tap = () -> {
            long now = SystemClock.uptimeMillis();
            indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            indicator.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        };
        tap.run();
        // The zoom dialog shows up after the tap has been handled, so the test waits for it.
        Stand.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ImageViewDialog));
        ImageView zoomed = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ImageViewDialog)
                .findFirst().get().findViewById(R.id.imvImage);
        // The zoomed picture arrives after the dialog is shown, so the test waits until it holds a
        // bitmap.
        Stand.await(() -> !size(zoomed).equals("none"));
        assertEquals("160x120", size(zoomed));

        // A picture that cannot be fetched gives the error and takes the spinner away.
        backend.stop();
        // With the backend stopped, the same tap has to fail to fetch and clean up after itself.
        tap.run();
        assertEquals(detail.getString(R.string.error_message_xml_connect_gateway), Stand.alert());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void detailMovesBetweenLotsStarsOneAndSavesItsMemo() throws Exception {
        // Position 0 of this list is box 101-2, which already has an unanswered question.
        ItemDetailActivity detail = detail(LotScreens.openList(Stand.home("member2", "pass2"), R.id.btnKaden), 0);
        assertEquals("101-2:Belmont", text(detail, R.id.lblSellNo2));
        assertEquals(detail.getString(R.string.contact_unanswered), value(detail, 21));
        // shown waits until the header starts with the expected box, because the next lot loads
        // asynchronously.
        Stand.click(detail, R.id.btnNext);
        shown(detail, "103-1");
        // Lot 103-1 has no question, so row 21 reads unregistered.
        assertEquals(detail.getString(R.string.contact_unregistered), value(detail, 21));
        Stand.click(detail, R.id.btnPrevious);
        shown(detail, "101-2");

        // The star is saved in the background; the test polls the favorites table until the row
        // appears.
        Stand.click(detail, R.id.okiniriBtn);
        Stand.await(() -> backend.table("favorites").find("LoginID", "member2") != null);
        // Lot 1002 is the one behind box 101-2.
        assertEquals("1002", backend.table("favorites").find("LoginID", "member2").get("ItemNo"));

        View memo = row(detail.findViewById(R.id.lsDetailInfor), 22);
        ((EditText) memo.findViewById(R.id.txtValue)).setText("Check the remote, and the cable");
        // The memo's register button sits inside row 22, so it is clicked on the row view rather
        // than through the activity.
        memo.findViewById(R.id.btnMemoRagister).performClick();
        assertEquals(detail.getString(R.string.memo_message_confirmat), Stand.alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.await(() -> backend.table("memos").find("LoginID", "member2") != null);
        // The stored memo has its ASCII comma replaced by U+FF0C, and is saved under the lot's
        // place 1 and item 1002.
        assertEquals(Map.of("LoginID", "member2", "PlaceID", "1", "ItemNo", "1002", "Memo", "Check the remote\uff0c and the cable"),
                backend.table("memos").find("LoginID", "member2"));
        // The completion message comes only after the save's progress dialog closes, so the test
        // waits for that first.
        LotScreens.settled(detail);
        assertEquals(detail.getString(R.string.memo_message_complet), Stand.alert());
    }

    @Test
    public void questionStatusIsTheLotsShownAfterMovingToAnotherSession() throws Exception {
        Stand.click(Stand.home("member2", "pass2"), R.id.kakoBtn);
        SearchBoxNoActivity search = LotScreens.settled(Stand.next(SearchBoxNoActivity.class));
        // Picking a category loads its sub-categories asynchronously; the test waits until exactly
        // Audio and Camera are listed.
        LotScreens.pick(search.findViewById(R.id.catLst), "Appliances");
        ListView subCats = search.findViewById(R.id.medCatLst);
        Stand.await(() -> LotScreens.entries(subCats).equals(List.of("Audio", "Camera")));
        ItemsActivity items = LotScreens.openList(search, R.id.kensakuBtn);
        // The search gives three lots, in this order, from more than one session.
        assertEquals(List.of("202-1", "207-1", "301-1"), boxes(items));

        ItemDetailActivity detail = shown(detail(items, 1), "207-1");
        // Lot 207-1 has no question.
        assertEquals(detail.getString(R.string.contact_unregistered), value(detail, 21));
        Stand.click(detail, R.id.btnNext);
        shown(detail, "301-1");
        // After moving to 301-1, row 21 shows that lot's own answered status rather than keeping
        // the previous lot's status.
        assertEquals(detail.getString(R.string.contact_answered), value(detail, 21));
    }
}
