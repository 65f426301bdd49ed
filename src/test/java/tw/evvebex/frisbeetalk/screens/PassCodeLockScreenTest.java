/*
 * Tests for the passcode lock. A passcode stored before each test makes the app open on the lock
 * screen. A wrong code keeps the lock and shows an error, the right one unlocks, and cancel closes
 * the app.
 */
package tw.evvebex.frisbeetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.app.library.util.PasscodeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.activities.ICPassCodeLockActivity;

/** The passcode lock that a stored passcode puts before the app at its start. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeLockScreenTest extends ScreenTestBase {

    @Before
    public void storePasscode() {
        // This runs before every test, so each host.launch() meets the stored code "2468".
        PasscodeStore.savePasscode(RuntimeEnvironment.getApplication(), "2468");
    }

    /**
     * There is no submit button: setting the text alone makes the screen check the code, and
     * settle lets that check finish.
     */
    private void type(String code) {
        ((EditText) top().findViewById(R.id.editText_Password_Master)).setText(code);
        host.settle();
    }

    @Test
    public void onlyTheRightCodeUnlocks() throws Exception {
        host.launch();
        assertTrue(top() instanceof ICPassCodeLockActivity);

        type("1357");
        assertTrue(top() instanceof ICPassCodeLockActivity);
        // The wrong four digits "1357" leave the lock on top and make the incorrect-code label
        // visible.
        assertEquals(View.VISIBLE, top().findViewById(R.id.incorrect_pass_code_text_view).getVisibility());

        type("2468");
        assertFalse(top() instanceof ICPassCodeLockActivity);
    }

    @Test
    public void cancelGoesHomeAndClosesTheApp() throws Exception {
        host.launch();
        click(R.id.pass_code_cancel_and_close_button);
        assertTrue(host.isClosed());
    }
}
