/*
 * Builds the request for the "get_talk_content" mode and describes its JSON reply, which holds the
 * talks of one chat room. Callers set up the helper with chained setters for the talk id, target
 * user, admin flag and last content id. createQuery turns that state into query parameters. The
 * nested async task supplies an empty ICGetTalkContentAPIResult for the base machinery to fill.
 * The last content id is used once: createQuery sends it and then resets it, so it must be set
 * again before each later request that needs it.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICGetTalkContentAPIHelper extends ICBaseAPIHelper {
    protected static final String _API_MODE = "get_talk_content";

    protected long _targetUserId = 0;
    protected long _talkId = 0;
    protected boolean _isAdmin = false;
    protected long _lastTalkContentId = 0;

    public ICGetTalkContentAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> query = super.createQuery();

        // -1 is the default when no "userID" is stored, and in that case no query is built at all.
        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        if (user_id == -1) {
            return null;
        }

        // A room must be named by at least one of the admin flag, a talk id or a target user;
        // values of zero or below count as unset. For example, talkId 0, targetUserId 0 and no
        // admin flag sends nothing: it logs and returns null.
        if (_isAdmin || _talkId > 0 || _targetUserId > 0) {
            query.put("mode", _API_MODE);
            query.put("user_id", "" + user_id);
            // talk_id wins over the admin flag, and target_user_id is added on its own. Example:
            // talkId 12, admin set, targetUserId 5 gives talk_id=12 and target_user_id=5, with no
            // admin key.
            if (_talkId > 0) {
                query.put("talk_id", "" + _talkId);
            }
            else if (_isAdmin) {
                query.put("admin", "1");
            }
            if (_targetUserId > 0) {
                query.put("target_user_id", "" + _targetUserId);
            }
            if (_lastTalkContentId > 0) {
                query.put("talk_content_id", "" + _lastTalkContentId);
                // Cleared after use so a reused helper does not send a stale content id on its
                // next request.
                _lastTalkContentId = 0;
            }
            return query;
        }
        else {
            Log.d("APIHelper", "!!!!!!!!!!!!! 不正なチャットルームの呼び出しです！ talkId: " + _talkId + ", targetUserId: " + _targetUserId);
        }

        return null;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        // The task builds an ICGetTalkContentAPIResult, which is the type callers can cast the
        // parsed reply to.
        return new ICGetTalkContentAPIAsyncTask(_context);
    }

    /**
     * Each setter returns this so calls can be chained, and none of them validate the value;
     * createQuery decides what counts as set.
     */
    public ICGetTalkContentAPIHelper setTargetUserId(long targetUserId) {
        this._targetUserId = targetUserId;
        return this;
    }

    public ICGetTalkContentAPIHelper setTalkId(long talkId) {
        this._talkId = talkId;
        return this;
    }

    /**
     * This instance has no way to clear the flag once it is set.
     */
    public ICGetTalkContentAPIHelper setAdmin() {
        this._isAdmin = true;
        return this;
    }

    public ICGetTalkContentAPIHelper setLastTalkContentId(long lastTalkContentId) {
        this._lastTalkContentId = lastTalkContentId;
        return this;
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetTalkContentAPIResult extends ICBaseAPIResult {
        /**
         * Public fields are filled by Jackson from JSON keys of the same name, and ignoreUnknown
         * lets extra keys in the reply pass.
         */
        public ICResultInfo resultInfo;
        public ICMemo memo;
        public ICUserInfo pair_user;
        public List<ICTalk> talks;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        public List<ICTalk> getTalks() {
            // When the reply has no talks, a fresh empty list is returned, so adding to it does
            // not change this result.
            return (talks != null) ? talks : new ArrayList<ICTalk>();
        }

        public long getTalkId() {
            // 0 when the reply lacks result info, the same value the helper treats as "no talk
            // id".
            return (resultInfo == null) ? 0 : resultInfo.talk_id;
        }

        public String getMemoText() {
            // Both a missing memo object and a memo with no text give an empty string, never null.
            if (memo == null || memo.memo == null) {
                return "";
            }
            return memo.memo;
        }

        public boolean isResigned() {
            // Without pair user info the partner counts as not resigned.
            return (pair_user == null) ? false : pair_user.isResigned();
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICTalk extends ICBaseAPIResultItem {
            public long id = 0;
            public long user_id = 0;
            public long talk_id = 0;
            public boolean is_mine = false;
            public String content = null;
            public String created;

            public ICUserInfo user_info;

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public String toString() {
                // Only the user name is shown, which keeps log output short.
                return (this.user_info == null) ? "(user_info = null)" : "(user_info.name = " + this.user_info.name + ")";
            }

            public ICUserInfo userInfo() {
                // A new placeholder ICUserInfo is returned each time user_info is missing; it is
                // not stored back into the field.
                return ((user_info != null) ? user_info : new ICUserInfo());
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICMemo extends ICBaseAPIResultItem {
            public String memo = null;

            @Override
            public boolean isValid() {
                return false;
            }
        }
    }

    /**
     * 返ってくるresultJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICResultInfo extends ICBaseAPIResult.ICBaseAPIResultItem {
        public long talk_id;

        @Override
        public boolean isValid() {
            return true;
        }
    }

    /**
     * 非同期でチャット内容を取得するTaskクラス
     */
    public static class ICGetTalkContentAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetTalkContentAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // A new empty result object is created for each request for the parser to fill.
            return new ICGetTalkContentAPIResult();
        }
    }
}
