/*
 * Builds the "get_timeline_comments" query for one timeline kind and maps the reply to a list of
 * ICComment rows. Every query carries the kind fixed at construction and an ad flag. It also adds
 * a one-shot "time_before" cursor when one is set, and sex, age and area filters when the shared
 * SearchCounter singleton reports filters. Rows can be ordinary comments or ad entries, told apart
 * by their ad flags.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;

/**
 * タイムラインのコメントを取得するAPIのHelperクラスです。
 */
public class ICGetTimeLineCommentAPIHelper extends ICBaseAPIHelper {
    protected static final String _API_MODE = "get_timeline_comments";
    protected String _bottomDatetime = null;
    /**
     * Set only by the constructor, so one helper serves one timeline kind.
     */
    protected String _kind = null;

    // 広告出すときの flag
    protected long _enable_five_ad = 1;

    public ICGetTimeLineCommentAPIHelper(Context context, String kind) {
        super(context);
        this._kind = kind;
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> query = super.createQuery();
        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        if (user_id == -1) {
            return null;
        }

        query.put("mode", _API_MODE);
        query.put("user_id", user_id + "");
        query.put("kind", _kind);

        // ボトムの投稿日時セット
        if (_bottomDatetime != null) {
            // Cleared after use, so only the request right after setBottomDatetime pages back.
            query.put("time_before", _bottomDatetime);
            // 一度使ったので戻す
            _bottomDatetime = null;
        }

        SearchCounter searchCounter = SearchCounter.getInstance();
        // The three filters are sent together or not at all; their values are taken from
        // SearchCounter's fields at the moment of the call.
        if (searchCounter.hasFilters()) {
            query.put("sex_id", searchCounter.sex + "");
            query.put("age_id", searchCounter.age + "");
            query.put("area_id", searchCounter.area + "");
        }

        query.put("enable_five_ad", _enable_five_ad + "");
        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICGetTimeLineCommentAPIAsyncTask(_context);
    }

    public ICGetTimeLineCommentAPIHelper setBottomDatetime(String bottomDatetime) {
        this._bottomDatetime = bottomDatetime;
        return this;
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetTimeLineCommentAPIResult extends ICBaseAPIResult {
        public List<ICComment> comments;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        /**
         * コメントJSONクラス
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICComment extends ICBaseAPIResultItem {
            /**
             * Defaults of false mean a row without these keys is treated as a plain comment.
             */
            public boolean is_ad = false;
            public boolean is_sdk = false;
            public boolean is_header_ad = false;
            public String ad_url = null;

            public int id = 0;
            public int user_id = 0;
            public int target_comment_id = 0;
            public String content = null;
            /**
             * Defaults to 1 when the reply has no show_flg key.
             */
            public int show_flg = 1;
            public String created;
            public boolean is_mine = false;
            public ICUserInfo user_info;
            /**
             * The comment this one points to, parsed as the same type; null when the key is
             * missing.
             */
            public ICComment target_comment_info = null;
            /**
             * Filled from the "order" key, 0 when absent.
             */
            public int order = 0;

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
     * TimeLineコメント取得の非同期Taskクラス
     */
    public static class ICGetTimeLineCommentAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetTimeLineCommentAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICGetTimeLineCommentAPIResult();
        }
    }
}
