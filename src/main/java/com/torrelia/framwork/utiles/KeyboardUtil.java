/*
 * Hides or shows the soft keyboard through InputMethodManager. Hiding needs an Activity to find a
 * window token, while showing first makes the given field focusable and focused, then asks for the
 * keyboard on a later pass of the field's message queue.
 */
package com.torrelia.framwork.utiles;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Soft-keyboard show/hide. */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /** Hides the keyboard of the activity's focused view (or its window). */
    public static void hideKeyboard(Context context) {
        // A context that is not an Activity, null included, returns without hiding, since
        // getCurrentFocus and the window exist only on an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still names the activity's window, so the
        // keyboard can be hidden anyway.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /** Focuses the field and shows the keyboard for it. */
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // The flags are set before requestFocus so that a field declared non-focusable can still
        // take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Posting defers the request until the view's queue runs it, after the focus change
            // above has been handled.
            editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }
}
