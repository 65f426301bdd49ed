/*
 * Builds a full-screen, untitled dialog from an overridable layout, wires its close, OK and cancel
 * views to this fragment, and fills in the title, message and button texts. setButtonTexts must be
 * called before the dialog is created, because the texts are copied into the views only inside
 * onCreateDialog. A click works out which button was pressed and dismisses the dialog. Only after
 * that does it report the button type to the callback, and only when both are non-null.
 */
package tw.evvebex.frisbeetalk.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.library.fragment.dialog.BaseDialogFragment;

import tw.evvebex.frisbeetalk.R;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends BaseDialogFragment {

    String okButtonText;
    String cancelButtonText;

    public ConfirmDialog (FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutResId());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background lets the layout draw its own frame inside the
        // MATCH_PARENT window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelView   = window.findViewById(R.id.base_dialog_close_button);
        positiveView = window.findViewById(R.id.base_dialog_ok_button_text);
        negativeView = window.findViewById(R.id.base_dialog_cancel_button_text);

        cancelView.setOnClickListener(this);

        // The OK and cancel views are wired only when both exist, so a layout may leave out the
        // pair. Their texts stay null unless setButtonTexts was called.
        if (positiveView != null && negativeView != null) {
            positiveView.setOnClickListener(this);
            negativeView.setOnClickListener(this);
            ((TextView) positiveView).setText(okButtonText);
            ((TextView) negativeView).setText(cancelButtonText);
        }

        TextView title   = (TextView) window.findViewById(R.id.base_dialog_title);
        TextView message = (TextView) window.findViewById(R.id.base_dialog_message);

        title.setText(titleText);
        message.setText(messageText);

        return dialog;

    }

    @Override
    public void onClick(View view) {
        ButtonType type = resolveButtonType(view);
        // The dialog is dismissed before the callback runs. A view that resolves to no button
        // type, or a missing callback, only closes the dialog.
        getDialog().dismiss();
        if (type != null && callback != null) { callback.onButtonClick(type); }
    }

    /**
     * Subclasses override this to swap the layout. Any replacement must still contain the close
     * button, title and message ids, because onCreateDialog uses them without null checks.
     */
    protected int getLayoutResId() { return R.layout.dialog_fragment_confirm; }

    public ConfirmDialog setButtonTexts(String ok, String cancel) {
        okButtonText = ok;
        cancelButtonText = cancel;
        return this;
    }

}
