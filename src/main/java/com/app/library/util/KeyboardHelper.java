/*
 * Hides an activity's soft keyboard through InputMethodManager, using the window token of
 * whichever view it can find in that activity's window.
 */
package com.app.library.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** ソフトキーボードの操作. */
public class KeyboardHelper {

    /** Hides the soft keyboard of the activity's focused window. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the token of the same window.
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
