/*
 * Builds the plate keyboard over eight text cells and presses keys by their labels. It checks how
 * the cursor fills cells, overwrites the last allowed cell, and steps back on delete. It also
 * checks that moving the cursor to a chosen cell makes deletes clear backward from there. Finally
 * it checks that the keyboard view is shown on toggle and hidden on hide.
 */
package com.jalnefen.charging.view.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceKeyboardTest {

    /**
     * Shared with press(), which looks up keys on whatever keyboard the view is showing at that
     * moment.
     */
    private KeyboardView keyboardView;
    private LicenceKeyboard keyboard;

    @Test
    public void keysFillTheCellsUpToTheMaxIndexAndDeleteStepsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboardView = new KeyboardView(activity, null);
        // The view starts GONE, so the later VISIBLE check proves that toggleIndex shows it.
        keyboardView.setVisibility(View.GONE);
        // Eight cells but a max index of 6: cell 7 is never written. text() joins all eight cells,
        // and empty ones add nothing.
        TextView[] cells = new TextView[8];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(activity);
        }
        keyboard = new LicenceKeyboard(activity, keyboardView, cells);
        keyboard.setMaxIndex(6);

        keyboard.toggleIndex(0);
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        press("粤");
        press("B");
        for (String k : new String[]{"1", "2", "3", "4", "5", "6"}) {
            press(k);
        }
        // Cells 0 and 1 hold 粤 and B, and digits 1 to 5 fill cells 2 to 6. The 6 then replaces the
        // 5 in cell 6, because the cursor does not move past index 6.
        assertEquals("粤B12346", text(cells));

        press("删除");
        press("删除");
        // Each delete clears the cell at the cursor and steps back: first cell 6, then cell 5. The
        // 7 then lands in cell 5.
        assertEquals("粤B123", text(cells));
        press("7");
        assertEquals("粤B1237", text(cells));

        keyboard.toggleIndex(1);
        // With the cursor moved to cell 1, the deletes clear B and then 粤, leaving the digits in
        // cells 2 to 5.
        press("删除");
        press("删除");
        assertEquals("1237", text(cells));
        // press() finds 京 only if the keyboard shown now has that key.
        press("京");
        assertEquals("京", cells[0].getText().toString());

        keyboard.hideKeyboard();
        assertEquals(View.GONE, keyboardView.getVisibility());
    }

    /** Presses the key with this label on the keyboard now shown; a missing key fails the test. */
    private void press(String label) {
        // Keys are matched on their label text, and the key's first code is passed as the primary
        // code.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                keyboard.onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static String text(TextView[] cells) {
        StringBuilder s = new StringBuilder();
        for (TextView cell : cells) {
            s.append(cell.getText());
        }
        return s.toString();
    }
}
