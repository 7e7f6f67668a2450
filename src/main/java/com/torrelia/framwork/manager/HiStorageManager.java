package com.torrelia.framwork.manager;

/**
 * Cloud storage window of a device, as the event lists need it: how many past days the cloud
 * keeps, and whether a given day still falls inside that window. Both come from the device's
 * cloud package held by ChargePackageManager.
 */
public final class HiStorageManager {
    private static volatile HiStorageManager instance;

    private HiStorageManager() {
    }

    public static HiStorageManager getInstance() {
        if (instance == null) {
            synchronized (HiStorageManager.class) {
                if (instance == null) {
                    instance = new HiStorageManager();
                }
            }
        }
        return instance;
    }

    /** Past days (before today) the device's cloud package keeps; 0 without a package. */
    public int getRemainingStorageDays(String deviceId) {
        return ChargePackageManager.getInstance().getRemainingStorageDays(deviceId);
    }

    /**
     * Whether the day ("yyyy-MM-dd") lies between the oldest stored day and today, so that its
     * cloud events can still be loaded.
     */
    public boolean isStorageExpiringSoon(String deviceId, String date) {
        return ChargePackageManager.getInstance().isStorageExpiringSoon(deviceId, date);
    }
}
