/*
 * Detects the device ROM and caches it for the process. Each checker is asked, in list order, to
 * match the build properties, and the first match wins; an optional second pass asks each
 * checker's fallback test, and Rom.Other is returned if nothing matches.
 */
package app.rom;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

import java.util.Arrays;
import java.util.List;

public final class RomDetector {

    private static volatile Rom cachedRom = null;
    private static boolean fallbackEnabled = true;


    private RomDetector() {
        // Prevents instantiation
    }

    /**
     * List order sets priority, since detection stops at the first match.
     */
    public static List<Checker> createCheckers() {
        return Arrays.asList(
                new MiuiChecker(),
                new EmuiChecker(),
                new ColorOsChecker(),
                new FuntouchChecker(),
                new SmartisanChecker(),
                new ExtraRomChecker(),
                new AmigoChecker(),
                new EuiChecker()
        );
    }


    public static Rom getDefaultRom() {
        return getRom(null);
    }


    public static Rom getRom(final List<Checker> checkers) {
        // Double-checked locking on a volatile field: only the first caller's checker list is
        // used, and later arguments are ignored once a Rom is cached.
        if (cachedRom == null) synchronized (RomDetector.class) {
            if (cachedRom == null) {
                cachedRom = detectRom(checkers);
            }
        }
        return cachedRom;
    }


    /**
     * Read only during detection, so changing it after a Rom is cached has no effect.
     */
    public static void setFallbackEnabled(boolean on) {
        fallbackEnabled = on;
    }

    private static Rom detectRom(final List<Checker> customCheckers) {
        List<Checker> checkers = customCheckers;
        if (checkers == null) {
            checkers = createCheckers();
        }
        BuildProperties props = new BuildProperties();


        for (Checker checker : checkers) {
            if (checker.checkProperties(props)) {
                return checker.getRom();
            }
        }


        if (fallbackEnabled) {
            // Second pass when no checker matched the system properties
            for (Checker checker : checkers) {
                if (checker.checkFallback()) {
                    return checker.getRom();
                }
            }
        }
        return Rom.Other;
    }
}
