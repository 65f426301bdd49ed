/*
 * Manages the user's profile in two layers: editable in-memory fields acting as a draft, and
 * values persisted in the shared preferences. attach loads the stored values into the fields; set
 * methods change only memory, save methods write to preferences and then to memory, and applyDraft
 * pushes the whole draft to storage. Get methods read preferences directly, so they ignore unsaved
 * edits, while toDraft copies the in-memory fields. Sex, age and area are numeric ids whose
 * display names come from LabelTable and are cached per id; attach must run before any label
 * lookup, because it creates that table.
 */
package tw.evvebex.frisbeetalk.modules.user;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.modules.database.LabelTable;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * A central catalog of all user profile information.
 * This class intentionally encapsulates profile data
 * management to manage user data and it can be easy
 * to check up to data in one place.
 *
 */
public class ProfileStore {

	/** Nested PoJo class for ProfileStore */
	public static class ProfileSnapshot {
		/**
		 * Plain holder filled by toSnapshot or by toDraft; each fills a different subset of fields
		 * and leaves the rest at these defaults.
		 */
		public long updateTime = 0;
		public long syncTime = 0;
		public String userName = null;
		public String sexName = null;
		public String ageName = null;
		public String areaName = null;
		public String userTitle = null;
		public String userIntroduction = null;
		public int sexId;
		public String userToken = null;
		public String thumbnailUrl = null;
		public long expireTime = 0;
		public String originalIconUrl = null;
		public String thumbnailIconUrl = null;
		public int ageId;
		public int areaId;
	}

	/**
	 * It's making the class a singleton.
	 */
	private static final ProfileStore instance = new ProfileStore();

	/* ************************************************** */
	/* ************************************************** */
	/* ************************************************** */

	/**
	 * Attached context.
	 */
	protected Context context;

	/**
	 * Label lookup for sex, age and area.
	 */
	protected LabelTable repository;

	/**
	 * Name.
	 */
	protected String userName = "";

	/**
	 * attach does not reload this from preferences, so it stays empty until setUserToken or
	 * saveUserToken runs.
	 */
	protected String userToken = "";

	/**
	 * Title.
	 */
	protected String userTitle = "";

	/**
	 * Description.
	 */
	protected String userIntroduction = "";

	/**
	 * Sex.
	 */
	protected int sex = -1;

	/**
	 * Age.
	 */
	protected int age = -1;

	/**
	 * Area.
	 */
	protected int area = -1;

	/**
	 * Loaded by attach from the IconOriginalURL key and written by saveOriginalIconUrl.
	 */
	protected String originalIconUrl = "";

	/**
	 * Unlike the other setters, setThumbnailUrl writes this value to preferences as well as to the
	 * field.
	 */
	protected String thumbnailUrl = "";

	/* ************************************************** */
	/* ************************************************** */
	/* ************************************************** */

	/**
	 * Storage helper for preferences.
	 */
	protected PreferenceHelper prefs;

	/**
	 * Cache for sex names.
	 */
	protected Map<Integer, String> sexNames = new HashMap<>();

	/**
	 * Cache for age names.
	 */
	protected Map<Integer, String> ageNames = new HashMap<>();

	/**
	 * Cache for area names.
	 */
	protected Map<Integer, String> areaNames = new HashMap<>();

	/* ************************************************** */
	/* ************************************************** */
	/* ************************************************** */

	/**
	 * 外部からのコンストラクタ呼び出しを避ける
	 */
	private ProfileStore(){

		// Takes the shared PreferenceHelper at construction; until that helper is set up, every
		// read here returns its default and every save changes only memory.
		this.prefs = PreferenceHelper.getInstance();

	}

	/**
	 * It returns the singleton instance of the user profile.
	 */
	public static ProfileStore getInstance() {
		return instance;
	}

	/**
	 * Attaches a context injected and loads the stored profile.
	 */
	public ProfileStore attach(Context context) {
		this.context = context;
		// A new LabelTable is created on each attach, while the name caches keep their entries
		// across attaches.
		this.repository = new LabelTable(context);
		this.userName = this.prefs.getStringOrEmpty(
			"UserName"
		);
		this.userTitle = this.prefs.getStringOrEmpty(
			"UserTitle"
		);
		this.userIntroduction = this.prefs.getStringOrEmpty(
			"UserIntroduction"
		);
		// -1 is the default when nothing is stored and marks an unset picker value.
		this.sex = this.prefs.getInt(
			"UserSex", -1
		);
		this.age = this.prefs.getInt(
			"UserAge", -1
		);
		this.area = this.prefs.getInt(
			"UserArea", -1
		);
		this.originalIconUrl = this.prefs.getStringOrEmpty(
			"IconOriginalURL"
		);
		this.thumbnailUrl = this.prefs.getStringOrEmpty(
			"IconTumbnailURL"
		);
		return this;
	}

	/**
	 * プロフィールは設定されているか
	 *
	 * @return boolean
	 */
	public boolean isProfileReady(){

		// Reads from preferences, not from the in-memory draft, so unsaved edits do not count
		// toward readiness.
		final String userName = prefs.getString(
			"UserName", ""
		);
		int sex = prefs.getInt(
			"UserSex", -1
		);
		int age = prefs.getInt(
			"UserAge", -1
		);
		int area = prefs.getInt(
			"UserArea", -1
		);

		final int _PROFILE_PICKER_NULL_ID = -1;

		// Readiness needs a non-empty name and all three ids at 1 or above; for example, sex 2,
		// age 0 and area 5 give false, because age is below 1.
		boolean ready = !(
			userName.isEmpty()
			||
			sex == _PROFILE_PICKER_NULL_ID
			||
			age == _PROFILE_PICKER_NULL_ID
			||
			area == _PROFILE_PICKER_NULL_ID
			||
			sex < 1
			||
			age < 1
			||
			area < 1
		);

		Log.d("PROFILE_IS_READY", "................ userName: " + userName);
		Log.d("PROFILE_IS_READY", "................ sexId: " + sex);
		Log.d("PROFILE_IS_READY", "................ ageId: " + age);
		Log.d("PROFILE_IS_READY", "................ areaId: " + area);
		Log.d("PROFILE_IS_READY", "................ _PROFILE_PICKER_NULL_ID: " + _PROFILE_PICKER_NULL_ID);
		Log.d("PROFILE_IS_READY", "................ ???: " + ready);

		return ready;
	}

	/**
	 * プロフィール未設定か
	 *
	 * @return boolean
	 */
	public boolean isProfileIncomplete(){

		return !isProfileReady();
	}

	/**
	 * 以下セッター
	 */

	public ProfileStore setUserName(String val){

		this.userName = val;

		return this;
	}

	public ProfileStore setUserTitle(String val) {

		this.userTitle = val;

		return this;
	}

	public ProfileStore setUserIntroduction(String val) {

		this.userIntroduction = val;

		return this;
	}

	public ProfileStore setSex(int val) {

		this.sex = val;

		return this;
	}

	public ProfileStore setAge(int val) {

		this.age = val;

		return this;
	}

	public ProfileStore setArea(int val) {

		this.area = val;

		return this;
	}

	public ProfileStore setUserToken(String userToken) {

		this.userToken = userToken;

		return this;
	}

	public ProfileStore setOriginalIconUrl(String originalIconUrl) {

		this.originalIconUrl = originalIconUrl;

		return this;
	}

	public ProfileStore setThumbnailUrl(String thumbnailUrl) {

	    prefs.putString(
			"IconTumbnailURL", thumbnailUrl
		);

		this.thumbnailUrl = thumbnailUrl;

		return this;
	}

	/* ************************************************** */
	/* ************************************************** */
	/* ************************************************** */

	public ProfileStore saveUserName(String val){

		// A null name is stored as an empty string, so the field never holds null after a save.
		if (val == null){
			val = "";
		}

		prefs.putString(
			"UserName", val
		);
		setUserName(val);

		return this;
	}

	public ProfileStore saveUserTitle(String val){

		if (val == null){
			val = "";
		}

		prefs.putString(
			"UserTitle", val
		);

		setUserTitle(val);

		return this;
	}

	public ProfileStore saveUserIntroduction(String val){

		if (val == null){

			val = "";
		}

		prefs.putString(
			"UserIntroduction", val
		);

		setUserIntroduction(val);

		return this;
	}

	public ProfileStore saveSex(int val){

	    // Writes storage first, then memory; if preferences are not ready the write is dropped but
	    // the field still changes.
	    prefs.putInt(
			"UserSex", val
		);

		setSex(val);

		return this;
	}

	public ProfileStore saveAge(int val){

	    prefs.putInt(
			"UserAge", val
		);

		setAge(val);

		return this;
	}

	public ProfileStore saveArea(int val){

	    prefs.putInt(
			"UserArea", val
		);

		setArea(val);

		return this;
	}

	/**
	 * Unlike the name, title and introduction saves, this does not turn null into an empty string.
	 */
	public ProfileStore saveUserToken(String userToken) {

	    prefs.putString(
			"UserToken", userToken
		);

		setUserToken(userToken);

		return this;
	}

	public ProfileStore saveOriginalIconUrl(String originalIconUrl) {

	    prefs.putString(
			"IconOriginalURL", originalIconUrl
		);

		setOriginalIconUrl(originalIconUrl);

		return this;
	}

	public ProfileStore saveThumbnailUrl(String thumbnailUrl) {

	    prefs.putString(
			"IconTumbnailURL", thumbnailUrl
		);

		setThumbnailUrl(thumbnailUrl);

		return this;
	}

	/* ************************************************** */
	/* ************************************************** */
	/* ************************************************** */

	public String getUserName(){

		// Reads storage on every call, so values changed only through setters do not show here.
		return prefs.getString(
			"UserName", ""
		);
	}

	public String getUserTitle(){

		return prefs.getString(
			"UserTitle", ""
		);
	}

	public String getUserIntroduction(){

		return prefs.getString(
			"UserIntroduction", ""
		);
	}

	public String getUserToken(){

		return prefs.getString(
			"UserToken", ""
		);
	}

	public int getSex(){

		return prefs.getInt(
			"UserSex", -1
		);
	}

	public int getAge(){

		return prefs.getInt(
			"UserAge", -1
		);
	}

	public int getArea(){

		return prefs.getInt(
			"UserArea", -1
		);
	}

	public String getThumbnailUrl(){

		return prefs.getString(
			"IconTumbnailURL", ""
		);
	}

	public String getSexName(int sexId, String fallback) {

		String sex;
		// A cached label is used only when it is non-empty, so an id with no label is looked up
		// again on every call.
		if (sexNames.containsKey(sexId) && !sexNames.get(sexId).isEmpty()) {
			sex = sexNames.get(sexId);
		} else {

			// The empty default lets a missing label be detected and replaced by the fallback; the
			// fallback itself is never cached. For example, a found label for id 2 is cached and
			// returned, while for an id with no label the cache stores an empty string and the
			// fallback is returned.
			sex = repository.getSexLabelOrDefault(sexId, "");

			sexNames.put(sexId, sex);
			if (sex.length() == 0) {
				sex = fallback;
			}
		}

		return sex;
	}

	public String getAgeName(int ageId, String fallback){

		String age;

		if (ageNames.containsKey(ageId) && !ageNames.get(ageId).isEmpty()) {

			age = ageNames.get(ageId);
		} else {

			age = repository.getAgeLabelOrDefault(ageId, "");

			ageNames.put(ageId, age);

			if (age.length() == 0) {

		    	age = fallback;
		    }
		}

		return age;
	}

	public String getAreaName(int areaId, String fallback){

		String area;

		if (areaNames.containsKey(areaId) && !areaNames.get(areaId).isEmpty()) {

			area = areaNames.get(areaId);
		} else {

			area = repository.getAreaLabelOrDefault(areaId, "");

			areaNames.put(areaId, area);

			if (area.length() == 0) {

		    	area = fallback;
		    }
		}

		return area;
	}

	/**
	 * Uses the in-memory ids, so the name follows unsaved draft values; the result is an empty
	 * string when no label exists.
	 */
	public String currentSexName(){

		return getSexName(sex, "");
	}

	public String currentAgeName(){

		return getAgeName(age, "");
	}

	public String currentAreaName(){

		return getAreaName(area, "");
	}

	/**
	 * セックス名を取得する
	 *
	 * @param sex int
	 *
	 * @return String
	 */
	public String getSexLabel(int sex){

		// Needs attach first: the context supplies the fallback string and the repository does the
		// lookup.
		return getSexName(sex, context.getResources().getString(R.string.usual_sex_null_label));
	}

	/**
	 * 年齢名を取得する
	 *
	 * @param age int
	 *
	 * @return String
	 */
	public String getAgeLabel(int age){

		return getAgeName(age, context.getResources().getString(R.string.usual_age_null_label));
	}

	/**
	 * エリア名を取得する
	 *
	 * @param area int
	 *
	 * @return String
	 */
	public String getAreaLabel(int area){

		return getAreaName(area, context.getResources().getString(R.string.usual_area_null_label));
	}

	/**
	 * Mixes sources: the text fields and sexId come from preferences, but the three names use the
	 * in-memory ids through the current name methods, so they can disagree while the draft holds
	 * unsaved changes.
	 */
	public ProfileSnapshot toSnapshot() {

		ProfileSnapshot profile = new ProfileSnapshot();

		profile.userName = getUserName();
		profile.userToken = getUserToken();
		profile.userTitle = getUserTitle();
		profile.userIntroduction = getUserIntroduction();
		profile.sexName = currentSexName();
		profile.ageName = currentAgeName();
		profile.areaName = currentAreaName();
		profile.sexId = getSex();
		profile.thumbnailUrl = getThumbnailUrl();

		return profile;
	}

	/**
	 * メモリ上のプロフィールのコピーを作成する
	 *
	 * @return ProfileSnapshot
	 */
	public ProfileSnapshot toDraft() {

		// Copies only the draft text and ids; the names, token and URLs stay at ProfileSnapshot
		// defaults.
		ProfileSnapshot result = new ProfileSnapshot();

		result.userName = userName;
		result.userTitle = userTitle;
		result.userIntroduction = userIntroduction;
		result.sexId = sex;
		result.ageId = age;
		result.areaId = area;

		return result;
	}

	/**
	 * メモリ上のプロフィールを保存する
	 *
	 * @return ProfileStore
	 */
	public ProfileStore applyDraft(){

	    // Each save writes storage and sets the same field again, so afterwards storage matches
	    // the draft; ids are written even when they are still -1.
	    saveUserName(userName);
	    saveUserTitle(userTitle);
	    saveUserIntroduction(userIntroduction);
	    saveSex(sex);
	    saveAge(age);
	    saveArea(area);

		return this;
	}

	/**
	 * 現在のプロファイルデータの更新があるかどうかの soft-check
	 *
	 * @return boolean
	 */
	public boolean hasChanges(){

		// Compares the stored values with the in-memory draft; any differing text or id returns
		// true.
		return (
			!getUserName().equals(userName)
			||
			!getUserTitle().equals(userTitle)
			||
			!getUserIntroduction().equals(userIntroduction)
			||
			!(getSex() + "," + getAge() + "," + getArea()).equals(
				getSex() + "," + getAge() + "," + getArea())
			||
			!(getSex() == sex && getAge() == age && getArea() == area)
		);
	}

	/**
	 * プロフィール入力完了を記録する
	 */
	public void markProfileCompleted() {

		// Stored separately from the profile fields, so it stays true even if those fields change
		// later.
		PreferenceHelper.getInstance().putBoolean("CompletedToInputProfile", true);
	}

	/**
	 * プロフィール入力完了済みか
	 *
	 * @return boolean
	 */
	public boolean isProfileCompleted() {

		return PreferenceHelper.getInstance().getBoolean(
			"CompletedToInputProfile", false
		);
	}

	/**
	 * 保存済みのプロフィールをメモリ上に読み込む
	 */
	public void persistAll() {

		// Loads the stored values into the in-memory fields, discarding unsaved draft edits; the
		// token and icon URL fields are left as they are.
		setUserName(getUserName());
		setSex(getSex());
		setAge(getAge());
		setArea(getArea());
		setUserTitle(getUserTitle());
		setUserIntroduction(getUserIntroduction());
	}

	/**
	 * Gets default icon resource.
	 */
	public static int getDefaultIconRes(int sexId){

		int iconRes = R.drawable.profile_icon_noimg;

		// Ids 2 and 3 select the two sexed icons; any other id, including -1, falls back to the
		// no-image icon.
		switch(sexId){

			case 2:

				iconRes = R.drawable.profile_icon_men;

				break;
			case 3:

				iconRes = R.drawable.profile_icon_women;

				break;
			default:

				iconRes = R.drawable.profile_icon_noimg;

				break;
		}

		return iconRes;
	}
}
