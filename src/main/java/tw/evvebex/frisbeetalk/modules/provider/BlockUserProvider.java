/*
 * Supplies the blocked-user list by giving BaseProvider the block-list API helper and
 * BlockUsersTable as its source. On success the returned blocks are written to the table rather
 * than handed on directly. In onAPIFinally the busy flag is cleared and the listener receives a
 * cursor over everything stored in the table.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetBlockUserAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.BlockUsersTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

public class BlockUserProvider extends BaseProvider {
    public BlockUserProvider(Context context) {
        super(context);
    }

    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetBlockUserAPIHelper(context);
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new BlockUsersTable(context);
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask.ApiCallbacks createCallbacks() {
        // The cast requires the provider to have been built with an Activity context, or
        // ClassCastException is thrown when the callbacks are created.
        return new ICBaseAPIHelper.IC_APICallbacks((Activity) context) {
            @Override
            public void onPreAPIRequest() {
                Log.d("API", ">>>> onPreAPIRequest()");
            }

            @Override
            public void onAPISuccess(Object result) {
                Log.d("API", ">>>> onAPISuccess()");

                ICGetBlockUserAPIHelper.ICGetBlockUserAPIResult blockUserResult = (ICGetBlockUserAPIHelper.ICGetBlockUserAPIResult) result;

                // The result reaches the listener only through the table: it is saved here and
                // read back with queryAll in onAPIFinally.
                BlockUserProvider.this.dataSource.save(blockUserResult.blocks);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);

                // resetBusy runs before the listener call, so the provider is already idle when
                // onDataLoaded receives the data.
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
                // The same fixed message is returned whatever the error object holds.
                return "ブロック一覧の読み込みに失敗しました";
            }
        };
    }
}
