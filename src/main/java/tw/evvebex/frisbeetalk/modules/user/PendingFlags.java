/*
 * Holds in-memory one-shot flags: a mark method sets a flag, and the matching consume method
 * returns it and clears it, so several marks before a consume still produce a single true. The
 * flags are not persisted, so they start false whenever the process starts.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.content.Context;

public class PendingFlags {

	private static PendingFlags instance = new PendingFlags();

	protected Context context;

	protected boolean pushPending = false;
	protected boolean resetPending = false;
	protected boolean unusedPending = false;
	protected boolean talkPending = false;

	public static PendingFlags getInstance() {
		return instance;
	}

	public PendingFlags setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * プッシュに関してフラグ付け
	 */
	public PendingFlags markPush() {
		pushPending = true;
		return this;
	}

	/**
	 * アプリリセットに関してフラグ付け
	 */
	public PendingFlags markReset() {
		resetPending = true;
		return this;
	}

	/**
	 * Talk するに関してフラグ付け
	 */
	public PendingFlags markTalk() {
		talkPending = true;
		return this;
	}

	/**
	 * プッシュ判断する
	 */
	public boolean consumePush() {
		// Read, then clear: calling consumePush twice after one markPush returns true and then
		// false.
		boolean pushed = pushPending;
		pushPending = false;
		return pushed;
	}

	/**
	 * アプリリセット判断する
	 */
	public boolean consumeReset() {
		boolean resethed = resetPending;
		resetPending = false;
		return resethed;
	}

	/**
	 * Talk するに関して判断する
	 */
	public boolean consumeTalk() {
		boolean talked = talkPending;
		talkPending = false;
		return talked;
	}
}
