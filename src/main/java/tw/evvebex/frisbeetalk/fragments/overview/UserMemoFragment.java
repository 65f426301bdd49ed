/*
 * Memo cover. When the activity is created, the text given through setMemo is put into the edit
 * field. The save button passes the field's current text to the listener's onMemoSaved. The close
 * button, and any click made while no listener is set, goes to the base handler.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.ICChatRoomListFragment;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

/**
 * Memo about the chat partner. Save hands the edited text to the listener.
 */
public class UserMemoFragment extends BaseOverviewFragment {

    public interface MemoListener extends InputFragment.OnSubmitListener {
        void onMemoSaved(String memo);
    }

    /**
     * Starts empty so setText has a value even without setMemo; setMemo must be called before
     * onActivityCreated to appear in the field.
     */
    protected String memo = "";
    protected ICChatRoomListFragment.ContactInfo contactInfo = null;
    protected EditText editText = null;

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_user_memo;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button, R.id.user_memo_save_button };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editText = (EditText) rootView.findViewById(R.id.user_memo_edit_text);
        // Filled once here; later setMemo calls do not change the field.
        editText.setText(memo);
    }

    public UserMemoFragment setMemo(String memo) {
        this.memo = memo;
        return this;
    }

    /** The partner the memo is about. */
    public UserMemoFragment setChatRoomListener(ICChatRoomListFragment.ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
        return this;
    }

    public UserMemoFragment setListener(MemoListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Hands over the text as edited, while the memo field keeps the value that was set.
        if (listener != null && view.getId() == R.id.user_memo_save_button) {
            ((MemoListener) listener).onMemoSaved(editText.getText().toString());
            // Returning stops the save click from also submitting through the base.
            return;
        }
        super.onClick(view);
    }
}
