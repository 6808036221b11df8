package com.app;

/** Whether the SDK's config has arrived, so that the calls that depend on it (heartbeat, timing, tracking) may run. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private ConfigManager() {}

    public boolean isEnabled() {
        return AppContext.isConfigLoaded();
    }

    public boolean isSwitchOn() {
        return isEnabled();
    }
}
