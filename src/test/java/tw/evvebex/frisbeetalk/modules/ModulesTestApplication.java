package tw.evvebex.frisbeetalk.modules;

import android.app.Application;

import com.app.library.common.AppContext;
import com.app.library.share.AppInfoHelper;

import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.LoginTracker;
import tw.evvebex.frisbeetalk.modules.user.ProfileStore;

/** The part of ICApplication's start-up that the modules need, until ICApplication compiles. */
public class ModulesTestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfoHelper.withContext(this);
        AppContext.getInstance().setContext(this);
        PreferenceHelper.attach(this);
        LoginTracker.getInstance().setContext(this);
        ProfileStore.getInstance().attach(this);
        PrefsManager.getInstance().init(this);
    }
}
