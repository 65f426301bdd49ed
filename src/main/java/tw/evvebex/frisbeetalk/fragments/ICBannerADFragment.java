/*
 * Shows a banner ad in the fragment_ad layout. It gives the ad loader its unit key, the "Banner"
 * type and the fragment's current host activity, and tears down Appodeal ads when the fragment is
 * destroyed.
 */
package tw.evvebex.frisbeetalk.fragments;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.base.BaseADFragment;
import tw.evvebex.frisbeetalk.modules.user.NativeAdLoader;

public class ICBannerADFragment extends BaseADFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_ad;
    }

    @Override
    protected NativeAdLoader createAdUnit() {
        return new NativeAdLoader(getActivity()) {

            @Override
            protected String getAdUnitId() {
                return "YOUR_APPODEAL_APP_KEY";
            }

            @Override
            protected String getAdType() {
                return "Banner";
            }

            @Override
            protected Activity getActivity() {
                // Looked up on every call, so once the fragment is detached this returns null.
                return ICBannerADFragment.this.getActivity();
            }
        };
    }

    @Override
    public void onDestroy() {
        Appodeal.destroy(64);
        super.onDestroy();
    }
}
