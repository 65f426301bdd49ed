/*
 * Holds the current search filter in memory as sex, age and area ids, where 0 means no filter, and
 * counts filter changes in preferences. setFilters counts a search only when a value differs, and
 * countSearch asks TalkQuota whether an ad is due, resetting the stored count when it is.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.content.Context;

import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class SearchCounter {

	protected static SearchCounter instance = new SearchCounter();

	protected Context context;

	public int sex = 0;
	public int age = 0;
	public int area = 0;

	private SearchCounter() {}

	public static SearchCounter getInstance() {
		return instance;
	}

	public SearchCounter attach(Context context) {
	    this.context = context;
		return this;
	}

	public boolean hasFilters() {
		return (
			sex != 0
			||
			age != 0
			||
			area != 0
		);
	}

	public SearchCounter setFilters(int sex, int age, int area) {
		// Calling setFilters again with the same three values does not count a search.
		if (this.sex != sex || this.age != age || this.area != area) {
			countSearch();
		}
		this.sex = sex;
		this.age = age;
		this.area = area;
		return this;
	}

	protected void countSearch() {
		int count = getSearchCount();
		count += 1;
		// For example, a stored 3 becomes 4; with an interval of 4 an ad is due, so 0 is stored
		// instead, and TalkQuota keeps its flag set for consumeAdDue.
		if (TalkQuota.getInstance().checkSearchAdDue(count)) {
		    count = 0;
		}
		PreferenceHelper.getInstance()
			.putInt("PreferenceKeySearchCount", count);
	}

	public int getSearchCount() {
		return PreferenceHelper.getInstance()
			.getInt("PreferenceKeySearchCount", 0);
	}
}
