package cybevex.auction.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The byte limit of a field: counted in Shift-JIS bytes, and none when no limit is given. */
@RunWith(RobolectricTestRunner.class)
public class LimitedEditTextTest {

    @Test
    public void limitKeepsTheTextWithinItsBytes() {
        Context context = RuntimeEnvironment.getApplication();
        LimitedEditText free = new LimitedEditText(context);
        free.setText("abc");
        assertEquals("abc", free.getText().toString());

        LimitedEditText field = new LimitedEditText(context,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "4").build());
        field.setText("abc");
        field.getText().append("\u3042"); // two bytes, one past the limit
        assertEquals("abc", field.getText().toString());
        field.getText().append("d");
        field.getText().delete(3, 4);
        field.getText().append("e"); // below the limit again after the deletion
        assertEquals("abce", field.getText().toString());
    }
}
