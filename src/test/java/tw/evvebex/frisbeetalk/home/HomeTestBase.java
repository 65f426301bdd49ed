package tw.evvebex.frisbeetalk.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.library.util.PasscodeStore;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.AppTestBase;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICHomeActivity;
import tw.evvebex.frisbeetalk.activities.ICRulesActivity;
import tw.evvebex.frisbeetalk.modules.user.LoginTracker;
import tw.evvebex.frisbeetalk.modules.user.PendingFlags;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;
import tw.evvebex.frisbeetalk.modules.user.UuidProvider;

/**
 * Runs the app from its launcher through the first-launch flow to the running Home, against the
 * backend stand-in, and drives Home through its views.
 */
public abstract class HomeTestBase extends AppTestBase {

    /** This device's user on the server, once {@link #me()} made it. */
    protected long myId;
    protected ICHomeActivity home;

    @Before
    public void startHost() throws Exception {
        // The state a new process starts with; the tests of a class share one JVM.
        SearchCounter.getInstance().setFilters(0, 0, 0);
        PendingFlags.getInstance().consumePush();
        PendingFlags.getInstance().consumeReset();
        PendingFlags.getInstance().consumeTalk();
        LoginTracker.getInstance().resetState();
        PasscodeStore.enabled = true;
        super.startHost();
    }

    /* -------------------- the server's side -------------------- */

    /** Runs one action on the backend stand-in as the given user (0: none) and returns its reply. */
    protected Map<String, Object> api(long userId, String mode, Object... keysAndValues) {
        return api(null, userId, mode, keysAndValues);
    }

    /** Runs one action with an uploaded image (put_image). */
    protected Map<String, Object> api(byte[] image, long userId, String mode, Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("mode", mode);
        params.put("user_id", String.valueOf(userId));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        return backend(params, image);
    }

    /** A user of another device with a filled-in profile (a man in his 20s in Taipei unless given). */
    protected long user(String device, String name, int sex, int age, int area) {
        long id = ((Number) ((Map<?, ?>) api(0, "set_login", "device_id", device).get("user")).get("id")).longValue();
        api(id, "set_profile", "name", name, "title", "", "self_introduction", "", "sex_id", sex, "age_id", age, "area_id", area);
        return id;
    }

    protected long user(String device, String name) {
        return user(device, name, 2, 2, 1);
    }

    /** This device's user, as one who filled in the profile earlier. */
    protected long me() {
        myId = user(UuidProvider.getOrCreateUuid(), "Me", 3, 2, 2);
        return myId;
    }

    /** The newest comment's id on the timeline as the given user sees it. */
    protected long postComment(long userId, String text, long targetId) {
        api(userId, "set_comment", "content", text, "target_comment_id", targetId);
        List<?> comments = (List<?>) api(userId, "get_timeline_comments", "kind", targetId == 0 ? "comment" : "replies").get("comments");
        return ((Number) ((Map<?, ?>) comments.get(0)).get("id")).longValue();
    }

    /* -------------------- the app's side -------------------- */

    /** Starts the app from its launcher, agrees to the rules and closes the first-launch notice. */
    protected ICHomeActivity launchHome() {
        host.launch();
        if (host.top() instanceof ICRulesActivity) {
            click(host.top().findViewById(R.id.header_back_button));
            answer(dialog(R.string.dialog_agree_to_app_rules_title), true);
        }
        host.settleUntil(() -> host.top() instanceof ICHomeActivity);
        home = host.top(ICHomeActivity.class);
        answer(dialog(R.string.first_boot_dialog_app_title), true);
        return home;
    }

    protected void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /** The showing dialog whose texts hold the string, once it shows. */
    protected Dialog dialog(int stringId) {
        String text = host.top().getString(stringId);
        Dialog[] found = new Dialog[1];
        host.settleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && String.join("\n", AppHost.visibleTexts(dialog.getWindow().getDecorView())).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no dialog with " + text, found[0]);
        return found[0];
    }

    /** Presses the dialog's positive (true) or negative/close (false) button. */
    protected void answer(Dialog dialog, boolean positive) {
        int[] ids = positive
                ? new int[]{R.id.base_dialog_ok_button, R.id.base_dialog_ok_button_text}
                : new int[]{R.id.base_dialog_cancel_button_text, R.id.base_dialog_close_button};
        for (int id : ids) {
            View button = dialog.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no such button");
    }

    /** Leaves the screen on top, back to Home. */
    protected void leave() {
        host.top().finish();
        host.settleUntil(() -> host.top() instanceof ICHomeActivity);
    }

    /** Presses a bottom tab. */
    protected void tab(int id) {
        click(home.findViewById(id));
    }

    /** The row view (made by the list's adapter) showing the given text, once the list holds it. */
    protected View row(int listId, String text) {
        View[] found = new View[1];
        host.settleUntil(() -> (found[0] = findRow(listId, text)) != null);
        assertNotNull("no row with " + text + " on " + AppHost.visibleTexts(host.top()), found[0]);
        return found[0];
    }

    /** The number of rows showing the text. */
    protected int rows(int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) host.top().findViewById(listId);
        int count = 0;
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (view != null && AppHost.visibleTexts(view).contains(text)) {
                count++;
            }
        }
        return count;
    }

    private View findRow(int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) host.top().findViewById(listId);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            if (view != null && AppHost.visibleTexts(view).contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the row of the drum (0 sex, 1 age, 2 area) showing the label. */
    protected void pickDrum(int drum, String label) {
        android.widget.ListView drumView = (android.widget.ListView) ((android.view.ViewGroup) host.top().findViewById(R.id.picker_drum_view)).getChildAt(drum);
        for (int i = 0; i < drumView.getAdapter().getCount(); i++) {
            View view = drumView.getAdapter().getView(i, null, drumView);
            if (AppHost.visibleTexts(view).contains(label)) {
                drumView.performItemClick(view, i, drumView.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Opens the soft keyboard on Home's tab: the tab's layout keeps half its height, as adjustResize
     * does. A keyboard opened before, which the app has hidden since, closes first.
     */
    protected void openKeyboard() {
        View content = ((android.view.ViewGroup) home.findViewById(R.id.contents_fragment_container)).getChildAt(0);
        content.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        host.settle();
        content.getLayoutParams().height = content.getHeight() / 2;
        content.requestLayout();
        host.settle();
    }

    /** Drags a finger over the view from one height to another, slowly, and lets go. */
    protected void drag(View view, float fromY, float toY) {
        long start = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 20, 0));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, toY, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** Scrolls the list to its last row with the finger. */
    protected void scrollToEnd(android.widget.ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
        host.settle();
    }

    /** Scrolls the top screen's list back to its first row and pulls it down to refresh it. */
    protected void pullToRefresh() {
        android.widget.ListView list = (android.widget.ListView) host.top().findViewById(R.id.main_list_view);
        for (int i = 0; i < 50 && list.canScrollVertically(-1); i++) {
            drag(list, list.getHeight() * 0.1f, list.getHeight() * 0.9f);
        }
        View refresh = host.top().findViewById(R.id.main_list_refresh_layout);
        drag(refresh, 10, refresh.getHeight() * 0.9f);
        assertTrue("the pull did not start a refresh", ((android.support.v4.widget.SwipeRefreshLayout) refresh).isRefreshing());
        // The spinner hands the pull to the listener when its animation ends, which needs frames
        // drawn; Robolectric draws none, so the listener is called as that animation end does.
        try {
            java.lang.reflect.Field listener = refresh.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        host.settle();
    }

    /** The text of the latest toast (the app's toasts carry their own layout). */
    protected String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : String.join("\n", AppHost.visibleTexts(toast.getView()));
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
