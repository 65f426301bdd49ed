/*
 * Reads app settings from the key-value settings table, each through a one-row query on
 * setting_key with the key bound as a parameter. The typed getters wrap getSetting and
 * getIntSetting with fixed keys and defaults. The ad-count getters switch to a newcommers_ key
 * when the newcomer flag is set; that flag lives in the preference store, not in this table. save
 * and queryAll do nothing here, so the table is used only through these getters.
 */
package tw.evvebex.frisbeetalk.modules.database;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import com.app.library.database.query.SelectQuery;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class SettingTable extends TimelineDatabase {

	/**
	 * Taken from the PreferenceHelper singleton when the object is created; only isNewcomer reads
	 * it.
	 */
	protected PreferenceHelper settingsStore = PreferenceHelper.getInstance();
	
	public SettingTable(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return "settings";
	}

	@Override
	public void save(List<?> param) {
	}

	@Override
	public Cursor queryAll() {
		return null;
	}
	
	public String getSetting(String key) {
		SelectQuery q = new SelectQuery();
		q.addColumns("setting_value");
		q.setTable(this.getTableName());
		q.addWhere("setting_key = ?");
		q.setLimit(1);
		
		String sql = q.toSql();
		// String.valueOf turns a null key into the text "null", so a null key looks up a setting
		// literally named "null".
		Cursor cursor = readableDatabase.rawQuery(sql, new String[]{ String.valueOf(key) });

		// A missing key returns an empty string, which callers cannot tell apart from a stored
		// empty value.
		String retVal = "";
		if (cursor.moveToFirst()) {
			retVal = cursor.getString(cursor.getColumnIndex("setting_value"));
		}
		cursor.close();
		
		return retVal;
	}
	
	public int getIntSetting(String key, int defaultValue) {
		SelectQuery q = new SelectQuery();
		q.addColumns("setting_value");
		q.setTable(this.getTableName());
		q.addWhere("setting_key = ?");
		q.setLimit(1);
		
		String sql = q.toSql();
		Cursor cursor = readableDatabase.rawQuery(sql, new String[]{ String.valueOf(key) });
		
		// defaultValue is kept only when no row matches; an existing row is read with getInt,
		// whatever text it stores.
		int retVal = defaultValue;
		if (cursor.moveToFirst()) {
			retVal = cursor.getInt(cursor.getColumnIndex("setting_value"));
		}
		cursor.close();
		
		return retVal;
	}
	
	public String getMaintenanceMessage(){
		return getSetting("maintenance_message");
	}
	
	public boolean isNewcomer(){
		// Returns false when the flag was never stored.
		return settingsStore.getBoolean("isNewCommer", false);
	}
	
	public int getReviewCount(){
		// Returns -1 when the key is absent.
		return getIntSetting("android_review_count", -1);
	}
	
	public String getReviewContent(){
		return getSetting("android_review_content");
	}
	
	public String getLocalPushText(){
		return getSetting("local_push_text");
	}
	
	public int getShowAdMovieCount(){
		return getIntSetting("show_ad_movie_count", 0);
	}
	
	public boolean isGalleryTabEnabled(){
		// Any positive stored value turns the tab on; a missing, zero or negative value leaves it
		// off.
		return (getIntSetting("android_enable_gallery_tab", 0) > 0);
	}
	
	public int getImageInterstitialProfileCount(){
		// When the newcomer flag is set, only the newcommers_ key is read. If that key is missing
		// the result is 0, even when the regular key has a value.
		return (isNewcomer() ? getIntSetting("newcommers_image_interstitial_profile_count", 0) : getIntSetting("image_interstitial_profile_count", 0));
	}
	
	public int getImageInterstitialDelaySeconds(){
		// Falls back to 3 seconds when the key is absent.
		return getIntSetting("image_interstitial_delay_seconds", 3);
	}
	
	public int getVideoInterstitialTabCount(){
		return (isNewcomer() ? getIntSetting("newcommers_video_interstitial_tab_count", 0) :getIntSetting("video_interstitial_tab_count", 0));
	}
	
	public int getVideoInterstitialChatCount(){
		return (isNewcomer() ? getIntSetting("newcommers_video_interstitial_chat_count", 0) :getIntSetting("video_interstitial_chat_count", 0));
	}
	
	public int getVideoInterstitialReplyCount(){
		return (isNewcomer() ? getIntSetting("newcommers_video_interstitial_reply_count", 0) :getIntSetting("video_interstitial_reply_count", 0));
	}

	public int getShowAdMovieCountForReply(){
		return getIntSetting("show_ad_movie_count_for_reply", 0);
	}

	public String getStoreUrl(){
		return getSetting("android_store_url");
	}
}
