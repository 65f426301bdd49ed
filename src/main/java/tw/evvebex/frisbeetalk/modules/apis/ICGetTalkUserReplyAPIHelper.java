/*
 * Builds the "get_reply" query for replies addressed to the stored user and maps the reply to
 * ICTalkUserReply entries plus an unread count. It follows the same one-shot cursor pattern as the
 * chat-list helper, but sends the cursor as "time_before". Its nested task, also named
 * ICGetTalkUserAPIAsyncTask, is a separate class inside this helper and produces
 * ICGetTalkUserReplyAPIResult.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * チャットの返信一覧を取得するAPIのHelperクラスです。
 */
public class ICGetTalkUserReplyAPIHelper extends ICBaseAPIHelper {
    protected static final String _API_MODE = "get_reply";
    /**
     * One-shot cursor; null asks for the newest replies.
     */
    protected String _bottomDatetime = null;

    public ICGetTalkUserReplyAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> query = super.createQuery();
        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        // Returning before the cursor is read keeps any pending bottom datetime when no user id is
        // stored.
        if (user_id == -1) {
            return null;
        }

        // ボトムの投稿日時セット
        if (_bottomDatetime != null) {
            // Cleared right after it is put, so the next call without setBottomDatetime fetches
            // from the top again.
            query.put("time_before", _bottomDatetime);
            // 一度使ったので戻す
            _bottomDatetime = null;
        }

        query.put("mode", _API_MODE);
        query.put("user_id", user_id + "");

        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        // The name resolves to this file's nested class, not the one with the same name in
        // ICGetTalkUserAPIHelper.
        return new ICGetTalkUserAPIAsyncTask(_context);
    }

    public ICGetTalkUserReplyAPIHelper setBottomDatetime(String bottomDatetime) {
        this._bottomDatetime = bottomDatetime;
        return this;
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetTalkUserReplyAPIResult extends ICBaseAPIResult {
        public List<ICTalkUserReply> replies;
        /**
         * Filled from the top-level "not_checked_count" key; 0 when absent.
         */
        public int not_checked_count;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        /**
         * 返信ユーザーJSONクラス
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICTalkUserReply extends ICBaseAPIResultItem {
            public int id;
            public String content;
            public long user_id;
            public long target_comment_id;
            /**
             * The comment being replied to is parsed as the same type, so nesting can go as deep
             * as the JSON does; it is null when the key is missing.
             */
            public ICTalkUserReply target_comment_info = null;
            public int show_flg;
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
                return ((user_info != null) ? user_info : new ICUserInfo());
            }
        }
    }

    /**
     * 返信一覧の非同期Taskクラス
     */
    public static class ICGetTalkUserAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetTalkUserAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // This is the point where the reply type is chosen, despite the task's chat-list-like
            // name.
            return new ICGetTalkUserReplyAPIResult();
        }
    }
}
