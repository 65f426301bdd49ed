/*
 * Sets up process-wide services when the application process starts. It starts the Fabric kit,
 * sets the default font, gives shared singletons the application Context, starts session tracking,
 * points camera cropping at ICCropImageActivity and starts the ad SDK. It also supplies an
 * activity tracker that watches only the app's own activities. When the last one stops and none is
 * found alive, the tracker turns PasscodeStore.enabled on.
 */
package tw.evvebex.frisbeetalk.applications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.igaworks.IgawCommon;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICCropImageActivity;
import tw.evvebex.frisbeetalk.modules.PrefsManager;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.LocalPushScheduler;
import tw.evvebex.frisbeetalk.modules.user.LoginTracker;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;
import tw.evvebex.frisbeetalk.modules.user.TalkQuota;

import com.app.library.common.AppContext;
import com.app.library.common.VolleyManager;
import com.app.library.lifecycle.BaseApplication;
import com.app.library.util.CameraHelper;
import com.app.library.util.PasscodeStore;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ICApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new com.b.a.a_2());

        // Runs in Application.onCreate, so the default font is in place before any activity is
        // created.
        initFonts();

        // Setup application context
        AppContext.getInstance().setContext(this);

        VolleyManager.getInstance().init(this);

        // These singletons get the application Context, which lives as long as the process, so
        // holding it does not bind them to any one screen.
        PreferenceHelper.attach(this);
        LoginTracker.getInstance().setContext(this);
        ProfileStore.getInstance().attach(this);
        PrefsManager.getInstance().init(this);

        SearchCounter.getInstance().attach(this);
        TalkQuota.getInstance().attach(this);
        PendingFlags.getInstance().setContext(this);
        LocalPushScheduler.getInstance().setContext(this);

        IgawCommon.autoSessionTracking(this);

        // Crop screens opened through CameraHelper will use ICCropImageActivity.
        CameraHelper.setTargetClass(ICCropImageActivity.class);

        // Setup ads
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String> map = sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID", "YOUR_MOBVISTA_API_KEY");
        sdk.init(map, this);
    }

    @Override
    protected Application.ActivityLifecycleCallbacks createCallbacks() {
        // BaseApplication gets its lifecycle callbacks through this factory method, so subclasses
        // can swap in another tracker.
        return new ActivityTracker(this);
    }

    protected void initFonts() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/C4_Beogo_L-2.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public static class ActivityTracker extends ActivityCallbacks {

        public ActivityTracker(Context context) {
            super(context);
        }

        @Override
        protected String[] getWhitelistPrefixes() {
            // Only activities whose names start with the package name plus ".activities" are
            // tracked, e.g. "x.y.activities" for package x.y.
            return new String[] {context.getPackageName() + ".activities"};
        }

        @Override
        protected void onLastActivityStopped(Activity activity) {
            // findAliveActivity may return null, and the class must also be in the activities map
            // with state ALIVE; if any of these checks fails, the flag below is set.
            Class currentActivity = findAliveActivity(false);
            boolean isAlive = currentActivity != null
                    && activities.containsKey(currentActivity)
                    && activities.get(currentActivity) == ActivityState.ALIVE;
            if(!isAlive){
                // This tracker only ever sets the flag to true and never clears it.
                PasscodeStore.enabled = true;
            }
        }

    }
}
