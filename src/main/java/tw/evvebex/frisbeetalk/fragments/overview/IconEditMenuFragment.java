/*
 * Menu overlay for editing a user icon. It maps the camera, gallery and remove buttons to
 * IconEditOption values passed to an IconEditListener. Handled buttons return early. Everything
 * else, including the close button and any click with no listener set, goes to the base class's
 * onClick.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.view.View;

import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;

public class IconEditMenuFragment extends BaseOverviewFragment {

    /**
     * onClick below never produces CANCEL; the close button goes to the base handler instead.
     */
    public enum IconEditOption { CAMERA, GALLERY, REMOVE, CANCEL }

    public interface IconEditListener extends InputFragment.OnSubmitListener {
        void onUserIconClick(IconEditOption option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_icon_edit_menu;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{
                R.id.overview_close_button,
                R.id.icon_edit_camera,
                R.id.icon_edit_gallery,
                R.id.icon_edit_remove
        };
    }

    public IconEditMenuFragment setListener(IconEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            IconEditListener l = (IconEditListener) listener;
            switch (view.getId()) {
                case R.id.icon_edit_camera:
                    l.onUserIconClick(IconEditOption.CAMERA);
                    return;
                case R.id.icon_edit_gallery:
                    l.onUserIconClick(IconEditOption.GALLERY);
                    return;
                case R.id.icon_edit_remove:
                    l.onUserIconClick(IconEditOption.REMOVE);
                    return;
            }
        }
        // Reached for the close button, for unmatched ids, and whenever no listener is set.
        super.onClick(view);
    }
}
