package tw.evvebex.frisbeetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Plays the Android host for the app under Robolectric: starts the backend stand-in, launches the
 * launcher intent, and keeps a back stack of activities, starting the activities the app starts
 * (singleTop and CLEAR_TOP as the manifest and flags say), finishing those that finish and handing
 * their results back.
 */
public class AppHost {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public final BackendServer server;
    private final List<Entry> stack = new ArrayList<>();
    /** The intents for other apps' screens the app started, in order. */
    public final List<Intent> external = new ArrayList<>();

    public AppHost() throws Exception {
        server = BackendServer.start();
    }

    /** Closes the screens still open (the tracked-activity state is static) and the server. */
    public void stop() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the app the way the launcher does and lets it settle. */
    public Activity launch() {
        return launch(launcherIntent());
    }

    /** Starts the app with this intent (a notification's tap, or a screen opened by an explicit intent) and lets it settle. */
    public Activity launch(Intent intent) {
        start(intent, -1);
        settle();
        return top();
    }

    /** Launches the app and, on the first start, agrees to the rules as a user does: Home is on top. */
    public Activity launchHome() {
        return launchHome(launcherIntent());
    }

    public Activity launchHome(Intent intent) {
        if (launch(intent) instanceof tw.evvebex.frisbeetalk.activities.ICRulesActivity) {
            top().findViewById(tw.evvebex.frisbeetalk.R.id.header_back_button).performClick();
            settle();
            org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .findViewById(tw.evvebex.frisbeetalk.R.id.base_dialog_ok_button_text).performClick();
            settle();
        }
        return top();
    }

    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The user leaves the app (home button): the top screen pauses and stops. */
    public void leave() {
        stack.get(stack.size() - 1).controller.pause().stop();
    }

    /** The user comes back to the app left with leave(). */
    public void comeBack() {
        stack.get(stack.size() - 1).controller.restart().resume().postResume();
        settle();
    }

    /** Runs the app's service that the manifest registers for this intent, as the system does. */
    @SuppressWarnings("unchecked")
    public void startService(Intent intent) {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0).serviceInfo.name;
        try {
            Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
                    .create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        return (T) top();
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    /** The user leaves the app (the home button): the top screen pauses and stops. */
    public void background() {
        stack.get(stack.size() - 1).controller.pause().stop();
        settle();
    }

    /** The user comes back to the app: the top screen restarts and resumes. */
    public void foreground() {
        stack.get(stack.size() - 1).controller.restart().resume().postResume();
        settle();
    }

    /** Idles the main looper, starting and finishing activities, until the app is quiet for a while. */
    public void settle() {
        settleUntil(() -> false, 1500);
    }

    /** Like settle, but returns as soon as the condition holds (or after ten seconds). */
    public void settleUntil(BooleanSupplier done) {
        settleUntil(done, 10000);
    }

    private void settleUntil(BooleanSupplier done, long quietOrMaxMillis) {
        long end = System.currentTimeMillis() + Math.max(quietOrMaxMillis, 10000);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // The looper's clock moves with the real time spent, so delayed work (layout frames,
            // timers) runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            busy |= pump();
            if (done.getAsBoolean()) {
                return;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietOrMaxMillis) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Handles started and finished activities once; true when anything happened. */
    private boolean pump() {
        boolean changed = false;
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(started.intent, started.requestCode);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finish(i);
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            external.add(intent);
            return; // another app's screen (store, browser, share target): not run here
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int existing = indexOf(type);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = isSingleTop(component);
        if (existing >= 0 && (clearTop || (singleTop && existing == stack.size() - 1))) {
            // The screens above close without the kept one resuming in between.
            boolean covered = stack.size() - 1 > existing;
            while (stack.size() - 1 > existing) {
                stack.remove(stack.size() - 1).controller.pause().stop().destroy();
            }
            ActivityController<? extends Activity> controller = stack.get(existing).controller;
            if (singleTop || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                controller.pause().newIntent(intent);
                if (covered) {
                    controller.restart();
                }
                if (!controller.get().isFinishing()) {
                    controller.resume().postResume(); // Android resumes no activity that finished
                }
                return;
            }
            finish(existing);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.stop();
        }
        stack.add(new Entry(controller, requestCode));
    }

    private void finish(int index) {
        Entry entry = stack.remove(index);
        Activity finished = entry.controller.get();
        // As on a device: the finished screen pauses, the one below comes back, then the first stops.
        entry.controller.pause();
        if (index == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (entry.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(finished);
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().resume().postResume();
        }
        entry.controller.stop().destroy();
    }

    private int indexOf(Class<? extends Activity> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isSingleTop(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The texts of the visible views of the top screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
