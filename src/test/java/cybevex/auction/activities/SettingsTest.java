/*
 * Robolectric tests that sign in as member2 before each test, open settings screens from the home
 * screen, and check what they show against the backend's members and applogs tables. The open
 * helper clicks a button, takes the screen that opened and waits for its progress dialog to close.
 * Saved choices are checked by polling the member's row, because the save finishes after the click
 * returns. The word helper reads a string under a given locale, so the labels can be compared
 * while the language test switches the app's language.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;
import cybevex.auction.Stand;

/** The settings menu's screens and My Page, for member2 (Japanese, no pushes, auction flag 1). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Backend backend;
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    private SettingsActivity settings() {
        Stand.click(home, R.id.btnMainMenuSetting);
        return Stand.next(SettingsActivity.class);
    }

    private <T extends BaseActivity> T open(BaseActivity from, int button, Class<T> screen) {
        Stand.click(from, button);
        T opened = Stand.next(screen);
        // Waits until the opened screen's progress dialog has closed, so the assertions that
        // follow see what the screen loaded and not its empty first state.
        Stand.await(() -> !opened.progressDialog.isShowing());
        return opened;
    }

    private Map<String, String> member() {
        // Looks the row up again on every call, so a polling await sees a value stored after the
        // click.
        return backend.table("members").find("LoginID", "member2");
    }

    /**
     * Resolves the string in a context built for the given locale, so the answer does not depend
     * on the app's current language.
     */
    private static String word(int id, Locale locale) {
        Configuration config = new Configuration();
        config.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    private static String text(BaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void termsAreReadOnlyAndTheKeptLogsAreSent() {
        SettingsActivity settings = settings();
        AgreementActivity terms = open(settings, R.id.btnShowAgreement, AgreementActivity.class);
        // Terms opened from settings hide the agreement area. On a first login the same screen
        // shows it.
        assertEquals(View.GONE, terms.findViewById(R.id.douiArea).getVisibility());
        assertEquals(RealLuceAuctionApplication.getConfiguration("agreement_url"),
                shadowOf((WebView) terms.findViewById(R.id.keiyakuArea)).getLastLoadedUrl());

        Stand.click(terms, R.id.btnBack);
        SendLogActivity logs = open(settings, R.id.btnShowLogSetting, SendLogActivity.class);
        Stand.click(logs, R.id.btnSendLog);
        // Sending first shows a confirmation message; only after it is confirmed does the success
        // message follow.
        assertEquals(logs.getString(R.string.sendlog_msg_content), Screens.next());
        Screens.ok();
        assertEquals(logs.getString(R.string.sendlog_success_content), Screens.next());
        Map<String, String> sent = backend.table("applogs").find("LoginID", "member2");
        // The sent log includes the login-button entry recorded by the sign-in in setUp.
        assertTrue(sent.get("InfoLog").contains("[LoginScreen] LoginButton Pressed"));
    }

    @Test
    public void pushAndAuctionSettingsShowTheStoredFlagAndStoreTheChoice() {
        SettingsActivity settings = settings();
        PushSettingActivity push = open(settings, R.id.btnPushSetting, PushSettingActivity.class);
        assertTrue(((RadioButton) push.findViewById(R.id.btnDeny)).isChecked());
        Stand.click(push, R.id.btnOK);
        // FavoriteFlg goes from the stored no-push state to "1"; polling covers the delay before
        // the save reaches the table.
        Stand.await(() -> "1".equals(member().get("FavoriteFlg")));
        Stand.click(push, R.id.btnBack);
        // A freshly opened push screen shows the stored choice, so it reads the flag back rather
        // than keeping the last click.
        push = open(settings, R.id.btnPushSetting, PushSettingActivity.class);
        assertTrue(((RadioButton) push.findViewById(R.id.btnOK)).isChecked());

        Stand.click(push, R.id.btnBack);
        AucSettingActivity auction = open(settings, R.id.btnAucSetting, AucSettingActivity.class);
        assertTrue(((RadioButton) auction.findViewById(R.id.btnDeny)).isChecked());
        Stand.click(auction, R.id.btnOK);
        // Choosing OK on the auction screen stores AucFlg "0", while OK on the push screen stores
        // FavoriteFlg "1".
        Stand.await(() -> "0".equals(member().get("AucFlg")));
    }

    @Test
    public void pushChoiceTheServerDidNotTakeIsNotShown() {
        PushSettingActivity push = open(settings(), R.id.btnPushSetting, PushSettingActivity.class);
        // With the backend stopped, the save fails with the connection error, and the button the
        // user pressed must stay unchecked.
        backend.stop();
        Stand.click(push, R.id.btnOK);
        assertEquals(push.getString(R.string.error_message_xml_connect_gateway), Screens.next());
        assertFalse(((RadioButton) push.findViewById(R.id.btnOK)).isChecked());
    }

    @Test
    public void languageSwitchesTheWordsAndStaysSo() throws Exception {
        SettingsActivity settings = settings();
        // member2 starts in Japanese, so the settings label is the Japanese string.
        assertEquals(word(R.string.settings_language, Locale.JAPANESE), text(settings, R.id.btnLanguageSetting));
        LanguageSettingActivity language = open(settings, R.id.btnLanguageSetting, LanguageSettingActivity.class);
        // On this screen btnOK stands for the current Japanese setting, and btnDeny switches to
        // English, which stores LanguageFlg "1".
        assertTrue(((RadioButton) language.findViewById(R.id.btnOK)).isChecked());
        Stand.click(language, R.id.btnDeny);
        // The open screen is relabelled in English as soon as the choice is clicked.
        assertEquals(word(R.string.language_setting_title, Locale.ENGLISH), text(language, R.id.lblScreenTitle));
        assertEquals(word(R.string.language_setting_Description, Locale.ENGLISH), text(language, R.id.descriptionTxt));
        Stand.await(() -> "1".equals(member().get("LanguageFlg")));

        Stand.click(language, R.id.btnBack);
        settings = Stand.next(SettingsActivity.class);
        assertEquals(word(R.string.settings_language, Locale.ENGLISH), text(settings, R.id.btnLanguageSetting));
        // A fresh login reads the stored LanguageFlg, so the settings label stays English.
        home = Stand.home("member2", "pass2");
        assertEquals(word(R.string.settings_language, Locale.ENGLISH), text(settings(), R.id.btnLanguageSetting));
        // Makes sure the two locales really differ; if they did not, the English checks above
        // would pass without proving anything.
        assertFalse(word(R.string.settings_language, Locale.ENGLISH).equals(word(R.string.settings_language, Locale.JAPANESE)));
    }

    @Test
    public void myPageOpensTheSettlementOfTheChosenDate() throws Exception {
        MyPageActivity page = open(home, R.id.btnMyPage, MyPageActivity.class);
        // The date field starts with the first hold date in the app's system info.
        assertEquals(RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(0), text(page, R.id.kaisaibiSearchTxt));
        Stand.click(page, R.id.selectBtn);
        ListView dates = page.findViewById(R.id.kaisaibiList);
        // Clicking position 1 of the list picks the second hold date, which then replaces the
        // first in the field.
        dates.performItemClick(dates.getAdapter().getView(1, null, dates), 1, 1);
        assertEquals(RealLuceAuctionApplication.systemInfo.getKaisaibiList().get(1), text(page, R.id.kaisaibiSearchTxt));
        Stand.click(page, R.id.seisanLink);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://127.0.0.1:8090/web/mypage.html?session=111&key="));
        // The key parameter is 64 characters long.
        assertEquals(64, browser.getData().getQueryParameter("key").length());
        // Fetches the settlement page from the backend, which builds it from its tables. The
        // assertion message is the page itself, so a failure shows what came back.
        String settlement = new String(new URL(browser.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(settlement, settlement.contains("<td>206-1</td>") && settlement.contains("Total</td><td>45,000</td>"));
    }
}
