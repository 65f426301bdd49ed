/*
 * Builds the set_talk_content request that posts talk text for the stored user, optionally tied to
 * an existing talk, a target user and a comment with its date. Chained setters fill the fields,
 * createQuery adds content whenever a query is built and the rest only when set, and the nested
 * task parses the reply into ICSetTalkContentAPIResult, which exposes the talk id from its
 * resultInfo block.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

public class ICSetTalkContentAPIHelper extends ICBaseAPIHelper {

    protected static final String _API_MODE = "set_talk_content";

    protected long _talkId;
    protected long _targetUserId;
    protected String _content;
    protected String _comment;
    /**
     * Empty strings and zero ids are the unset values; createQuery skips any field still holding
     * one, except _content.
     */
    protected String _commentDate;

    public ICSetTalkContentAPIHelper(Context context) {
        super(context);
        _talkId = 0;
        _targetUserId = 0;
        _content = "";
        _comment = "";
        _commentDate = "";
    }

    @Override
    public Map<String, String> createQuery() {
        Map<String, String> objQuery;
        objQuery = super.createQuery();
        long userID = PreferenceHelper.getInstance().getLong("userID", -1L);
        // Only the stored user id is required; an empty content is still sent.
        if (userID == -1)
            return null;

        objQuery.put("mode", _API_MODE);
        objQuery.put("user_id", "" + userID);
        objQuery.put("content", _content);

        // Optional keys, e.g. setTalkId(5) with setComment("hi") adds talk_id=5 and comment=hi,
        // while a date left empty omits comment_date.
        if (_talkId > 0) objQuery.put("talk_id", "" + _talkId);
        if (_targetUserId > 0) objQuery.put("target_user_id", "" + _targetUserId);
        if (_comment.length() > 0) objQuery.put("comment", _comment);
        if (!_commentDate.isEmpty()) objQuery.put("comment_date", _commentDate);

        return objQuery;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICSetTalkContentAPIAsyncTask(_context);
    }

    public ICSetTalkContentAPIHelper setContent(String content) {
        _content = content;
        return this;
    }

    public ICSetTalkContentAPIHelper setComment(String comment) {
        _comment = comment;
        return this;
    }

    public ICSetTalkContentAPIHelper setCommentDate(String commentDate) {
        _commentDate = commentDate;
        return this;
    }

    public ICSetTalkContentAPIHelper setTalkId(long talkId) {
        _talkId = talkId;
        return this;
    }

    public ICSetTalkContentAPIHelper setTargetUserId(long targetUserId) {
        _targetUserId = targetUserId;
        return this;
    }

    public static class ICSetTalkContentAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICSetTalkContentAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICSetTalkContentAPIResult();
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICSetTalkContentAPIResult extends ICBaseAPIResult {
        /**
         * Filled by Jackson from a resultInfo object in the reply; unknown properties are ignored
         * at both levels.
         */
        public ICResultInfo resultInfo;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        public long getTalkId () {
            // Returns 0 when the reply had no resultInfo block, so callers cannot tell that apart
            // from a talk id of 0.
            return (resultInfo == null )? 0 : resultInfo.talk_id;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICResultInfo  extends ICBaseAPIResultItem {
            public long talk_id;

            @Override
            public boolean isValid() {
                return true;
            }
        }
    }
}
