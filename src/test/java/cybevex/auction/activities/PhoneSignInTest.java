package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/**
 * Sign-in by phone and changing the phone number. Nothing in the app starts these screens any
 * more; they are started directly, with the phone permission granted as the user grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        RealLuceAuctionApplication.countryName = null;
        RealLuceAuctionApplication.countryCode = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Types in a field as the user does: the field takes the focus (Robolectric's window is told). */
    private static void type(BaseActivity screen, int field, String text) {
        screen.findViewById(field).requestFocus();
        shadowOf(screen).setCurrentFocus(screen.findViewById(field));
        Stand.type(screen, field, text);
    }

    /** Picks a country in the screen's list: the group, then the country. */
    private static void pickCountry(BaseActivity screen, int group, int child) {
        ExpandableListView countries = screen.findViewById(R.id.lstCountry);
        Stand.await(() -> countries.getExpandableListAdapter() != null);
        Stand.click(screen, R.id.btnSelect);
        countries.expandGroup(group);
        int flat = countries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        countries.performItemClick(countries.getAdapter().getView(flat, null, countries), flat, flat);
    }

    private static void typeCode(BaseActivity screen, String code) {
        int[] boxes = {R.id.txtCode1, R.id.txtCode2, R.id.txtCode3, R.id.txtCode4};
        for (int box : boxes) {
            Stand.type(screen, box, "");
        }
        for (int i = 0; i < 4; i++) {
            Stand.type(screen, boxes[i], code.substring(i, i + 1));
        }
    }

    /** The "verified" popup stays up three seconds before the app signs in. */
    private static void afterTheVerifiedPopup() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void aWrongCountryIsRefusedThenPhoneCountryAndTheFourDigitCodeLeadHome() {
        PhoneConfirmActivity phone = Robolectric.buildActivity(PhoneConfirmActivity.class).setup().get();
        type(phone, R.id.txtPhone, "08012345678");
        assertFalse(phone.findViewById(R.id.btnConfirm).isEnabled());
        pickCountry(phone, 0, 1);
        Stand.click(phone, R.id.btnConfirm);
        assertEquals(phone.getString(R.string.login_error_message_wrong_username_password), Screens.next());
        assertFalse(phone.progressDialog.isShowing());
        Screens.ok();
        pickCountry(phone, 0, 0);
        assertEquals("Japan", ((TextView) phone.findViewById(R.id.txtCountry)).getText().toString());
        assertTrue(phone.findViewById(R.id.btnConfirm).isEnabled());
        Stand.click(phone, R.id.btnConfirm);

        AuthenticalActivity code = Stand.next(AuthenticalActivity.class);
        typeCode(code, "1234");
        assertEquals(code.getString(R.string.verify_failed_content), Screens.next());
        Screens.ok();
        typeCode(code, "4821");
        afterTheVerifiedPopup();
        TopSearchActivity home = Stand.next(TopSearchActivity.class);
        assertEquals("Kenji Mori", ((TextView) home.findViewById(R.id.top_title)).getText().toString());
        assertEquals("08012345678", RealLuceAuctionApplication.loginID);
        assertEquals("0", backend.table("members").find("LoginID", "08012345678").get("Newbie"));
    }

    @Test
    public void aNewNumberIsConfirmedByItsCodeAndAUsedOneIsRefused() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        home.showActivity(ChangePhoneActivity.class);
        ChangePhoneActivity change = Stand.next(ChangePhoneActivity.class);
        assertEquals("member2", ((TextView) change.findViewById(R.id.txtOldPhone)).getText().toString());
        type(change, R.id.txtNewPhone, "08012345678");
        pickCountry(change, 0, 0);
        assertTrue(change.findViewById(R.id.btnChange).isEnabled());
        Stand.click(change, R.id.btnChange);
        assertEquals("This phone number is used", Screens.next());
        Screens.ok();

        Stand.type(change, R.id.txtNewPhone, "07011112222");
        Stand.click(change, R.id.btnChange);
        ChaneAuthenticalActivity code = Stand.next(ChaneAuthenticalActivity.class);
        typeCode(code, backend.table("phonechanges").find("LoginID", "07011112222").get("Code"));
        afterTheVerifiedPopup();
        Stand.next(TopSearchActivity.class);
        assertEquals("07011112222", RealLuceAuctionApplication.loginID);
        assertEquals("07011112222", backend.table("members").find("MemberNo", "5679").get("LoginID"));
    }
}
