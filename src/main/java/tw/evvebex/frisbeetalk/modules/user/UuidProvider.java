package tw.evvebex.frisbeetalk.modules.user;

import java.util.UUID;

import tw.evvebex.frisbeetalk.modules.storage.PreferenceHelper;

/**
 * The device's UUID, sent as device_id at login: created on first use and kept in prefs.
 */
public class UuidProvider {

    protected static final String PREFERENCE_KEY_UUID = "PreferenceKeyDeviceUuid";

    public static String getOrCreateUuid() {
        String uuid = PreferenceHelper.getInstance().getStringOrEmpty(PREFERENCE_KEY_UUID);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferenceHelper.getInstance().putString(PREFERENCE_KEY_UUID, uuid);
        }
        return uuid;
    }
}
