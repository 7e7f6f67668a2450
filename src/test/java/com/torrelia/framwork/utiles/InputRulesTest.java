package com.torrelia.framwork.utiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules of the name and password fields, and the double-tap guard. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    private static EditText field() {
        return new EditText(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nameFieldCountsBytesAndRefusesSpacesAndEmoji() {
        EditText name = field();
        TextInputFilter.setMaxLengthFilter(name, 6);
        name.setText("abcdefgh");
        assertEquals("abcdef", name.getText().toString());

        name.setText("");
        name.append("前门口");   // three bytes each in UTF-8: two fit in six bytes
        assertEquals("前门", name.getText().toString());

        name.setText("ab");
        name.append(" ");
        name.append("x\uD83D\uDE00y");
        assertEquals("abxy", name.getText().toString());
    }

    @Test
    public void nameFieldKeepsTheLetterAfterASymbolAndStaysWithinItsBytes() {
        EditText name = field();
        TextInputFilter.setMaxLengthFilter(name, 6);
        name.append("x\u00A9y");   // the copyright sign is dropped, the letter after it kept
        assertEquals("xy", name.getText().toString());

        name.setText("abcde");
        name.append("前");   // three bytes do not fit in the one byte left
        assertEquals("abcde", name.getText().toString());
    }

    @Test
    public void symbolFilterRejectsAnInsertionWithASymbol() {
        EditText nick = field();
        TextInputFilter.setNoSymbolFilter(nick);
        nick.append("Porch");
        nick.append("cam#2");
        assertEquals("Porch", nick.getText().toString());
    }

    @Test
    public void secondTapWithinASecondIsRapid() throws Exception {
        FastClickChecker.isRapidClick();
        assertTrue(FastClickChecker.isRapidClick());
        Thread.sleep(1100);
        assertFalse(FastClickChecker.isRapidClick());
    }
}
