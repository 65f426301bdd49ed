/*
 * Opens the coupon dialog from a Robolectric activity and, for each attempt, types a code into its
 * first EditText and clicks its OK button. It then waits for the listener to record one line
 * holding the dialog class, the result flag and the message. Results arrive through the main
 * looper, so enter polls and idles the looper until a new line appears. The same dialog takes both
 * codes: one accepted, one refused.
 */
package com.igaworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.igaworks.coupon.IgawCoupon;
import com.igaworks.coupon.dialog.CouponDialog_v2;
import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** IgawCoupon shows CouponDialog_v2, which checks the typed code with the coupon server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IgawCouponTest {

    private final List<String> results = new ArrayList<>();

    /**
     * Depth-first search for the first view of the given type; when text is given, the view must
     * also show that text, and the cast to Button means text may only be passed for Button
     * lookups.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((Button) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Notes the result count before clicking, so the wait ends when this click's result arrives;
     * after 300 passes of 10 ms, about 3 seconds, it gives up and leaves the final assertion to
     * catch the missing line.
     */
    private void enter(Dialog dialog, String code) throws InterruptedException {
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, null).setText(code);
        int before = results.size();
        find(root, Button.class, "OK").performClick();
        for (int i = 0; i < 300 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aValidCodeIsAcceptedAndAnInvalidOneRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IgawCoupon.showCouponDialog(activity, true, new CouponCallbackListener() {
            @Override
            public void run(Dialog dialog, ValidationResultModel result) {
                results.add(dialog.getClass().getSimpleName() + " " + result.getResult() + " " + result.getMessage());
            }
        });
        // Lets the posted work run so that ShadowDialog can see the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponDialog_v2 && dialog.isShowing());

        enter(dialog, "WELCOME2024");
        enter(dialog, "NOSUCHCODE");

        // Both lines name CouponDialog_v2, so the dialog stays open after an accepted code and
        // takes the next one.
        assertEquals("[CouponDialog_v2 true Coupon applied., CouponDialog_v2 false Invalid coupon code.]",
                results.toString());
    }
}
