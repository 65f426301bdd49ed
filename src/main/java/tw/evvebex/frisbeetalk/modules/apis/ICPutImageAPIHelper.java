/*
 * Builds the "put_image" query for the stored user and sends image data through the upload base
 * helper. Unlike the read helpers, it hands the task both the query parameters and the image bytes
 * when the task is created. The reply is parsed into ICPutImageAPIResult, which adds no fields to
 * the base result.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.apis.bases.ICBasePutImageAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * 画像データを投稿するAPIのHelperクラスです。
 */
public class ICPutImageAPIHelper extends ICBasePutImageAPIHelper {
    protected static final String _API_MODE = "put_image";

    public ICPutImageAPIHelper(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> createQuery() {
        // The base map comes from ICBasePutImageAPIHelper, not directly from ICBaseAPIHelper.
        Map<String, String> query = super.createQuery();
        long user_id = PreferenceHelper.getInstance().getLong("userID", -1L);

        if (user_id == -1) {
            return null;
        }

        query.put("mode", _API_MODE);
        query.put("user_id", user_id + "");

        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        // createQuery is called here, so the parameters are fixed when the task is built;
        // _imageData comes from the base helper and must be set before this runs.
        return new ICPutImageAPIAsyncTask(_context).setParams(createQuery()).setImageData(_imageData);
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICPutImageAPIResult extends ICBaseAPIHelper.ICBaseAPIResult {
        @Override
        public boolean isValid() {
            return super.isValid();
        }
    }

    /**
     * 非同期で画像データをPOSTするTaskクラス
     */
    public static class ICPutImageAPIAsyncTask extends ICBasePutImageAPIHelper.ICBasePutImageAsyncTask {
        public ICPutImageAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            // Gives the upload task its result object to fill.
            return new ICPutImageAPIResult();
        }
    }
}
