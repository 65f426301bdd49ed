/*
 * Lazily creates one shared instance; release drops the static reference, so the next getInstance
 * builds a fresh one while holders of the old one keep it.
 */
package pelvarix;

import android.content.Context;

/**
 * Holds the SDK's shared resources until released.
 */
public class SdkResourceManager {

    private static SdkResourceManager instance;

    public static synchronized SdkResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkResourceManager();
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
    }
}
