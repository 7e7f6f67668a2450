package com.torrelia.framwork.manager;

/**
 * Another name of {@link DeviceConfigManager}, which holds the server status the SDK reported:
 * {@code ServerStatusManager.getInstance()} is the inherited static and returns the one
 * DeviceConfigManager singleton. Never instantiated.
 */
public final class ServerStatusManager extends DeviceConfigManager {

    private ServerStatusManager() {
    }
}
