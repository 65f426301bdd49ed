package pelvarix;

/**
 * Counts the failed ad requests since the last reset.
 */
public class ConnectionManager {

    private static final ConnectionManager instance = new ConnectionManager();
    private int failures;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public synchronized void onRequestFailed() {
        failures++;
    }

    public synchronized void reset() {
        failures = 0;
    }
}
