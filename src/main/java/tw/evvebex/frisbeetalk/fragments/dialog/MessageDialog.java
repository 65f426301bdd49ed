/*
 * Shows a full-screen, untitled message dialog with a title, a message, a close button and one OK
 * button, and routes both buttons to this fragment's onClick. The built Dialog is kept in a field
 * so that setTitle and setMessage can update its views after creation. During onCreateDialog those
 * setters write the inherited titleText and messageText back into the views. A click dismisses the
 * dialog first, then reports the resolved button type to the callback when both are non-null.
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

public class MessageDialog extends BaseDialogFragment {

    protected Dialog dialog;

    /**
     * Android re-creates fragments through a public no-argument constructor, which this one
     * provides. The other constructor passes the activity to the base class.
     */
    public MessageDialog() { }

    @SuppressLint("ValidFragment")
    public MessageDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Assigned to the field before setTitle and setMessage run below, since both look up their
        // views through it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_message);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancelView   = window.findViewById(R.id.base_dialog_close_button);
        // Here the OK id is the button view itself rather than a text view, and there is no cancel
        // button as there is in ConfirmDialog.
        positiveView = window.findViewById(R.id.base_dialog_ok_button);
        cancelView.setOnClickListener(this);
        positiveView.setOnClickListener(this);

        // Passing the stored texts through the setters writes them back to the same fields and
        // then into the views.
        setTitle(titleText);
        setMessage(messageText);

        return dialog;

    }

    @Override
    public void onClick(View view) {
        ButtonType type = resolveButtonType(view);
        getDialog().dismiss();
        if (type != null && callback != null) { callback.onButtonClick(type); }
    }

    /**
     * Stores the title and sets it on the live view. It works only after onCreateDialog has
     * assigned dialog; before that the field is null.
     */
    public MessageDialog setTitle(String text) {
        titleText = text;
        TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.base_dialog_title);
        titleView.setText(text);
        return this;
    }

    /**
     * Sets the title and message by string id, before the dialog is shown.
     */
    public MessageDialog setTitle(int titleId, int messageId) {
        setTextIds(titleId, messageId);
        return this;
    }

    /**
     * Has the same precondition as setTitle: dialog must already hold the created dialog.
     */
    public MessageDialog setMessage(String text) {
        messageText = text;
        TextView messageView = (TextView) dialog.getWindow().findViewById(R.id.base_dialog_message);
        messageView.setText(text);
        return this;
    }

}
