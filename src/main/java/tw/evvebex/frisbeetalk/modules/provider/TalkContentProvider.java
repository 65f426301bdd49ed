/*
 * Loads the talk contents of one conversation. The with* methods set the talk id, target user id
 * or admin mode on the shared API helper and return this, so they can be chained before the first
 * request. requestMore sends the stored last talk-content id as a cursor, a successful response's
 * talks are saved to TalkContentTable, and onAPIFinally clears busy and passes both the stored
 * rows and the raw result to a TalkContentListener. addTalk writes one talk straight into the
 * table without notifying anyone.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.modules.apis.ICGetTalkContentAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.TalkContentTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

public class TalkContentProvider extends BaseProvider {
    public TalkContentProvider(Context context) {
        super(context);
    }

    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetTalkContentAPIHelper(context);
    }

    /**
     * Sets a field on the existing helper instead of building a new one, so the value stays in
     * force for every later request from this provider.
     */
    public TalkContentProvider withTalkId(long talkId) {
        ((ICGetTalkContentAPIHelper) apiHelper).setTalkId(talkId);
        return this;
    }

    public TalkContentProvider withTargetUserId(long targetUserId) {
        ((ICGetTalkContentAPIHelper) apiHelper).setTargetUserId(targetUserId);
        return this;
    }

    /**
     * Takes no argument; once set, admin mode is not turned off by anything in this class.
     */
    public TalkContentProvider withAdmin() {
        ((ICGetTalkContentAPIHelper) apiHelper).setAdmin();
        return this;
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new TalkContentTable(context);
    }

    //region 基底クラスの実装
    @Override
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks((Activity) context) {
            @Override
            public void onPreAPIRequest() {
                Log.d("API", ">>>> onPreAPIRequest()");
            }

            @Override
            public void onAPISuccess(Object result) {
                Log.d("API", ">>>> onAPISuccess()");

                ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult talkContentResult = (ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult) result;

                // Saves only the talks list; other fields of the result reach the listener through
                // onTalksLoaded.
                TalkContentProvider.this.dataSource.save(talkContentResult.talks);
            }

            @Override
            public void onAPIFailure(Object error) {
                Log.d("API", ">>>> onAPIFailure()");
                super.onAPIFailure(error);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);

                ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult talkContentResult = (ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult) result;

                resetBusy();
                // The unconditional cast means the listener must implement TalkContentListener; a
                // plain ProviderListener throws ClassCastException here.
                if (listener != null) {
                    ((TalkContentListener) listener).onTalksLoaded(dataSource.queryAll(), talkContentResult);
                }
            }

            @Override
            public void onAPISkipped() {
                Log.d("onAPI", "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv onAPISkipped");
            }

            @Override
            public String createErrorMessage(Object error) {
                return "トーク一覧の取得に失敗しました";
            }
        };
    }
    //endregion

    public interface TalkContentListener extends ProviderListener {
        /**
         * Gets the full cursor together with the last result, so the caller can use response
         * fields beyond the talks that were saved.
         */
        void onTalksLoaded(Cursor data, ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult result);
    }

    //region public
    public void requestMore() {
        Log.d("TALK_CONTENT_PROVIDER",">>>>>>>>>>>>>>>>>>>>>>>>>>>>> requestMore() !!!!!");
        // A call made while a request is running returns without doing anything else.
        if (busy) {
            Log.d("TALK_CONTENT_PROVIDER","送信中なので、何もしないで終了");
            return;
        }
        // The last talk-content id in the table is the paging cursor; the value it gives for an
        // empty table is decided by TalkContentTable.
        long lastTalkContentId = ((TalkContentTable) dataSource).getLastTalkContentId();
        Log.d("TALK_CONTENT_PROVIDER",">>>>>>>>>>>>>>>>>>>>>>>>>>>>> requestMore() " + lastTalkContentId);
        ICGetTalkContentAPIHelper talkContentAPIHelper = (ICGetTalkContentAPIHelper) apiHelper;
        // Unlike the footprint and deleted-talk providers, there is no limit check, so every call
        // made while idle sends a request.
        talkContentAPIHelper.setLastTalkContentId(lastTalkContentId).doTask();
        // 送信後、最終トークIDを0に戻す
        talkContentAPIHelper.setLastTalkContentId(0);
        // Set after dispatch and cleared by resetBusy in onAPIFinally.
        busy = true;
    }

    /**
     * Wraps the single talk in a one-item list because save takes a list; no listener is called,
     * so the change appears only on the next queryAll.
     */
    public void addTalk(ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk talk) {
        List<ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk> list = new ArrayList<ICGetTalkContentAPIHelper.ICGetTalkContentAPIResult.ICTalk>();
        list.add(talk);
        dataSource.save(list);
    }
    //endregion
}
