/*
 * Keeps a process-wide record of which Activity classes are currently resumed, fed by lifecycle
 * callbacks that the application registers in onCreate. Resume stores a class as ALIVE, while
 * pause and destroy remove it, so the map holds only ALIVE entries. Static queries then return the
 * most recently resumed class, optionally limited to classes whose names start with a
 * subclass-supplied prefix. The callbacks call onLastActivityStopped when an Activity stops while
 * none is resumed.
 */
package com.app.library.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.library.share.AppInfoHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/*
    共通
    AppLifeCycle

 */
public abstract class BaseApplication extends android.support.a.b_2 {

    // 管理している Activity を保持する
    protected static Map<Class, ActivityState> activities = new LinkedHashMap<>();

    /**
     * Set in onCreate; until then isActivityAllowed returns false, so filtered lookups find
     * nothing.
     */
    protected static ActivityCallbacks activityCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        // createCallbacks must return an ActivityCallbacks, or this cast throws
        // ClassCastException.
        activityCallbacks = (ActivityCallbacks)createCallbacks();
        // 各 Activity の ActivityCallbacks をハンドリング
        registerActivityLifecycleCallbacks( activityCallbacks);
        AppInfoHelper.withContext(this );
    }

    protected abstract Application.ActivityLifecycleCallbacks createCallbacks();

    protected static void updateActivityState(Activity activity, ActivityState state) {
        Class cls = activity.getClass();
        switch(state) {
            case ALIVE:
                // Keyed by class, so two live instances of one Activity share a single entry;
                // because pausing removes the entry, a class resumed again is re-inserted at the
                // end of the LinkedHashMap order.
                activities.put(cls, state);
                break;
            default:
                // SLEEP and DEAD both remove the class, so no entry is ever stored with those
                // values.
                activities.remove(cls);
                break;
        }
    }

    /*
        現在アライブな Activity を検索する
     */
    public static Class findAliveActivity(boolean is_filterted) {
        Class ret = null;
        for(Map.Entry<Class, ActivityState> entry : activities.entrySet()) {
            Class cls = entry.getKey();
            ActivityState state = entry.getValue();
            if(is_filterted && isActivityAllowed(cls) == false ) {
                // フィルタ指定時は許可されたクラスのみ対象とする
                continue;
            }
            Log.d("Application", " checkPushStatusByIntent ????? " + cls.getSimpleName() + " = " + state);
            // Later matches overwrite ret, so the result is the last allowed ALIVE class in
            // insertion order, which is the one resumed most recently.
            if(state == ActivityState.ALIVE) {
                ret = cls;
            }
        }
        return ret;
    }

    protected static boolean isActivityAllowed(Class cls) {
        boolean ret = false;
        if( activityCallbacks != null ) {
            ret = activityCallbacks.isWhitelisted(cls);
        }
        return ret;
    }

    public static Class getAliveActivity() {
        return findAliveActivity( true);
    }

    /*
        アライブな Activity があるか
     */
    public static boolean isAnyActivityAlive() {
        Class cls = getAliveActivity();
        // Because the map holds only ALIVE entries, this is true exactly when some whitelisted
        // class is resumed.
        return (cls != null) && activities.containsKey(cls) && activities.get(cls) == ActivityState.ALIVE;
    }

    public enum ActivityState {
        DEAD,
        ALIVE,
        SLEEP,
    }

    /*
        Activity のライフサイクルをハンドリングする
     */
    public abstract static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        // Context を保持する
        protected Context context;

        public ActivityCallbacks(Context context) {
            this.context = context;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.d("Application", "onActivityCreated(): " + activity.getClass().getCanonicalName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d("Application", "onActivityStarted(): " + activity.getClass().getCanonicalName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("Application", "onActivityResumed(): " + activity.getClass().getCanonicalName());
            updateActivityState(activity, ActivityState.ALIVE);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d("Application", "onActivityPaused(): " + activity.getClass().getCanonicalName());
            updateActivityState(activity, ActivityState.SLEEP);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Example: when A starts B, A is paused and removed, B is resumed and stored, and A
            // then stops with B alive, so there is no hook; when the app goes to the background,
            // the pause removes the last entry and the stop that follows fires
            // onLastActivityStopped.
            if (hasAliveActivity() == false ) {
                // 最後の Activity が終了していたらフック
                onLastActivityStopped(activity);
            }
            Log.d("Application", "onActivityStopped(): " + activity.getClass().getCanonicalName());
        }

        protected abstract void onLastActivityStopped(Activity activity);

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.d("Application", "onActivitySaveInstanceState(): " + activity.getClass().getCanonicalName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d("Application", "onActivityDestroyed(): " + activity.getClass().getCanonicalName());
            updateActivityState(activity, ActivityState.DEAD);
        }

        public boolean isWhitelisted(Class<?> cls) {
            boolean ret = false;
            // 動作させるべき Activityのホワイトリスト
            String clsName = cls.getCanonicalName();
            for (String prefix : getWhitelistPrefixes()) {
                // Prefix match on the canonical name: a package name plus a dot admits that
                // package and its subpackages, and an empty prefix array allows nothing.
                if (clsName.startsWith(prefix)) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }

        protected abstract String[] getWhitelistPrefixes();

        protected boolean hasAliveActivity() {
            return activities.containsValue(ActivityState.ALIVE);
        }
    }
}
