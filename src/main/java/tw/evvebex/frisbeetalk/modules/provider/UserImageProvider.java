/*
 * Loads a user's image gallery into GalleryItemsTable. On success the gallery without ad entries
 * is saved, and a listener that also implements UserImageListener receives the full result first.
 * In onAPIFinally busy is cleared and the listener gets a cursor over the stored rows through
 * onDataLoaded. No paging method is defined here.
 */
package tw.evvebex.frisbeetalk.modules.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.app.library.api.BaseApiHelper;

import tw.evvebex.frisbeetalk.modules.apis.ICGetUserImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.database.GalleryItemsTable;
import tw.evvebex.frisbeetalk.modules.comments.cache.TimelineDatabase;
import tw.evvebex.frisbeetalk.modules.provider.base.BaseProvider;

/**
 * ユーザ画像リストProvider
 */
public class UserImageProvider extends BaseProvider {
    public UserImageProvider(final Context context) {
        super(context);
    }
    
    @Override
    protected ICBaseAPIHelper createApiHelper() {
        return new ICGetUserImageAPIHelper(context);
    }

    @Override
    protected TimelineDatabase createDataSource() {
        return new GalleryItemsTable(context);
    }

    //region基底クラスの実装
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

                ICGetUserImageAPIHelper.ICGetUserImageAPIResult userImageResult = (ICGetUserImageAPIHelper.ICGetUserImageAPIResult) result;
                // Only the gallery returned by getGalleryWithoutAd is stored, so the cursor passed
                // to onDataLoaded holds only those entries.
                dataSource.save(userImageResult.getGalleryWithoutAd());
                // The instanceof check makes onImagesLoaded optional; a plain ProviderListener
                // still gets onDataLoaded. It fires on success before onAPIFinally calls
                // onDataLoaded.
                if (listener instanceof UserImageListener) {
                    ((UserImageListener) listener).onImagesLoaded(userImageResult);
                }
            }

            @Override
            public void onAPIFailure(Object error) {
                Log.d("API", ">>>> onAPIFailure()");
                // Keeps the base failure handling; the override adds only a log line.
                super.onAPIFailure(error);
            }

            @Override
            public void onAPIFinally(Object result) {
                super.onAPIFinally(result);

                // busy is cleared before the listener is told, so the provider is idle when
                // onDataLoaded runs.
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
                return "ギャラリーの読み込みに失敗しました";
            }
        };
    }
    //endregion

    public interface UserImageListener extends ProviderListener {
        /**
         * Receives the whole result object, not just the stored gallery rows.
         */
        void onImagesLoaded(ICGetUserImageAPIHelper.ICGetUserImageAPIResult result);
    }
}
