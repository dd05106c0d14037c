/*
 * Checks the preview request screen as member2. Registering validates the form one missing item at
 * a time, the saved request lands in the backend's preview_requests table, and reopening shows it
 * read-only. open fetches lot 1006's request contents through HTTPService, fills in the login and
 * place, passes the info as an activity parameter from the home screen, and returns the screen
 * that home started. The rule link and the help button are checked for the intent and the dialog
 * they produce.
 */
package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Backend;
import cybevex.auction.HTTPInfo.HTTPService;
import cybevex.auction.HTTPInfo.HTTPServiceCallback;
import cybevex.auction.HTTPInfo.PreviewRequestInfo;
import cybevex.auction.R;
import cybevex.auction.Stand;
import cybevex.auction.dialog.HelpDialog;

/**
 * A preview request on a lot. Nothing in the app starts the screen; it is started as its code
 * expects, with the PreviewRequestInfo that RCAGetRequestContents answers for the lot, given the
 * login and place the request was made with (the reply does not carry them).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRequestTest {

    private Backend backend;
    /**
     * The signed-in home screen, from which open starts each preview screen.
     */
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    @SuppressWarnings("unchecked")
    private PreviewRequestActivity open() {
        // A one-element array lets the callback hand its list back to this method.
        List<PreviewRequestInfo>[] got = new List[1];
        new HTTPService(new HTTPServiceCallback() {
            public void onSucessfully(Object result) { got[0] = (List<PreviewRequestInfo>) result; }
            // A failure leaves got[0] null, so the wait below never sees a list.
            public void onFailed(int code) { }
        }).getPreviewRequestContent("1", "112", "1006", "member2");
        Stand.await(() -> got[0] != null);
        // The first entry is the request for lot 1006.
        PreviewRequestInfo info = got[0].get(0);
        info.setLoginID("member2");
        info.setPlaceID("1");
        // The info is stored as a parameter before the screen starts, so it is there when the
        // screen opens.
        home.setActivityParam("PreviewRequestInfo", info);
        home.showActivity(PreviewRequestActivity.class);
        return Stand.next(PreviewRequestActivity.class);
    }

    private static String text(PreviewRequestActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void register(PreviewRequestActivity screen) {
        Stand.click(screen, R.id.btnRegisterPreviewRequest);
    }

    @Test
    public void registeringChecksTheFormKeepsThePersonalFieldsAndTheRequestThenOpensReadOnly() {
        PreviewRequestActivity screen = open();
        assertEquals("1006", text(screen, R.id.lblItemNoVal));
        assertEquals(backend.table("lots").find("ItemNo", "1006").get("ItemName"), text(screen, R.id.lblCarNameVal));
        // Each registration names the first missing item, in this order: person name, a phone
        // number, then a checkbox. Each step below fills only what the last alert named.
        register(screen);
        assertEquals(screen.getString(R.string.register_preview_request_no_person_name), Screens.next());
        Screens.ok();
        Stand.type(screen, R.id.txtPersonNameVal, "Ichiro Tanaka");
        register(screen);
        assertEquals(screen.getString(R.string.register_preview_request_no_tel), Screens.next());
        Screens.ok();
        // Only TEL2 is filled, and the check accepts it as the phone number.
        Stand.type(screen, R.id.txtTel2Val, "03-1234-5678");
        register(screen);
        assertEquals(screen.getString(R.string.register_preview_request_no_checkbox), Screens.next());
        Screens.ok();
        ((CheckBox) screen.findViewById(R.id.cbEngineFlag)).setChecked(true);
        register(screen);
        // A confirm comes first; pressing OK sends the request, and a second alert gives the
        // result.
        assertEquals(screen.getString(R.string.register_preview_request_message_confirm_dialog), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.register_preview_request_success), Screens.next());
        Screens.ok();

        Map<String, String> stored = backend.table("preview_requests").find("ItemNo", "1006");
        assertEquals("Ichiro Tanaka", stored.get("PersonName"));
        // The untouched first TEL is stored empty.
        assertEquals("", stored.get("TEL"));
        assertEquals("03-1234-5678", stored.get("TEL2"));
        // Checkboxes are stored as 1 when ticked and 0 when not.
        assertEquals("1", stored.get("EngineFlag"));
        assertEquals("0", stored.get("OutsideFlag"));

        // Reopening fetches the contents again, which now include the saved request.
        screen = open();
        assertEquals("Ichiro Tanaka", text(screen, R.id.txtPersonNameVal));
        assertTrue(((CheckBox) screen.findViewById(R.id.cbEngineFlag)).isChecked());
        assertFalse(screen.findViewById(R.id.txtPersonNameVal).isEnabled());
        assertFalse(screen.findViewById(R.id.cbEngineFlag).isEnabled());
        assertFalse(screen.findViewById(R.id.btnRegisterPreviewRequest).isEnabled());
    }

    @Test
    public void theRulePageAndTheHelpOpen() {
        PreviewRequestActivity screen = open();
        Stand.click(screen, R.id.btnRuleURL);
        Stand.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent rule = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rule.getAction());
        // The rule page is opened as a VIEW intent at the configured address.
        assertEquals("http://127.0.0.1:8090/web/preview_rule.html", rule.getDataString());

        Stand.click(screen, R.id.btnHelp);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog shows with content rows inside textContent.
        assertTrue(help instanceof HelpDialog && help.isShowing());
        assertTrue(((ViewGroup) help.findViewById(R.id.textContent)).getChildCount() > 0);
    }
}
