package tw.evvebex.frisbeetalk.fragments.base;

import android.os.Bundle;
import android.view.View;

import com.app.library.fragment.BaseFragment;

import tw.evvebex.frisbeetalk.modules.user.NativeAdLoader;

/**
 * Ad slot. The subclass supplies the layout and the ad unit; the host shows or hides the slot.
 */
public abstract class BaseADFragment extends BaseFragment {

    protected NativeAdLoader adUnit = null;

    protected abstract NativeAdLoader createAdUnit();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adUnit = createAdUnit();
    }

    public void showBanner() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }
}
