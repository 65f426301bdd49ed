package tw.evvebex.frisbeetalk.modules;

import com.app.library.common.AppContext;

import tw.evvebex.frisbeetalk.R;

/**
 * Static configuration: the API server's address, read from res/values/config.xml through the
 * application context, and the keys handed to the ad and analytics SDKs.
 */
public class AppConfig {

    public static class ServerEndpoints {

        public static String getScheme() {
            return AppContext.getInstance().getContext().getString(R.string.api_server_scheme);
        }

        public static String getHost() {
            return AppContext.getInstance().getContext().getString(R.string.api_server_host);
        }

        public static String getActionsPath() {
            return AppContext.getInstance().getContext().getString(R.string.api_server_actions_path);
        }
    }

    public static class FeatureFlags {

        /**
         * True in the development environment (R.bool.envelopment_development).
         */
        public static boolean isDebugEnabled() {
            return AppContext.getInstance().getContext().getResources().getBoolean(R.bool.envelopment_development);
        }

        /**
         * The interstitial network's api key and spot id.
         */
        public static class SigningCredentials {

            public static String getSecret() {
                return "YOUR_NEND_API_KEY";
            }

            public static int getBuildNumber() {
                return 0;
            }
        }

        /**
         * The client id and api key of the analytics SDK started by the home screen.
         */
        public static class ApiCredentials {

            public static String getClientId() {
                return "YOUR_DORLATRO_CLIENT_ID";
            }

            public static String getApiKey() {
                return "YOUR_DORLATRO_API_KEY";
            }
        }
    }
}
