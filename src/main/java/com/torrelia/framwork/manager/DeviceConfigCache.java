package com.torrelia.framwork.manager;

/**
 * Another name of {@link DeviceConfigManager}, kept for callers written against it:
 * {@code DeviceConfigCache.getInstance()} is the inherited static and returns the one
 * DeviceConfigManager singleton. Never instantiated.
 */
public final class DeviceConfigCache extends DeviceConfigManager {

    private DeviceConfigCache() {
    }
}
