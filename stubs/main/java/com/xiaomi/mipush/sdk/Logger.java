/** Stand-in for the Xiaomi push SDK's log hook (not served here): the logger is not kept, as the stand-in logs nothing. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
