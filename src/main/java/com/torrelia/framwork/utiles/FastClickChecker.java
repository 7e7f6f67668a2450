/*
 * Reports whether this call came less than one second after the previous call; every call, rapid
 * or not, moves the shared timestamp forward.
 */
package com.torrelia.framwork.utiles;

public class FastClickChecker {
    private static final int INTERVAL_MS = 1000;
    private static long lastCheckTime;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastCheckTime) < INTERVAL_MS;
        lastCheckTime = currentTime;
        return isRapid;
    }
}
