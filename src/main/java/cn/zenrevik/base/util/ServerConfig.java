package cn.zenrevik.base.util;

import app.config.ConfigManager;

/**
 * Switches the server sends in its configuration that the address builders read.
 */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static boolean isHttpsEnabled() {
        return BuildConfig.isHttpsEnabled();
    }

    public static boolean isNewVipInfoEnabled() {
        return ConfigManager.getServerBoolean("key_new_vip_info", false);
    }
}
