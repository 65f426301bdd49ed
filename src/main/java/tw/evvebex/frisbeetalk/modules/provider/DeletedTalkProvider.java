/*
 * Pages through the deleted-talk list. requestMore passes the table's last-modified time to the
 * API as the bottom datetime, a successful response is saved to DeletedTalksTable, and
 * onAPIFinally clears busy and gives the listener every stored row. busy is set after each
 * dispatch and cleared on completion, so a second requestMore made in between does nothing. Once
 * the table reports its limit, requestMore calls onLimitReached instead of fetching.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetDeletedTalkAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.DeletedTalksTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

/**
 * 発言削除リストProvider
 */
public class DeletedTalkProvider extends BaseProvider {
    public DeletedTalkProvider(final Context context) {
        super(context);
    }

    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetDeletedTalkAPIHelper(context);
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new DeletedTalksTable(context);
    }

    //region基底クラスの実装
    @Override
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks() {
        return new ICBaseAPIHelper.IC_APICallbacks((Activity) context) {
            @Override
            public void onPreAPIRequest() {
            }

            @Override
            public void onAPISuccess(Object result) {
                // Assumes the helper returns an ICGetDeletedTalkAPIResult; any other type throws
                // ClassCastException.
                addDeletedTalks((ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult) result);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);
                // The cast result is passed on but not read; the listener's cursor comes from the
                // table, so stored rows are delivered even when nothing new arrived.
                notifyFinished((ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult) result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object error) {
                return "削除リスト一覧の読み込みに失敗しました";
            }

        };
    }
    //endregion

    protected void addDeletedTalks(ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult result) {
        // Saves the page; the listener sees it only through queryAll in notifyFinished.
        dataSource.save(result.deleted_talks);
    }

    protected void notifyFinished(ICGetDeletedTalkAPIHelper.ICGetDeletedTalkAPIResult result) {
        // Clearing busy before notifying lets a listener call requestMore from onDataLoaded
        // without being turned away.
        resetBusy();
        if (listener != null) {
            listener.onDataLoaded(dataSource.queryAll());
        }
    }

    //region public
    public void requestMore() {
        // A call made while a request is in flight returns without notifying the listener.
        if (busy) {
            Log.d("DELETE_TALK_PROVIDER", "送信中なので、何もしないで終了");
            return;
        }
        DeletedTalksTable dataSource = (DeletedTalksTable) this.dataSource;
        // The limit is checked before any request, so a full table costs no network call and the
        // listener gets onLimitReached on every such call.
        if (dataSource.hasReachedLimit()) {
            Log.d("DELETE_TALK_PROVIDER", "最大数を読み込んだので、何もしないで終了");
            if (listener != null) {
                listener.onLimitReached();
            }
        } else {
            // The last-modified time of the stored rows becomes the cursor for the next page.
            String lastModifiedTime = dataSource.getLastModifiedTime();
            ((ICGetDeletedTalkAPIHelper) apiHelper)
                    .setBottomDatetime(lastModifiedTime)
                    .doTask();
            // Set only after the request is dispatched; resetBusy in notifyFinished clears it
            // again.
            busy = true;
        }
    }
    //endregion
}
