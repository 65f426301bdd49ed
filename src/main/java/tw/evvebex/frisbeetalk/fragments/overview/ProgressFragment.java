/*
 * Progress overlay that only supplies its layout and returns no button ids, so it declares no
 * clickable buttons of its own.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

public class ProgressFragment extends BaseOverviewFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_progress;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ };
    }
}
