/*
 * Loads announcements by pairing the information API helper with InformationTable. On success the
 * returned information is saved to the table. Failures are logged and then passed to the base
 * handling. In onAPIFinally busy is cleared and the listener receives every stored row. No paging
 * method is defined here, so each load uses whatever the helper is set to.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetInformationAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.InformationTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

/**
 * お知らせProvider
 */
public class InformationProvider extends BaseProvider {
    public InformationProvider(Context context) {
        super(context);
    }

    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetInformationAPIHelper(context);
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new InformationTable(context);
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks() {
        // The cast requires an Activity context, or ClassCastException is thrown.
        return new ICBaseAPIHelper.IC_APICallbacks((Activity) context) {
            @Override
            public void onPreAPIRequest() {
                Log.d("API", ">>>> onPreAPIRequest()");
            }

            @Override
            public void onAPISuccess(Object result) {
                Log.d("API", ">>>> onAPISuccess()");

                ICGetInformationAPIHelper.ICGetInformationAPIResult infoResult = (ICGetInformationAPIHelper.ICGetInformationAPIResult) result;

                // The data goes to the table; the listener reads it back in onAPIFinally instead
                // of getting the result object.
                InformationProvider.this.dataSource.save(infoResult.information);
            }

            @Override
            public void onAPIFailure(Object error) {
                Log.d("API", ">>>> onAPIFailure()");
                // Calling super keeps the base failure handling; this override only adds a log
                // line.
                super.onAPIFailure(error);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);

                // resetBusy runs before onDataLoaded, so the provider is idle when the listener
                // reacts.
                resetBusy();
                if (listener != null) {
                    listener.onDataLoaded(dataSource.queryAll());
                }
            }

            @Override
            public void onAPISkipped() {
                Log.d("onAPI","vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv onAPISkipped");
            }

            @Override
            public String createErrorMessage(Object error) {
                // One fixed message is shown for every error.
                return "お知らせいの読み込みに失敗しました";
            }
        };
    }
}
