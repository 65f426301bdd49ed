/*
 * Stand-in for android.support.a.b_2, an obfuscated support-library Application base (it looks like
 * MultiDexApplication). A plain Application: nothing else of it is used.
 */
package android.support.a;

import android.app.Application;

public class b_2 extends Application {
}
