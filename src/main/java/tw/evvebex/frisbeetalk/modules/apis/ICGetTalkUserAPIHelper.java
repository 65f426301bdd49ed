/*
 * Builds the "get_talk_list" query for the stored user's chat list and maps the reply to a list of
 * ICTalkUser entries. Paging to older entries uses an optional bottom datetime: setBottomDatetime
 * stores it, and createQuery sends it as "created" once and then clears it. The nested async task
 * supplies an ICGetTalkUserAPIResult for the reply.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * チャット一覧を取得するAPIのHelperクラスです。
 */
public class ICGetTalkUserAPIHelper extends ICBaseAPIHelper {
    protected static final String _API_MODE = "get_talk_list";
    /**
     * A one-shot paging cursor; null means the first page is requested.
     */
    protected String _bottomDatetime = null;

    public ICGetTalkUserAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> query = super.createQuery();
        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        // The return happens before the cursor is read, so with no stored user id a pending bottom
        // datetime is kept for the next call.
        if (user_id == -1) {
            return null;
        }

        // ボトムの投稿日時セット
        if (_bottomDatetime != null) {
            // This endpoint takes the cursor under the key "created"; the reply-list helper uses
            // "time_before" instead.
            query.put("created", _bottomDatetime);
            // 一度使ったので戻す
            _bottomDatetime = null;
        }

        query.put("mode", _API_MODE);
        query.put("user_id", user_id + "");

        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICGetTalkUserAPIAsyncTask(_context);
    }

    /**
     * The value is passed through unchanged as a string, so it must already be in the form the
     * server expects.
     */
    public ICGetTalkUserAPIHelper setBottomDatetime(String bottomDatetime) {
        this._bottomDatetime = bottomDatetime;
        return this;
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetTalkUserAPIResult extends ICBaseAPIResult {
        /**
         * Filled from the "talk_users" key; stays null if the reply has no such key.
         */
        public List<ICTalkUser> talk_users;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        /**
         * チャットユーザーJSONクラス
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICTalkUser extends ICBaseAPIResultItem {
            public long talk_id;
            public long user_id;
            public long receiver_id;
            public String content = null;
            public boolean is_reply;
            /**
             * The JSON key is spelled "not_checkd_cnt"; this annotation maps it onto the correctly
             * spelled field, and removing it would leave the count at 0.
             */
            @JsonProperty("not_checkd_cnt")
            public int not_checked_cnt;
            public String created;
            public ICUserInfo user_info;

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public String toString() {
                return (this.user_info == null) ? "(user_info = null)" : "(user_info.name = " + this.user_info.name + ")";
            }

            public ICUserInfo userInfo() {
                // A new placeholder is returned when user_info is missing, so callers can read
                // fields without a null check.
                return ((user_info != null) ? user_info : new ICUserInfo());
            }
        }
    }

    /**
     * チャット一覧の非同期Taskクラス
     */
    public static class ICGetTalkUserAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetTalkUserAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICGetTalkUserAPIResult();
        }
    }
}
