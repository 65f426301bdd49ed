/*
 * Builds the "get_user_image" query for the user gallery and splits the reply into user entries
 * and an optional header ad. The query adds sex, age and area filters from the shared
 * SearchCounter when filters are active. It always asks for a header ad with header_ad_enable=1.
 * In the result, has_header_ad controls both accessors: getGalleryWithoutAd drops ad entries and
 * getHeaderAdURL finds the ad's URL.
 */
package tw.evvebex.frisbeetalk.modules.apis;

import android.content.Context;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.evvebex.frisbeetalk.modules.apis.bases.ICBaseAPIHelper;
import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;

public class ICGetUserImageAPIHelper extends ICBaseAPIHelper {
    protected final static String _API_MODE = "get_user_image";

    /**
     * The query sends it as "1", and nothing here changes it.
     */
    protected final static int _HEADER_AD_ENABLE = 1;

    public ICGetUserImageAPIHelper(Context context) {
        super(context);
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

        // Filters are added only when hasFilters is true, and then all three at once.
        SearchCounter searchCounter = SearchCounter.getInstance();
        if (searchCounter.hasFilters()) {
            query.put("sex_id", searchCounter.sex + "");
            query.put("age_id", searchCounter.age + "");
            query.put("area_id", searchCounter.area + "");
        }

        query.put("header_ad_enable", _HEADER_AD_ENABLE + "");
        return query;
    }

    @Override
    protected BaseApiHelper.ApiAsyncTask createAPIAsyncTask() {
        return new ICGetUserImageAPIAsyncTask(_context);
    }

    /**
     * 返ってくるまとめJSONのクラス
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ICGetUserImageAPIResult extends ICBaseAPIResult {
        public List<ICGalleryInfo> gallery_infos;
        /**
         * 0 means the reply has no header ad, and both accessors below branch on it.
         */
        public int has_header_ad;

        @Override
        public boolean isValid() {
            return super.isValid();
        }

        public List<ICGalleryInfo> getGalleryWithoutAd() {
            List<ICGalleryInfo> listWithoutAd;
            // When has_header_ad is 0, the list is returned as the same object without filtering.
            // Otherwise a new list keeps only entries with is_ad false: [headerAd, A, ad, B] gives
            // [A, B].
            if (has_header_ad == 0) {
                listWithoutAd = gallery_infos;
            }
            else {
                listWithoutAd = new ArrayList<ICGalleryInfo>();
                for (ICGalleryInfo gallery : gallery_infos) {
                    if (!gallery.is_ad) {
                        listWithoutAd.add(gallery);
                    }
                }
            }
            return listWithoutAd;
        }

        /**
         * Returns the ad_url of the first entry that is both an ad and a header ad. [A,
         * headerAd(url1)] with has_header_ad 1 gives url1; when the flag is 0 the result is null
         * without scanning.
         */
        public String getHeaderAdURL() {
            if (has_header_ad == 0) {
                return null;
            }

            for (ICGalleryInfo gallery : gallery_infos) {
                if (gallery.is_ad && gallery.is_header_ad) {
                    return gallery.ad_url;
                }
            }
            return null;
        }

        /**
         * ギャラリー情報JSONクラス
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ICGalleryInfo extends ICBaseAPIResultItem {
            /**
             * Defaults of false and null make entries without ad keys count as user entries.
             */
            public boolean is_ad = false;
            public String ad_url = null;
            public boolean is_header_ad = false;
            public ICUserInfo user_info;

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

    public static class ICGetUserImageAPIAsyncTask extends ICBaseAPIAsyncTask {
        public ICGetUserImageAPIAsyncTask(Context context) {
            super(context);
        }

        @Override
        protected BaseApiHelper.ApiResult getAPIResultInstance() {
            return new ICGetUserImageAPIResult();
        }
    }
}
