/*
 * Stand-in for com.b.a.a_2, an obfuscated name of the Crashlytics kit that ICApplication hands to
 * Fabric.with. Plain: it reports no crashes.
 */
package com.b.a;

import io.fabric.sdk.android.Kit;

public class a_2 extends Kit {
}
