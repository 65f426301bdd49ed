/*
 * Offers key events, BACK included, to a settable OnKeyListener before the input method sees them.
 * A true return from the listener consumes the event; otherwise the EditText's own pre-IME
 * handling runs.
 */
package com.app.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that hands key events to a listener before the IME handles them (BACK included).
 */
public class LBImeInterceptEditText extends EditText {

    private View.OnKeyListener onKeyPreImeListener;

    public LBImeInterceptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(View.OnKeyListener listener) {
        this.onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener is given this view as the source, so one listener can serve several fields.
        if (onKeyPreImeListener != null && onKeyPreImeListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
