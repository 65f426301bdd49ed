/*
 * Stand-in for android.support.v7.app.k, an obfuscated name of the support library's dialog fragment
 * (AppCompatDialogFragment). It hands on to the real support DialogFragment: once added, it shows the
 * Dialog from onCreateDialog, and getDialog returns it.
 */
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

public class k extends DialogFragment {
}
