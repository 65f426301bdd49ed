/*
 * Abstract picker cover. Subclasses supply the mode through getSelectedItem and assign the picker
 * field. The done button sends that mode and the picker's selections to the listener's
 * onPickerDone. The close button, and any click made while no listener is set, goes to the base
 * handler.
 */
package tw.evvebex.frisbeetalk.fragments.overview.base;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import java.io.Serializable;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.views.LBPickerDrumView;

/**
 * Drum picker cover. Done hands the mode and the drums' selections to the listener.
 */
public abstract class PickerDrumFragment extends BaseOverviewFragment {

    public enum PickerDrumMode { PROFILE_LABEL, SEARCH }

    public interface PickerDrumListener extends InputFragment.OnSubmitListener {
        void onPickerDone(Serializable mode, List<Integer> selected);
    }

    /**
     * Null here; a subclass must assign it before done is clicked, since onClick dereferences it.
     */
    protected LBPickerDrumView picker = null;

    /** The mode handed to the listener with the selections. */
    protected abstract Serializable getSelectedItem();

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_picker_drum;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button, R.id.picker_drum_done_button };
    }

    public PickerDrumFragment setListener(PickerDrumListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The mode and selections are read at click time, so they reflect the subclass and drums
        // at that moment.
        if (listener != null && view.getId() == R.id.picker_drum_done_button) {
            ((PickerDrumListener) listener).onPickerDone(getSelectedItem(), picker.getSelectedItems());
            // Returning keeps the done click from also submitting through the base.
            return;
        }
        super.onClick(view);
    }
}
