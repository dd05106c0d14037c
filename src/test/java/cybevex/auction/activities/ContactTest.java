package cybevex.auction.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;

/**
 * A question on a lot, from the screen the detail's question row opens; the detail is started as
 * its caller starts it: the lot's box numbers, place and session, then showActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private Backend backend;
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    private ContactActivity open(String boxNo, String boxSubNo) {
        home.setActivityParam("boxNo", boxNo);
        home.setActivityParam("boxSubNo", boxSubNo);
        home.setActivityParam("placeId", "1");
        home.setActivityParam("sessionNo", "112");
        home.showActivity(ContactActivity.class);
        ContactActivity screen = Stand.next(ContactActivity.class);
        Stand.await(() -> !screen.progressDialog.isShowing());
        return screen;
    }

    private static String text(ContactActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void askAfterTheConfirmThenSeeTheAnswerAndItsDate() {
        ContactActivity screen = open("102", "3");
        assertEquals("102-3", text(screen, R.id.lblBoxNo));
        Stand.type(screen, R.id.txtContact, "  ");
        Stand.click(screen, R.id.btnSubmit);
        assertEquals(screen.getString(R.string.contact_message_confirm_submit_notext_error), Screens.next());
        Screens.ok();

        Stand.type(screen, R.id.txtContact, " Is the strap original? ");
        Stand.click(screen, R.id.btnSubmit);
        assertEquals(screen.getString(R.string.contact_message_confirm_submit), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.contact_message_confirm_submit_success), Screens.next());
        Screens.ok();
        Map<String, String> asked = backend.table("inquiries").find("ItemNo", "1006");
        assertEquals("Is the strap original?", asked.get("Question"));
        assertEquals("", asked.get("Answer"));

        asked.putAll(Map.of("Answer", "Yes, it is the maker's strap.", "AnswerDate", "2026/12/12"));
        screen = open("102", "3");
        assertEquals("2026/12/12", text(screen, R.id.lblUpdateDateValue));
        assertEquals("Is the strap original?", text(screen, R.id.txtContact));
        assertEquals("Yes, it is the maker's strap.", text(screen, R.id.txtAnswer));
        assertEquals(screen.getString(R.string.contact_update_date), text(screen, R.id.lblUpdateDate));
    }

    @Test
    public void anUnansweredQuestionShowsNoDate() {
        ContactActivity screen = open("101", "2");
        assertEquals("Does the audio set come with its remote?", text(screen, R.id.txtContact));
        assertEquals("", text(screen, R.id.txtAnswer));
        assertEquals("", text(screen, R.id.lblUpdateDateValue));
    }
}
