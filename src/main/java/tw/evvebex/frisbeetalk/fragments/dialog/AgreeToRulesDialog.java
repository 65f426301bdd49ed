/*
 * Confirmation dialog that keeps all of ConfirmDialog's setup and click handling and only swaps in
 * the agree-to-rules layout.
 */
package tw.evvebex.frisbeetalk.fragments.dialog;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;

import tw.evvebex.frisbeetalk.R;

@SuppressLint("ValidFragment")
public class AgreeToRulesDialog extends ConfirmDialog {

    public AgreeToRulesDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() { return R.layout.dialog_fragment_confirm_agree_to_rules; }

}
