package com.torrelia.framwork.utiles;

/** Short user message; same as {@link KdToast#showToast(String)}. */
public final class MessageUtil {

    private MessageUtil() {
    }

    public static void show(String message) {
        KdToast.showToast(message);
    }
}
