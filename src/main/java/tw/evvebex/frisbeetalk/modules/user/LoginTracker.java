/*
 * Keeps a persisted login count and last-login timestamp in preferences, plus an in-memory state
 * of 0, 1 or 2 that lasts only as long as the process. All persistence goes through the shared
 * PreferenceHelper, so nothing is stored until that helper has been set up.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class LoginTracker {

	private static LoginTracker instance = new LoginTracker();

	protected Context context;

	/**
	 * Storage helper for preferences.
	 */
	protected PreferenceHelper prefs = PreferenceHelper.getInstance();

	/**
	 * State.
	 */
	protected int state = 0;

	private LoginTracker() {}

	public static LoginTracker getInstance() {
		return instance;
	}

	public LoginTracker setContext(Context context) {
		this.context = context;
		return this;
	}

	public int getLoginCount() {
		return prefs.getIntOrZero(
			"LoginCountPreferenceKey"
		);
	}

	/**
	 * Read-modify-write with no locking: for example, a stored 4 becomes 5; when preferences are
	 * not ready the read gives 0 and the write is dropped.
	 */
	public void incrementLoginCount() {
		int count = getLoginCount();
		prefs.putInt(
				"LoginCountPreferenceKey", ++count);
	}

	/**
	 * Stores wall-clock milliseconds; LocalPushScheduler.schedule calls this each time it sets an
	 * alarm.
	 */
	public void recordLoginTime() {
		long now = System.currentTimeMillis();
		prefs.putLong(
				"LastLoginTimePreferenceKey", now);
	}

	public LoginTracker setStateOne() {
		state = 1;
		return this;
	}

	public LoginTracker setStateTwo() {
		state = 2;
		return this;
	}

	public LoginTracker resetState() {
		state = 0;
		return this;
	}

	public boolean isStateOne() {
		return (state == 1);
	}

	public boolean isStateTwo() {
		return (state == 2);
	}
}
