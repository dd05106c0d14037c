/*
 * Drives the phone sign-in, code-confirmation and phone-change screens under Robolectric against
 * Stand's Backend. It checks both the successful paths and that each failure path closes its
 * progress dialog. setUp clears the static country fields on RealLuceAuctionApplication and grants
 * READ_PHONE_STATE, so every test starts alike; tests that need a refusal deny the permission
 * partway through. Helpers type into a focused field, pick a country in the expandable list and
 * fill the four code boxes. Alerts are read with Screens.next, which must come before Screens.ok
 * dismisses them. Results are checked on screen and in the backend's members and phonechanges
 * tables.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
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
import backend.Xml;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/**
 * Sign-in by phone and changing the phone number. Nothing in the app starts these screens any
 * more; they are started directly, with the phone permission granted as the user grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    /**
     * Stand's backend for the current test; tests script its replies or edit its rows before they
     * build a screen.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        // Cleared before each test so no country is preset when a screen opens.
        RealLuceAuctionApplication.countryName = null;
        RealLuceAuctionApplication.countryCode = null;
        // Each test starts with the phone-state permission allowed; the tests that check a refusal
        // deny it themselves later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Types in a field as the user does: the field takes the focus (Robolectric's window is told). */
    private static void type(BaseActivity screen, int field, String text) {
        // Both the view and the shadow activity get the focus, so code that reads the activity's
        // current focus sees this field before the text arrives.
        screen.findViewById(field).requestFocus();
        shadowOf(screen).setCurrentFocus(screen.findViewById(field));
        Stand.type(screen, field, text);
    }

    /** Picks a country in the screen's list: the group, then the country. */
    private static void pickCountry(BaseActivity screen, int group, int child) {
        ExpandableListView countries = screen.findViewById(R.id.lstCountry);
        // Waits until the list has an adapter, because groups can be expanded only after the
        // countries have been filled in.
        Stand.await(() -> countries.getExpandableListAdapter() != null);
        Stand.click(screen, R.id.btnSelect);
        countries.expandGroup(group);
        // Turns the group and child into the flat row position that ExpandableListView uses, which
        // counts headers and the children of expanded groups. For example, group 0 child 1 is flat
        // position 2: header 0, child 0 at 1, child 1 at 2.
        int flat = countries.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The row view is built from the adapter and clicked as an item, which routes to the
        // list's child-click handling as a tap would.
        countries.performItemClick(countries.getAdapter().getView(flat, null, countries), flat, flat);
    }

    /**
     * Fills the four one-digit code boxes, so the code must have at least four characters or
     * substring throws.
     */
    private static void typeCode(BaseActivity screen, String code) {
        int[] boxes = {R.id.txtCode1, R.id.txtCode2, R.id.txtCode3, R.id.txtCode4};
        for (int box : boxes) {
            // Each box is emptied first, so digits from an earlier attempt are gone before the new
            // code is typed.
            Stand.type(screen, box, "");
        }
        for (int i = 0; i < 4; i++) {
            // Types one character per box, in order; for example "4821" puts 4, 8, 2 and 1 into
            // txtCode1 to txtCode4.
            Stand.type(screen, boxes[i], code.substring(i, i + 1));
        }
    }

    /** The "verified" popup stays up three seconds before the app signs in. */
    private static void afterTheVerifiedPopup() {
        // Four seconds, one beyond the popup's wait, so the delayed step has run before the test
        // looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void aWrongCountryIsRefusedThenPhoneCountryAndTheFourDigitCodeLeadHome() {
        // setup() takes the screen through create, start and resume before it is used.
        PhoneConfirmActivity phone = Robolectric.buildActivity(PhoneConfirmActivity.class).setup().get();
        type(phone, R.id.txtPhone, "08012345678");
        // With a number but no country picked, the confirm button stays disabled.
        assertFalse(phone.findViewById(R.id.btnConfirm).isEnabled());
        // Group 0, child 1 is a country the backend refuses for this number; the refusal shows as
        // the wrong username/password message.
        pickCountry(phone, 0, 1);
        Stand.click(phone, R.id.btnConfirm);
        assertEquals(phone.getString(R.string.login_error_message_wrong_username_password), Screens.next());
        // Every failure must close the progress dialog, or the screen stays waiting.
        assertFalse(phone.progressDialog.isShowing());
        Screens.ok();
        // Group 0, child 0 is Japan, as the next check shows.
        pickCountry(phone, 0, 0);
        assertEquals("Japan", ((TextView) phone.findViewById(R.id.txtCountry)).getText().toString());
        assertTrue(phone.findViewById(R.id.btnConfirm).isEnabled());
        Stand.click(phone, R.id.btnConfirm);

        AuthenticalActivity code = Stand.next(AuthenticalActivity.class);
        typeCode(code, "1234");
        // A wrong code is answered with verify_failed_content, and the same screen takes another
        // try.
        assertEquals(code.getString(R.string.verify_failed_content), Screens.next());
        Screens.ok();
        // 4821 is the code the backend accepts for this number.
        typeCode(code, "4821");
        afterTheVerifiedPopup();
        TopSearchActivity home = Stand.next(TopSearchActivity.class);
        assertEquals("Kenji Mori", ((TextView) home.findViewById(R.id.top_title)).getText().toString());
        // Signing in stores the number as loginID, and the member's Newbie column reads 0
        // afterwards.
        assertEquals("08012345678", RealLuceAuctionApplication.loginID);
        assertEquals("0", backend.table("members").find("LoginID", "08012345678").get("Newbie"));
    }

    @Test
    public void aFailedCountryListLeavesNeitherPhoneScreenWaiting() {
        // Every HP_GetCountry reply now has status -1, so both screens that load countries on
        // opening get the failure alert.
        backend.script("HP_GetCountry", form -> new Xml().status(-1).toString());
        PhoneConfirmActivity phone = Robolectric.buildActivity(PhoneConfirmActivity.class).setup().get();
        assertEquals(phone.getString(R.string.get_ctr_failed_content), Screens.next());
        assertFalse(phone.progressDialog.isShowing());
        Screens.ok();

        // The change screen is opened as a signed-in member, whose login id is set directly.
        RealLuceAuctionApplication.loginID = "member2";
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        assertEquals(change.getString(R.string.get_ctr_failed_content), Screens.next());
        assertFalse(change.progressDialog.isShowing());
    }

    @Test
    public void anOutdatedAppOrARefusedPermissionEndsThePhoneSignInsWait() {
        // A stored app version of 999 makes the confirm step answer with the wrong-version
        // message.
        backend.table("system").find("Name", "AndroidAppVersion").put("Value", "999");
        PhoneConfirmActivity phone = Robolectric.buildActivity(PhoneConfirmActivity.class).setup().get();
        type(phone, R.id.txtPhone, "08012345678");
        pickCountry(phone, 0, 0);
        Stand.click(phone, R.id.btnConfirm);
        assertEquals(phone.getString(R.string.login_error_message_wrong_app_version), Screens.next());
        assertFalse(phone.progressDialog.isShowing());
        Screens.ok();

        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        // With the permission denied, the click does not complete. The grant is then delivered by
        // hand through onRequestPermissionsResult with the screen's request code, and the request
        // goes on to the same wrong-version answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        Stand.click(phone, R.id.btnConfirm);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        phone.onRequestPermissionsResult(PhoneConfirmActivity.REQUEST_READ_PHONE_STATE, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(phone.getString(R.string.login_error_message_wrong_app_version), Screens.next());
        assertFalse(phone.progressDialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        // A new screen opened while the permission is denied.
        PhoneConfirmActivity refused = Robolectric.buildActivity(PhoneConfirmActivity.class).setup().get();
        // Waits for the country list so the click below comes after the screen has loaded.
        Stand.await(() -> refused.lstCountry.getExpandableListAdapter() != null);
        type(refused, R.id.txtPhone, "08012345678");
        Stand.click(refused, R.id.btnConfirm);
        // A denial delivered to the request must leave no progress dialog showing.
        refused.onRequestPermissionsResult(PhoneConfirmActivity.REQUEST_READ_PHONE_STATE, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(refused.progressDialog.isShowing());
    }

    @Test
    public void theCodeScreenIsNotLeftWaitingWhenItsRequestFailsOrThePermissionIsMissing() {
        // Opens the code screen as if a sign-in had just sent a code: the number, country code and
        // expected code 4821 are set on the application.
        RealLuceAuctionApplication.loginID = "08012345678";
        RealLuceAuctionApplication.countryCode = "81";
        RealLuceAuctionApplication.password = "4821";
        AuthenticalActivity code = Robolectric.buildActivity(AuthenticalActivity.class).setup().get();
        // From here every HP_Login reply has status -1, so both the resend and the sign-in after a
        // verified code fail.
        backend.script("HP_Login", form -> new Xml().status(-1).toString());
        Stand.click(code, R.id.btnResend);
        assertEquals(code.getString(R.string.error_message_unknow), Screens.next());
        assertFalse(code.progressDialog.isShowing());
        Screens.ok();
        typeCode(code, "4821");
        afterTheVerifiedPopup();
        // The code is accepted, but the sign-in after the popup fails and must not leave the
        // success dialog showing.
        assertEquals(code.getString(R.string.error_message_unknow), Screens.next());
        assertFalse(code.authSuccessDialog.isShowing());
        Screens.ok();

        // Without the permission, neither a resend nor the sign-in after a correct code may leave
        // a dialog showing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Stand.click(code, R.id.btnResend);
        assertFalse(code.progressDialog.isShowing());
        typeCode(code, "4821");
        afterTheVerifiedPopup();
        assertFalse(code.authSuccessDialog.isShowing());
    }

    @Test
    public void theChangeButtonFollowsTheNumberAndAnUnansweredChangeEndsItsWait() throws Exception {
        // Stand.home signs member2 in and returns the home screen, which opens the change screen
        // as the app would.
        TopSearchActivity home = Stand.home("member2", "pass2");
        home.showActivity(ChangePhoneActivity.class);
        ChangePhoneActivity change = Stand.next(ChangePhoneActivity.class);
        // The field is cleared through type so it has the focus before the country is picked.
        type(change, R.id.txtNewPhone, "");
        pickCountry(change, 0, 0);
        // Once a country is set, one digit enables btnChange and an empty field disables it again.
        Stand.type(change, R.id.txtNewPhone, "0");
        assertTrue(change.findViewById(R.id.btnChange).isEnabled());
        Stand.type(change, R.id.txtNewPhone, "");
        assertFalse(change.findViewById(R.id.btnChange).isEnabled());

        Stand.type(change, R.id.txtNewPhone, "07011112222");
        // With MemberNo 0 on the member, the change request gets no usable answer, and the screen
        // reports this with the reconnect prompt.
        backend.table("members").find("LoginID", "member2").put("MemberNo", "0");
        Stand.click(change, R.id.btnChange);
        assertEquals(change.getString(R.string.connection_confirm_reconnect), Screens.next());
        assertFalse(change.progressDialog.isShowing());
        Screens.ok();

        // Denying the permission must end the wait as well.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Stand.click(change, R.id.btnChange);
        assertFalse(change.progressDialog.isShowing());
    }

    @Test
    public void aResendGoesToTheNewCountryAndWithoutThePermissionEndsItsWait() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        // An old country code of 81 is set so the test can show that the resend uses the newly
        // picked country.
        RealLuceAuctionApplication.countryCode = "81";
        home.showActivity(ChangePhoneActivity.class);
        ChangePhoneActivity change = Stand.next(ChangePhoneActivity.class);
        type(change, R.id.txtNewPhone, "0612345678");
        // Group 1, child 0 is the country whose code is 33, as the stored row checked below shows.
        pickCountry(change, 1, 0);
        Stand.click(change, R.id.btnChange);
        ChaneAuthenticalActivity code = Stand.next(ChaneAuthenticalActivity.class);
        Stand.click(code, R.id.btnResend);
        // The resend is over once its progress dialog closes; only then is its stored row read.
        Stand.await(() -> !code.progressDialog.isShowing());
        assertEquals("33", backend.table("phonechanges").find("LoginID", "0612345678").get("CountryCode"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Stand.click(code, R.id.btnResend);
        assertFalse(code.progressDialog.isShowing());
    }

    @Test
    public void aNewNumberIsConfirmedByItsCodeAndAUsedOneIsRefused() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        home.showActivity(ChangePhoneActivity.class);
        ChangePhoneActivity change = Stand.next(ChangePhoneActivity.class);
        // The old number shown is the member's current login id.
        assertEquals("member2", ((TextView) change.findViewById(R.id.txtOldPhone)).getText().toString());
        type(change, R.id.txtNewPhone, "08012345678");
        pickCountry(change, 0, 0);
        assertTrue(change.findViewById(R.id.btnChange).isEnabled());
        // 08012345678 already belongs to a member, so the backend refuses it with this text.
        Stand.click(change, R.id.btnChange);
        assertEquals("This phone number is used", Screens.next());
        Screens.ok();

        Stand.type(change, R.id.txtNewPhone, "07011112222");
        Stand.click(change, R.id.btnChange);
        ChaneAuthenticalActivity code = Stand.next(ChaneAuthenticalActivity.class);
        // The code is read from the backend's phonechanges row for the new number, so the test
        // types whatever code was issued.
        typeCode(code, backend.table("phonechanges").find("LoginID", "07011112222").get("Code"));
        afterTheVerifiedPopup();
        Stand.next(TopSearchActivity.class);
        assertEquals("07011112222", RealLuceAuctionApplication.loginID);
        // The member row found by MemberNo 5679 now carries the new login id.
        assertEquals("07011112222", backend.table("members").find("MemberNo", "5679").get("LoginID"));
    }
}
