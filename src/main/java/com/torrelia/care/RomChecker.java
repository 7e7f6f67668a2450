package com.torrelia.care;

import android.os.Build;

import app.rom.BuildProperties;

/**
 * The ROM checks that app.rom.RomDetector runs: each Checker tells one ROM from the system
 * properties, and Rom names the ROM found with the version it read.
 */
public final class RomChecker {

    private RomChecker() {
    }

    public abstract static class Checker {

        public abstract boolean checkProperties(BuildProperties props);

        public abstract Rom getRom();

        /**
         * Second pass of the detection, when no checker knew the properties: the ROM whose maker
         * built the device.
         */
        public boolean checkFallback() {
            return getRom().manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    public enum Rom {
        MIUI("Xiaomi"),
        Flyme("Meizu"),
        EMUI("Huawei"),
        ColorOS("OPPO"),
        FuntouchOS("vivo"),
        SmartisanOS("Smartisan"),
        EUI("LeMobile"),
        AmigoOS("GIONEE"),
        Other("");

        private final String manufacturer;
        private String version;
        private String versionName;

        Rom(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
