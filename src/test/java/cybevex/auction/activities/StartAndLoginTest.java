/*
 * Robolectric tests of the app's start and login path against a backend that setUp takes fresh for
 * each test: the splash screen, the login checks, the terms on a first login, the saved password,
 * the home screen's dates, announcements and banners, then help and log off. member1 has not yet
 * agreed to the terms, member2 has, and blocked1 is refused at login.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Xml;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/** The start, the login with its checks, the terms, the home screen, log off and help. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    @Test
    public void startGoesFromSplashToLoginWhichOffersRegistering() throws Exception {
        assertTrue(Stand.launch() instanceof SplashActivity);
        LoginActivity login = Stand.next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.btnLogin).isShown());

        Stand.click(login, R.id.btnRegister);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(RealLuceAuctionApplication.getConfiguration("register_url"), browser.getDataString());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndBlockedMember() throws Exception {
        // An empty login ID is reported even though a password is given. Each alert is dismissed
        // so that the next click can raise its own alert.
        LoginActivity login = Stand.login("", "pass1");
        assertEquals(login.getString(R.string.login_error_message_username_required), Stand.alert());
        Stand.dismissAlert();

        Stand.type(login, R.id.txtLoginID, "member1");
        Stand.type(login, R.id.txtPassword, "");
        Stand.click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.login_error_message_password_required), Stand.alert());
        Stand.dismissAlert();

        Stand.type(login, R.id.txtPassword, "wrong");
        Stand.click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.login_error_message_wrong_username_password), Stand.alert());
        Stand.dismissAlert();

        // blocked1 gets the blocked-account message, which differs from the wrong-password
        // message.
        Stand.type(login, R.id.txtLoginID, "blocked1");
        Stand.type(login, R.id.txtPassword, "pass3");
        Stand.click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.login_error_message_blocked_account), Stand.alert());
    }

    @Test
    public void aFailedAnnouncementAfterLoginLeavesTheFieldsOpenForARetry() throws Exception {
        // The login itself succeeds, but the announcement request that follows it answers status
        // -1. That surfaces as the unknown-error alert and leaves the button and fields enabled
        // for a retry.
        backend.script("HP_GetAnnounce", form -> new Xml().status(-1).toString());
        LoginActivity login = Stand.login("member1", "pass1");
        assertEquals(login.getString(R.string.error_message_unknow), Stand.alert());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertTrue(login.findViewById(R.id.txtPassword).isEnabled());
    }

    @Test
    public void firstLoginShowsTheTermsOnceAgreed() throws Exception {
        Stand.login("member1", "pass1");
        AgreementActivity terms = Stand.next(AgreementActivity.class);
        assertTrue(terms.findViewById(R.id.douiArea).isShown());
        Stand.click(terms, R.id.douiBtn);
        Stand.next(TopSearchActivity.class);
        // Agreeing stores DouiFlg "1" for member1; the poll covers the save finishing after the
        // home screen appears.
        Stand.await(() -> "1".equals(backend.table("members").find("LoginID", "member1").get("DouiFlg")));

        // With DouiFlg set to "1", logging in again reaches the home screen instead of the terms.
        Stand.backend().table("members").find("LoginID", "member1").put("DouiFlg", "1");
        Stand.home("member1", "pass1");
    }

    @Test
    public void savedPasswordFillsTheFieldsNextTime() throws Exception {
        // The empty password only gets member2 into the ID field. The required-password alert is
        // dismissed, and then the password is typed in.
        LoginActivity login = Stand.login("member2", "");
        Stand.alert();
        Stand.dismissAlert();
        Stand.type(login, R.id.txtPassword, "pass2");
        ((CheckBox) login.findViewById(R.id.chkBoxSavePassword)).setChecked(true);
        Stand.click(login, R.id.btnLogin);
        Stand.next(TopSearchActivity.class);

        // A new launch must fill both fields from what the checked save-password box kept.
        Stand.launch();
        LoginActivity again = Stand.next(LoginActivity.class);
        assertEquals("member2", ((EditText) again.findViewById(R.id.txtLoginID)).getText().toString());
        assertEquals("pass2", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void homeShowsHoldDatesAnnouncementsAndBanners() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        assertEquals("2026/12/18 10:00 Watches", ((TextView) home.findViewById(R.id.kaisai1Txt)).getText().toString());
        ListView announce = home.findViewById(R.id.lvAnnounce);
        // Announcements arrive after the home screen is shown, so the test polls until both
        // entries are listed.
        Stand.await(() -> announce.getAdapter() != null && announce.getAdapter().getCount() == 2);
        assertTrue(announce.getAdapter().getItem(0).toString().contains("18 December"));
        ViewPager pager = home.findViewById(R.id.pager);
        Stand.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.indicator).isShown());
    }

    @Test
    public void bannerTouchOpensItsPageOnce() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        ViewPager pager = home.findViewById(R.id.pager);
        Stand.await(() -> pager.getAdapter() != null);
        // Down, move and up at the same point within 50 ms make a tap and not a swipe. One view
        // intent must start, and no second one.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, action, 10, 10, 0));
        }
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void helpOpensAndLogoffFromSettingsReturnsToLogin() throws Exception {
        TopSearchActivity home = Stand.home("member2", "pass2");
        Stand.click(home, R.id.btnHelp);
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        help.dismiss();

        Stand.click(home, R.id.btnMainMenuSetting);
        View logoff = Stand.next(SettingsActivity.class).findViewById(R.id.btnLogoff);
        long now = SystemClock.uptimeMillis();
        // Log off is driven by a down and up pair at the button's centre. Idling the main looper
        // then runs what the touch posted before the test looks for the login screen.
        float x = logoff.getWidth() / 2f, y = logoff.getHeight() / 2f;
        logoff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        logoff.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Stand.next(LoginActivity.class);
    }
}
