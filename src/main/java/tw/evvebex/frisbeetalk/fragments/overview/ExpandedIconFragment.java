/*
 * Overlay that shows one icon loaded by URL through Volley's NetworkImageView, with a default
 * drawable chosen from an int. setImage stores the URL and the int before the fragment is
 * attached, and onActivityCreated applies them to the image view it finds in the activity. Only
 * the close button is registered.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;

import com.android.volley.toolbox.NetworkImageView;
import com.app.library.common.VolleyManager;
import com.app.library.fragment.input.InputFragment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.BaseOverviewFragment;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

public class ExpandedIconFragment extends BaseOverviewFragment {

    public interface ExpandedIconListener extends InputFragment.OnSubmitListener {}

    protected String imageUrl = null;
    protected int iconResId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NetworkImageView imageView =
                (NetworkImageView) getActivity().findViewById(R.id.expanded_icon_image_view);
        // The view is looked up in the whole activity. If it is missing, loading is skipped
        // without an error.
        if (imageView != null) {
            // The default image is set before the URL so it is in place before the request starts.
            imageView.setDefaultImageResId(ProfileStore.getDefaultIconRes(iconResId));
            imageView.setImageUrl(imageUrl, VolleyManager.getBitmapCache());
        }
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{ R.id.overview_close_button };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overview_fragment_expanded_icon;
    }

    public ExpandedIconFragment setListener(ExpandedIconListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must be called before onActivityCreated. Later calls change only the fields, not the
     * displayed image.
     */
    public ExpandedIconFragment setImage(String url, int resId) {
        imageUrl = url;
        iconResId = resId;
        return this;
    }
}
