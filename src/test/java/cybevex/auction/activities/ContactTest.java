/*
 * Walks through asking a question about a lot, starting from the question row of the lot's detail
 * screen, under Robolectric, with the backend taken from Stand. setUp logs in and keeps the home
 * screen, and the helpers go from home to a list, then to a detail, then to the question screen.
 * The first test checks that a blank question is refused. It then checks that a padded question is
 * stored trimmed with an empty answer. Finally it writes an answer into the backend row and
 * reopens the screen to see the answer and its date.
 */
package cybevex.auction.activities;

import static cybevex.auction.activities.LotScreens.text;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;
import cybevex.auction.R;
import cybevex.auction.Stand;

/** A question on a lot, from the screen the question row of the lot's detail opens. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Gives the tests direct access to backend tables, for reading stored questions and writing
     * answers.
     */
    private Backend backend;
    private TopSearchActivity home;

    @Before
    public void setUp() throws Exception {
        // setUp takes the backend before logging in, so the home screen below talks to it.
        backend = Stand.backend();
        home = Stand.home("member2", "pass2");
    }

    /** The detail of a lot of the list a home button opens. */
    private ItemDetailActivity detail(int button, String box) {
        // The box must be in the list: indexOf gives -1 for a missing box, and that -1 would be
        // passed on as the position.
        ItemsActivity items = LotScreens.openList(home, button);
        return LotScreens.detail(items, LotScreens.boxes(items).indexOf(box));
    }

    private static ContactActivity open(ItemDetailActivity detail) {
        // Row 21 is the question row; tap asserts that its button is shown and enabled before
        // clicking it.
        LotScreens.tap(detail, 21);
        // settled waits until the progress dialog is gone, so any earlier question and answer are
        // already filled in.
        return LotScreens.settled(Stand.next(ContactActivity.class));
    }

    @Test
    public void askAfterTheConfirmThenSeeTheAnswerAndItsDate() {
        ItemDetailActivity detail = detail(R.id.btnTokei, "102-3");
        ContactActivity screen = open(detail);
        assertEquals("102-3", text(screen, R.id.lblBoxNo));
        Stand.type(screen, R.id.txtContact, "  ");
        Stand.click(screen, R.id.btnSubmit);
        assertEquals(screen.getString(R.string.contact_message_confirm_submit_notext_error), Screens.next());
        Screens.ok();

        Stand.type(screen, R.id.txtContact, " Is the strap original? ");
        Stand.click(screen, R.id.btnSubmit);
        // Sending takes two dialogs: a confirmation, and after it is accepted, a success message.
        assertEquals(screen.getString(R.string.contact_message_confirm_submit), Screens.next());
        Screens.ok();
        assertEquals(screen.getString(R.string.contact_message_confirm_submit_success), Screens.next());
        Screens.ok();
        // In this data, lot 1006 is the one behind box 102-3.
        Map<String, String> asked = backend.table("inquiries").find("ItemNo", "1006");
        assertEquals("Is the strap original?", asked.get("Question"));
        assertEquals("", asked.get("Answer"));
        // After the question is sent, the detail reloads its rows and shows row 21 as unanswered.
        assertEquals(screen.getString(R.string.contact_unanswered), LotScreens.value(LotScreens.shown(detail, null), 21));

        // asked is the backend's own row, so putting the answer and date into it is what the
        // reopened screen reads.
        asked.putAll(Map.of("Answer", "Yes, it is the maker's strap.", "AnswerDate", "2026/12/12"));
        screen = open(detail);
        assertEquals("2026/12/12", text(screen, R.id.lblUpdateDateValue));
        assertEquals("Is the strap original?", text(screen, R.id.txtContact));
        assertEquals("Yes, it is the maker's strap.", text(screen, R.id.txtAnswer));
        // Once there is an answer, the date label switches to the update-date text.
        assertEquals(screen.getString(R.string.contact_update_date), text(screen, R.id.lblUpdateDate));
    }

    @Test
    public void anUnansweredQuestionShowsNoDate() {
        // Lot 101-2 starts with a question that has no answer yet.
        ContactActivity screen = open(detail(R.id.btnKaden, "101-2"));
        assertEquals("Does the audio set come with its remote?", text(screen, R.id.txtContact));
        assertEquals("", text(screen, R.id.txtAnswer));
        assertEquals("", text(screen, R.id.lblUpdateDateValue));
    }
}
