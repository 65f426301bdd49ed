/*
 * Loads the footprint list page by page. requestMore sends the table's last created time as the
 * bottom datetime, a successful response's footprints are saved to FootprintsTable, and
 * onAPIFinally clears busy and hands the listener a cursor over all stored rows. The busy flag
 * keeps a second request from starting while one is running. After the table reports its limit,
 * each requestMore calls onLimitReached and sends nothing.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetFootPrintAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.FootprintsTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

/**
 * 足あとリストProvider
 */
public class FootprintProvider extends BaseProvider {
    public FootprintProvider(final Context context) {
        super(context);
    }

    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetFootPrintAPIHelper(context);
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new FootprintsTable(context);
    }

    protected void addFootprints(ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult result) {
        // Only persists the page; the listener learns of it through queryAll in notifyFinished.
        dataSource.save(result.footprints);
    }

    protected void notifyFinished(ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult result) {
        // busy is cleared first, so a listener that asks for more from onDataLoaded is not stopped
        // by the busy check.
        resetBusy();
        if (listener != null) {
            listener.onDataLoaded(dataSource.queryAll());
        }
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
                // The cast assumes the helper returns an ICGetFootPrintAPIResult.
                addFootprints((ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult) result);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);
                // result is not read by notifyFinished, which reports whatever the table holds.
                notifyFinished((ICGetFootPrintAPIHelper.ICGetFootPrintAPIResult) result);
            }

            @Override
            public void onAPISkipped() {
            }

            @Override
            public String createErrorMessage(Object error) {
                return "足あと一覧の読み込みに失敗しました";
            }

        };
    }
    //endregion

    //region public
    public void requestMore() {
        // Repeated calls during a request are ignored apart from a log line.
        if (busy) {
            Log.d("FOOTPRINT_PROVIDER", "送信中なので、何もしないで終了");
            return;
        }
        FootprintsTable dataSource = (FootprintsTable) this.dataSource;
        // Once the table is full, no request is made and onLimitReached fires each time this is
        // called.
        if (dataSource.hasReachedLimit()) {
            Log.d("FOOTPRINT_PROVIDER", "最大数を読み込んだので、何もしないで終了");
            if (listener != null) {
                listener.onLimitReached();
            }
        } else {
            // Paging is keyed on the created time of the stored footprints, whereas the
            // deleted-talk list uses the modified time.
            String lastCreatedTime = dataSource.getLastCreatedTime();
            ((ICGetFootPrintAPIHelper) apiHelper)
                    .setBottomDatetime(lastCreatedTime)
                    .doTask();
            // Raised after the request is sent and lowered by resetBusy in notifyFinished.
            busy = true;
        }
    }
    //endregion
}
