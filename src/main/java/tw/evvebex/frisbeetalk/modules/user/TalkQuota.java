/*
 * Tracks free-use limits for chats and replies that are tied to watching ad videos. Distinct chat
 * partners are kept as a persisted set of id strings; mustWatchVideoForChat compares the set's
 * size with an ad-view count from SettingTable, and grantTalkFree opens a timed window of
 * unlimited chat and empties the set. Replies work the same way, using a stored count and a
 * separate window. It also decides when a search should show an ad and keeps an in-memory flag
 * that consumeAdDue reads once. attach must run first, because it creates the SettingTable and
 * loads the set.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import tw.evvebex.frisbeetalk.modules.database.SettingTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class TalkQuota {

	public static final String logTag = TalkQuota.class.toString();

	/**
	 * Public mutable statics: searchInterval sets how many searches fall between ads, and the hour
	 * counts size the free windows; a change applies to later calls.
	 */
	public static int searchInterval = 4;
	public static int talkFreeHours = 24;
	public static int replyFreeHours = 24;

	protected static TalkQuota instance = new TalkQuota();

	protected Context context;
	protected SettingTable adQuota;

	protected PreferenceHelper prefs = PreferenceHelper.getInstance();

	public Set<String> talkIds = new HashSet<>();

	/**
	 * Set by checkSearchAdDue and cleared by consumeAdDue; held only in memory.
	 */
	protected boolean adDue = false;

	private TalkQuota() {}

	public static TalkQuota getInstance() {
		return instance;
	}

	public TalkQuota attach(Context context) {
		this.context = context;

		initQuota();
		loadTalkIds();

		return this;
	}

	/**
	 * 設定テーブルを用意する
	 */
	protected void initQuota() {

		adQuota = new SettingTable(context);
	}

	protected void loadTalkIds() {

		// Falls back to an empty set when nothing is stored or preferences are not ready.
		talkIds = prefs.getStringSet(
	    	"PreferenceKeyTalkUserIds",
	    	new HashSet<String>()
	    );
		Log.d(logTag, "チャットした talk ids: " + talkIds.toString());
	}

	/**
	 * Registers the just written talk id.
	 * @param talkUserId
	 * @return TalkQuota
	 */
	public TalkQuota registerTalk(long talkUserId) {

		// Talks during a free window are not recorded, so they do not count toward the limit after
		// the window ends.
		if (isTalkFree()) {
			Log.d(logTag, "isTalkFree() _____________ 無制限中");
		} else {
			String talkId = "" + talkUserId;
			// Ids are stored as decimal strings, so a repeated partner is counted once; for
			// example, talking to 42 twice leaves the size at 1.
			if (talkIds.contains(talkId)) {
				Log.d(logTag, "チャット回数: ----- 登録済み: talk_id: " + talkId);
			} else {
			    talkIds.add(talkId);
				prefs.putStringSet("PreferenceKeyTalkUserIds", talkIds);
				Log.d(
					logTag,
					"_______________チャット回数を登録: "
					+ talkIds.size()
					+ "[" + talkIds.toString() + "]"
				);
			}
		}
		return this;
	}

	/**
	 * Returns whether search ad is due now.
	 * @return true/false
	 */
	public boolean checkSearchAdDue(int searchCount) {

		// For example, with searchInterval 4, the counts 4, 8 and 12 return true, and
		// SearchCounter then resets its stored count to 0.
		adDue = (searchCount % searchInterval == 0)
	;
		Log.d(
			logTag,
			"検索回数?: "
				+ searchCount + "/" + adDue
		);
		return adDue;
	}

	/**
	 * Clears the ad-due flag and returns whether it was set.
	 * @return true/false
	 */
	public boolean consumeAdDue() {

		boolean isDue = adDue;
		adDue = false;
		return isDue;
	}

	/**
	 * Returns whether the client must watch the AD movie to chat.
	 */
	public boolean mustWatchVideoForChat() {

		boolean flag = false;
		if (isTalkFree()) {
			Log.d(logTag, "isTalkFree() _____________ 無制限中: mustWatchVideoForChatFree");
		} else {
			int numberOfTalks = talkIds.size();
			int adViewed = adQuota.getShowAdMovieCount();

			// For example, 2 ads viewed with 2 partners gives true, while 3 ads with 2 partners
			// gives false.
			flag = (adViewed <= numberOfTalks);
			Log.d(
				logTag,
				"mustWatchVideoForChatFree: "
					+ flag
					+ " (" + adViewed + "<=" + numberOfTalks + ")"
			);

			// Sets a persisted flag once three or more distinct partners are recorded outside a
			// free window.
			if (numberOfTalks >= 3) {
				prefs.putBoolean("PreferenceKeyNeedToViewAds", true);
			}
		}
		return flag;
	}

	/**
	 * 広告ビデオが視聴したら、しばらくの間、すべてのチャットを無料にする
	 */
	public void grantTalkFree() {

		Calendar calendar = Calendar.getInstance();
		// Calendar.HOUR adds elapsed hours; for example, at 09:00 with 24 hours the window ends at
		// 09:00 the next day.
		calendar.add(Calendar.HOUR, talkFreeHours);
		long milliseconds = calendar.getTimeInMillis();

		prefs.putLong(
			"PreferenceKeyTalkFreeTime",
			milliseconds
		);

		// Clearing the set means the chat count starts from zero once the window ends.
		talkIds.clear();
		prefs.putStringSet("PreferenceKeyTalkUserIds", talkIds);
		Log.d(logTag, ""
			+ "動画見たので、制限時間セットした上でプリファレンスをクリア"
			+ ": " + calendar.toString());
	}

	/**
	 * チャットの無制限期間中か
	 *
	 * @return boolean
	 */
	public boolean isTalkFree() {

		boolean flag = false;
		// -1 means no window was ever granted; the end time is inclusive.
		long talkFreeTime = prefs.getLong("PreferenceKeyTalkFreeTime", -1L);
		if (talkFreeTime != -1L) {
			long now = Calendar.getInstance().getTimeInMillis();
	    	Log.d(logTag,
	    		"isTalkFree() _____________ ************** " + now + " <= " + talkFreeTime);
			flag = (now <= talkFreeTime);
		}
		return flag;
	}

	/**
	 * Returns whether the client must watch the AD movie to reply.
	 */
	public boolean mustWatchVideoForReply() {

		boolean flag = false;
		if (isReplyFree()) {
			Log.d(logTag, "isReplyFree() _____________ 無制限中: mustWatchVideoForReplyFree");
			// Each check made during a free window resets the reply count to zero.
			prefs.putInt("replyFreeCount", 0);
		} else {
			int numberOfReplies =
				prefs.getInt("replyFreeCount", 0);
			int adViewed = adQuota.getShowAdMovieCountForReply();
			// For example, 1 ad viewed with a reply count of 1 gives true.
			flag = (adViewed <= numberOfReplies);
			Log.d(
				logTag,
				"mustWatchVideoForReplyFree: "
					+ flag
					+ " (" + adViewed + "<=" + numberOfReplies + ")"
			);
		}
		return flag;
	}

	/**
	 * 広告ビデオが見えた後、しばらくはすべての返信が無料になっている
	 */
	public void grantReplyFree() {

		// Unlike grantTalkFree, this leaves replyFreeCount alone; the count is reset by the next
		// mustWatchVideoForReply call inside the window or by resetReplyFreeCount.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, replyFreeHours);
		long milliseconds = calendar.getTimeInMillis();
		prefs.putLong(
			"PreferenceKeyReplyFreeTime",
			milliseconds
		);
	}

	/**
	 * 返信の無制限期間中か
	 */
	public boolean isReplyFree() {

		boolean flag = false;
		long replyFreeTime = prefs.getLong("PreferenceKeyReplyFreeTime", -1L);
		if (replyFreeTime != -1L) {
			long now = Calendar.getInstance().getTimeInMillis();
			Log.d(
				logTag,
				"isReplyFree() _____________ ************** "
					+ now + " <= " + replyFreeTime
			);
			flag = (now <= replyFreeTime);
		}
		return flag;
	}

	/**
	 * Resets the count of the user's reply using at the moment.
	 */
	public void resetReplyFreeCount() {

		PreferenceHelper.getInstance().putInt("replyFreeCount", 0);
	}
}
