/*
 * Collects the environment an error report carries: the package name, the platform SDK level and,
 * only when the constructor asked for it, the device model.
 */
package ironsource.com.facebook.ads.internal.i;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The environment an error report carries.
 */
public class c_2 {

    private final Context context;
    private final boolean withDevice;

    public c_2(Context context, boolean withDevice) {
        this.context = context;
        this.withDevice = withDevice;
    }

    public Map<String, String> b() {
        Map<String, String> environment = new HashMap<>();
        // A null context gives an empty package name instead of failing.
        environment.put("package", context != null ? context.getPackageName() : "");
        environment.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        if (withDevice) {
            environment.put("model", Build.MODEL);
        }
        return environment;
    }
}
