package tw.evvebex.frisbeetalk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.PasscodeLockMenuFragment;
import tw.evvebex.frisbeetalk.fragments.overview.SearchIdFragment;
import tw.evvebex.frisbeetalk.fragments.overview.SearchPickerFragment;
import tw.evvebex.frisbeetalk.fragments.overview.UserMemoFragment;
import tw.evvebex.frisbeetalk.fragments.overview.WithdrawalFragment;
import tw.evvebex.frisbeetalk.fragments.overview.base.PickerDrumFragment;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;

/** Each cover hands its result to its listener. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCoversTest extends FragmentTestBase {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void withdrawalConfirmAndCloseReachTheListener() {
        show(new WithdrawalFragment().setListener(new WithdrawalFragment.WithdrawalListener() {
            @Override public void onWithdrawalConfirmed() { results.add("confirmed"); }
            @Override public void onSubmit() { results.add("closed"); }
        }));

        click(R.id.withdrawal_confirm_button);
        click(R.id.overview_close_button);

        // The listener must get the calls in click order: confirm first, then close.
        assertEquals(List.of("confirmed", "closed"), results);
    }

    @Test
    public void passcodeMenuHandsOverTheChosenOption() {
        show(new PasscodeLockMenuFragment().setListener(new PasscodeLockMenuFragment.PasscodeLockMenuListener() {
            @Override public void onUserIconClick(PasscodeLockMenuFragment.PasscodeLockOption option) { results.add(option); }
            @Override public void onSubmit() { results.add("closed"); }
        }));

        click(R.id.passcode_lock_menu_unset);
        click(R.id.passcode_lock_menu_change);

        // Each menu row passes its own option, in the order the rows were clicked.
        assertEquals(List.of(PasscodeLockMenuFragment.PasscodeLockOption.UNSET,
                PasscodeLockMenuFragment.PasscodeLockOption.CHANGE_CODE), results);
    }

    @Test
    public void pickerDoneHandsOverTheModeAndEveryDrum() {
        show(new SearchPickerFragment().setListener(new PickerDrumFragment.PickerDrumListener() {
            @Override public void onPickerDone(Serializable mode, List<Integer> selected) {
                results.add(mode);
                results.add(selected);
            }
            @Override public void onSubmit() { }
        }));

        click(R.id.picker_drum_done_button);

        assertEquals(PickerDrumFragment.PickerDrumMode.SEARCH, results.get(0));
        // No drum was moved before Done, so each of the three drums reports index 0.
        assertEquals(List.of(0, 0, 0), results.get(1));
    }

    @Test
    public void memoEditorHandsOverTheEditedMemo() {
        show(new UserMemoFragment().setMemo("old memo")
                .setChatRoomListener(new ICChatRoomListFragment.ContactInfo())
                .setListener(new UserMemoFragment.MemoListener() {
                    @Override public void onMemoSaved(String memo) { results.add(memo); }
                    @Override public void onSubmit() { results.add("closed"); }
                }));
        EditText input = (EditText) activity.findViewById(R.id.user_memo_edit_text);
        // The memo given by `setMemo` must already be in the edit field when the cover shows.
        assertEquals("old memo", input.getText().toString());

        input.setText("likes hiking");
        click(R.id.user_memo_save_button);

        assertEquals(List.of("likes hiking"), results);
    }

    @Test
    public void searchIdFindsTheUserWithTheTokenAndReportsAnUnknownOne() throws Exception {
        // `other` is the user whose token is searched for; device-a logs in after it.
        ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo other = login("device-b");
        login("device-a");
        final ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo[] found = new ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo[1];
        show(new SearchIdFragment().setListener(new SearchIdFragment.SearchIdListener() {
            @Override public void onClosed() { }
            @Override public void onUserSelected(ICBaseAPIHelper.ICBaseAPIResult.ICUserInfo user) { found[0] = user; }
        }));
        EditText input = (EditText) activity.findViewById(R.id.search_id_edit_text);
        View notFound = activity.findViewById(R.id.search_id_not_found_text_view);

        input.setText("no-such-token");
        click(R.id.search_id_search_button);
        // The search goes through the backend, so the test waits for the not-found text rather
        // than asserting right after the click.
        idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertNull(found[0]);

        input.setText(other.user_token_id);
        click(R.id.search_id_search_button);
        idleUntil(() -> found[0] != null);
        assertEquals(other.id, found[0].id);
        // A successful search must hide the not-found text left visible by the failed search
        // before it.
        assertEquals(View.GONE, notFound.getVisibility());
    }
}
