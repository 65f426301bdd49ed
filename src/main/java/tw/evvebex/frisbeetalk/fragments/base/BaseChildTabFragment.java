package tw.evvebex.frisbeetalk.fragments.base;

import android.view.View;

import com.app.library.fragment.SelectableFragment;

import java.util.List;

/**
 * Two-tab switcher inside a tab. The tab buttons are bound when the activity is created, and each
 * change of selection calls the update hooks.
 */
public abstract class BaseChildTabFragment extends SelectableFragment {

    /** The bound tab buttons, in the order of getTabButtonIds. */
    protected List<View> tabViews = itemViews;
    protected List<View> tabButtons = itemViews;

    protected abstract int[] getTabButtonIds();

    /** Hook run on every change of selection. */
    protected void updateTabState() { }

    /** Hook run on every change of selection. */
    protected void updateTabs() { }

    @Override
    protected int[] getItemIds() {
        return getTabButtonIds();
    }

    @Override
    protected void onSelectionChanged() {
        updateTabState();
        updateTabs();
    }

    @Override
    protected int getClickCycle() {
        return 1;
    }

    public int getTabCount() {
        return getItemCount();
    }

    public int getCurrentTab() {
        return getSelectedIndex();
    }
}
