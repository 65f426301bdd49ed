/*
 * Block menu overlay whose report-and-block, block and cancel buttons become BlockOption values
 * passed to a BlockMenuListener. The layout and button ids are handed to the base overview
 * fragment through the overridden getters. The listener must be set through setListener before
 * clicks are translated.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

public class BlockMenuFragment extends BaseOverviewFragment {

    public enum BlockOption { REPORT_AND_BLOCK, BLOCK, CANCEL }

    public interface BlockMenuListener extends InputFragment.OnSubmitListener {
        void onBlockOptionSelected(BlockOption option);
        void onCancel();

        /** Closing the menu is reported as onCancel. */
        @Override
        default void onSubmit() {
            onCancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_block_menu;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.block_menu_report_and_block,
                R.id.block_menu_block,
                R.id.block_menu_cancel
        };
    }

    public BlockMenuFragment setListener(BlockMenuListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, every click goes to the base handler. With one, the base handler is
        // skipped for all buttons.
        if (listener == null) { super.onClick(view); }
        else {
            BlockMenuListener l = (BlockMenuListener) listener;
            switch (view.getId()) {
                case R.id.block_menu_report_and_block:
                    l.onBlockOptionSelected(BlockOption.REPORT_AND_BLOCK);
                    break;
                case R.id.block_menu_block:
                    l.onBlockOptionSelected(BlockOption.BLOCK);
                    break;
                // The default branch catches both the cancel button and the close button, so
                // closing the menu reports BlockOption.CANCEL through onBlockOptionSelected, not
                // onCancel.
                default:
                    l.onBlockOptionSelected(BlockOption.CANCEL);
                    break;
            }
        }
    }
}
