/*
 * Checks SafeKeyboard on a bare activity. setUp puts an EditText and an empty LinearLayout into a
 * root layout, builds the keyboard into that layout, attaches it to the field and focuses the
 * field so the keyboard shows. The tests find keys by their labels through a recursive search of
 * the keyboard's views and read the digit row in layout order.
 */
package om.smartdot.mobile.platform.wk.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The password field's safe keyboard: keys type into the field, digits reshuffle, back closes it first. */
@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest {
    /**
     * Holds the keyboard's views; its visibility shows whether the keyboard is open.
     */
    private LinearLayout keyboardPlace;
    private EditText password;
    private SafeKeyboard keyboard;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        password = new EditText(activity);
        keyboardPlace = new LinearLayout(activity);
        root.addView(password);
        root.addView(keyboardPlace);
        activity.setContentView(root);
        // Framework layout and text ids fill the constructor's layout arguments, and the root is
        // passed for both view arguments.
        keyboard = new SafeKeyboard(activity.getApplicationContext(), keyboardPlace, android.R.layout.simple_list_item_1,
                android.R.id.text1, root, root);
        keyboard.putEditText(password);
        // Focus after attaching is what opens the keyboard, and each test's first check relies on
        // it.
        password.requestFocus();
    }

    @Test
    public void typesIntoTheFieldAndBackClosesItFirst() {
        assertEquals(View.VISIBLE, keyboardPlace.getVisibility());
        // Types a, then the caps key so the letters turn upper case, then B and 7; delete then
        // drops the 7, leaving aB.
        key("a").performClick();
        key("大写").performClick();
        key("B").performClick();
        key("7").performClick();
        key("删除").performClick();
        assertEquals("aB", password.getText().toString());

        // While the keyboard shows, stillNeedOptManually(false) is true, so a back press closes
        // the keyboard first; once it is hidden the call returns false.
        assertTrue(keyboard.stillNeedOptManually(false));
        keyboard.hideKeyboard();
        assertFalse(keyboard.stillNeedOptManually(false));
        assertEquals(View.GONE, keyboardPlace.getVisibility());
    }

    @Test
    public void digitRowIsReshuffledEachTimeItOpens() {
        List<String> seen = new ArrayList<>();
        // Six close-and-open cycles. Each row must hold ten distinct digits, and at least two of
        // the six orders must differ, which fails only if every shuffle repeats the same order.
        for (int i = 0; i < 6; i++) {
            password.clearFocus();
            password.requestFocus();
            String row = digitRow();
            assertEquals(10, row.chars().distinct().count());
            if (!seen.contains(row)) {
                seen.add(row);
            }
        }
        assertTrue(seen.size() > 1);
    }

    /**
     * Reads single-digit labels in view order, so the string is the row as laid out.
     */
    private String digitRow() {
        StringBuilder row = new StringBuilder();
        for (Button b : buttons(keyboardPlace)) {
            if (b.getText().toString().matches("\\d")) {
                row.append(b.getText());
            }
        }
        return row.toString();
    }

    /**
     * Returns the first button with exactly this label, or throws an AssertionError if the current
     * layout has none.
     */
    private Button key(String label) {
        for (Button b : buttons(keyboardPlace)) {
            if (b.getText().toString().equals(label)) {
                return b;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Searches depth-first in child order; a Button is taken whole without looking inside it.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
