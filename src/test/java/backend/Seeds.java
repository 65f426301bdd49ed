package backend;

/** Test-side access to the backend stand-in's server state that no action changes. */
public class Seeds {

    /** Sets the version the server takes as the latest app release. */
    public static void latestAppVersion(Backend backend, String version) {
        synchronized (backend) {
            backend.system.put("latest_app_version", version);
        }
    }
}
