/*
 * Lazily created, unsynchronized singleton that reports whether external storage is mounted; the
 * public static storageType field is not read here.
 */
package com.torrelia.framwork.utiles;

import android.os.Environment;

public class SdCardUtil {

    private static SdCardUtil instance;

    public static SdCardUtil getInstance() {
        if (instance == null) {
            instance = new SdCardUtil();
        }
        return instance;
    }

    private SdCardUtil() {
    }


    public static int storageType;


    /**
     * 判断存储是否有效
     */

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }


}
