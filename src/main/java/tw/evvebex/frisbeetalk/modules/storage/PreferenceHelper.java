/*
 * Gives the app one shared access point to the default SharedPreferences: setup or attach stores
 * the preferences for a context, and every typed put or get checks isReady first. Until setup has
 * run with a non-null context, writes are silently dropped and reads return the caller's default,
 * with a debug log each time. Each put commits synchronously through a fresh editor and returns
 * this for chaining.
 */
package tw.evvebex.frisbeetalk.modules.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Set;

public class PreferenceHelper {

	private static final PreferenceHelper instance = new PreferenceHelper();

	protected SharedPreferences prefs = null;

	private PreferenceHelper() {}

	public static PreferenceHelper getInstance() {
		return instance;
	}

	/**
	 * Static shortcut that runs setup and returns the shared instance, so callers can chain puts
	 * right after attaching.
	 */
	public static PreferenceHelper attach(Context context) {
		setup(context);
		return instance;
	}

	public static void setup(Context context) {
		// A null context keeps any preferences stored earlier instead of clearing them.
		if (context != null) {
			instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}

	public static boolean isReady() {
		boolean noPrefs = (instance.prefs == null);
		if (noPrefs)
			Log.d("PreferenceHelper", "ICPreferenceHelper has not setup.");
		return noPrefs ? false : true;
	}

	/**
	 * Returns null when not ready; the put methods call isReady first, so they only reach this
	 * once preferences exist.
	 */
	public static SharedPreferences.Editor editor() {
		return isReady() ? instance.prefs.edit() : null;
	}

	public PreferenceHelper putBoolean(String key, boolean value) {
		if (isReady()) {
			// commit writes synchronously and blocks the calling thread until the write finishes.
			editor().putBoolean(key, value).commit();
		}
		return this;
	}

	public PreferenceHelper putInt(String key, int value) {
		if (isReady()) {
			editor().putInt(key, value).commit();
		}
		return this;
	}

	public PreferenceHelper putLong(String key, long value) {
		if (isReady())
			editor().putLong(key, value).commit();
		return this;
	}

	public PreferenceHelper putString(String key, String value) {
		if (isReady()) {
			editor().putString(key, value).commit();
		}
		return this;
	}

	public PreferenceHelper putStringSet(String key, Set<String> values) {
		if (isReady())
			editor().putStringSet(key, values).commit();
		return this;
	}

	public PreferenceHelper clear() {
		if (isReady()) {
			editor().clear().commit();
		}
		return this;
	}

	public SharedPreferences getPrefs() {
		return instance.prefs;
	}

	/**
	 * The boxed default is unboxed for the underlying call, so a null defValue throws
	 * NullPointerException when ready but is returned as-is when not ready.
	 */
	public Boolean getBoolean(String key, Boolean defValue) {
		return isReady() ?
			getPrefs().getBoolean(key, defValue)
			:
			defValue
		;
	}

	public Integer getInt(String key, Integer defValue) {
		return isReady() ?
			getPrefs().getInt(key, defValue)
			:
			defValue
		;
	}

	public Long getLong(String key, Long defValue) {
		return isReady() ?
			getPrefs().getLong(key, defValue)
			:
			defValue
		;
	}

	public String getString(String key, String defValue) {
		return isReady() ?
			getPrefs().getString(key, defValue)
			:
			defValue
		;
	}

	public Set<String> getStringSet(String key, Set<String> defValue) {
		return isReady() ? instance.prefs.getStringSet(key, defValue) : defValue;
	}

	/**
	 * These shortcuts fix the default at false, 0 or an empty string, and that default is also
	 * returned before setup.
	 */
	public Boolean getBooleanOrFalse(String key) {
		return getBoolean(key, false);
	}

	public Integer getIntOrZero(String key) {
		return getInt(key, 0);
	}

	public String getStringOrEmpty(String key) {
		return getString(key, "");
	}
}
