package ironsource.com.facebook.ads.internal.q.a;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Puts a window and its content view in full-screen mode and back.
 */
public class q {

    /** Window modes. */
    public enum a_2 {
        DEFAULT, FULL_SCREEN
    }

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private final View view;
    private Window window;

    public q(View view) {
        this.view = view;
    }

    /** The window to put in full-screen mode. */
    public void a(Window window) {
        this.window = window;
    }

    public void a(a_2 mode) {
        boolean fullScreen = mode == a_2.FULL_SCREEN;
        view.setSystemUiVisibility(fullScreen ? FULL_SCREEN_FLAGS : 0);
        if (window != null) {
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /** Lets the window go. */
    public void a() {
        window = null;
    }
}
