package tw.evvebex.frisbeetalk.screens;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.AppHost;
import tw.evvebex.frisbeetalk.AppTestBase;
import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.user.UuidProvider;

/** Starts the backend and the app through AppHost; other users act through the backend's API. */
public abstract class ScreenTestBase extends AppTestBase {

    /** One API call as another device would make it; returns the reply. */
    protected Map<String, Object> call(String... keysAndValues) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return backend(params, null);
    }

    /** Signs up another user with a complete profile; returns the user's id. */
    @SuppressWarnings("unchecked")
    protected String user(String device, String name) throws Exception {
        Map<String, Object> user = (Map<String, Object>) call("mode", "set_login", "device_id", device).get("user");
        String id = String.valueOf(user.get("id"));
        call("mode", "set_profile", "user_id", id, "name", name, "sex_id", "3", "age_id", "2", "area_id", "1");
        return id;
    }

    /** The app's own user id on the backend. */
    protected String me;

    /**
     * Starts the app for a returning user: the app's device is signed up with a complete profile,
     * and the rules, shown on the first start, are agreed to.
     */
    protected Activity launch() throws Exception {
        me = user(UuidProvider.getOrCreateUuid(), "Mika");
        host.launchHome();
        if (dialog() != null && dialog().isShowing()) {
            ok();
        }
        return top();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog on top. */
    protected List<String> dialogTexts() {
        return AppHost.visibleTexts(dialog().getWindow().getDecorView());
    }

    /** Presses the OK button of the dialog on top. */
    protected void ok() {
        click(dialog().findViewById(R.id.base_dialog_ok_button));
    }

    protected List<String> texts() {
        return AppHost.visibleTexts(host.top());
    }

    /** The texts of one list row of the top screen. */
    protected List<String> row(int position) {
        return rowTexts(rowView(position));
    }

    /** The view of a list row of the top screen: the laid-out one, else one the list's adapter makes. */
    protected View rowView(int position) {
        ListView list = host.top().findViewById(R.id.main_list_view);
        int index = position + list.getHeaderViewsCount();
        View row = list.getChildAt(index - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(index, null, list);
    }

    /** A view of a list row of the top screen. */
    protected View inRow(int position, int id) {
        return rowView(position).findViewById(id);
    }

    protected int rows() {
        ListView list = host.top().findViewById(R.id.main_list_view);
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> rowTexts(View row) {
        List<String> texts = new java.util.ArrayList<>();
        collect(row, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected Activity top() {
        return host.top();
    }
}
