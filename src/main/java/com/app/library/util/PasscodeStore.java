/*
 * Stores one passcode string under a fixed key in a private SharedPreferences file. An empty
 * string stands for no passcode: clearPasscode writes it, loadPasscode returns it when nothing is
 * stored, and hasPasscode tests for it.
 */
package com.app.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * パスコードを保存します。
 */
public class PasscodeStore {
    public static boolean enabled = true;

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PassCodeLock_SharedPreferences_Tag", Context.MODE_PRIVATE);
    }

    public static void savePasscode(Context context, String passcode) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("passcode", passcode);
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        editor.apply();
    }

    public static String loadPasscode(Context context) {
        return getPreferences(context).getString("passcode", "");
    }

    public static void clearPasscode(Context context) {
        savePasscode(context, "");
    }

    public static boolean hasPasscode(Context context) {
        return loadPasscode(context).length() > 0;
    }
}
