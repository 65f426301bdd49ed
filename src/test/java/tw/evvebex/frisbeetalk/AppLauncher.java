package tw.evvebex.frisbeetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program: the backend stand-in, then ICApplication and ICHomeActivity from the launcher
 * intent under Robolectric. It prints the texts of each screen the first launch settles on, writes
 * a screenshot of it under target/, agrees to the rules as a user would, and launches the app again.
 * Not a test (surefire's names don't match it): run it with
 * {@code mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        try {
            show("first launch", host.launch());
            if (host.top() instanceof tw.evvebex.frisbeetalk.activities.ICRulesActivity) {
                host.top().findViewById(R.id.header_back_button).performClick();
                host.settle();
                show("rules: agree dialog", host.top());
                ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok_button_text).performClick();
                host.settle();
                show("after the rules were agreed", host.top());
            }
            host.top().finish();
            host.settle();
            show("launched again", host.launch());
        } finally {
            host.stop();
        }
    }

    private static int shots = 0;

    private static void show(String title, Activity activity) throws IOException {
        System.out.println("== " + title + ": " + (activity == null ? "closed" : activity.getClass().getSimpleName()));
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        System.out.println("   " + AppHost.visibleTexts(view));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (++shots) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
