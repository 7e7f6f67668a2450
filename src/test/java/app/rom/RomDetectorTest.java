/*
 * Tests RomDetector and the per-ROM checkers under Robolectric. Without matching properties, the
 * default ROM comes from the manufacturer and is cached in the static cachedRom. When
 * checkProperties accepts a set of BuildProperties, it writes the version and the version name
 * into the shared Rom enum constant. Because cachedRom and the fallback switch are static, they
 * are reset before and after each test.
 */
package app.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class RomDetectorTest {

    @Before
    @After
    public void reset() throws Exception {
        Field cached = RomDetector.class.getDeclaredField("cachedRom");
        cached.setAccessible(true);
        // A null receiver sets the static field.
        cached.set(null, null);
        RomDetector.setFallbackEnabled(true);
    }

    /** Build properties as getprop prints them: "[name]: [value]". */
    private static BuildProperties props(String... nameValues) throws Exception {
        Properties properties = new Properties();
        // Names and values are read in pairs, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            properties.setProperty("[" + nameValues[i] + "]", "[" + nameValues[i + 1] + "]");
        }
        BuildProperties props = new BuildProperties();
        // The props field is replaced by reflection, so the checkers see only these entries.
        Field field = BuildProperties.class.getDeclaredField("props");
        field.setAccessible(true);
        field.set(props, properties);
        return props;
    }

    @Test
    public void defaultRomFallsBackToTheManufacturerAndIsCached() {
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(Rom.MIUI, RomDetector.getDefaultRom());

        ShadowBuild.setManufacturer("vivo");
        // The result is still MIUI after the manufacturer changes because the first answer is
        // cached in cachedRom.
        assertEquals(Rom.MIUI, RomDetector.getDefaultRom());
    }

    @Test
    public void withoutFallbackAnUnknownDeviceIsOther() {
        ShadowBuild.setManufacturer("Xiaomi");
        RomDetector.setFallbackEnabled(false);
        // With the fallback off, the manufacturer no longer counts. No checker accepts the
        // device's properties here, so the result is Other.
        assertEquals(Rom.Other, RomDetector.getRom(RomDetector.createCheckers()));
    }

    @Test
    public void firstCheckerThatKnowsThePropertiesWins() throws Exception {
        // The properties fit both EUI and MIUI. MIUI must match first: either its checker comes
        // earlier in createCheckers or the EUI checker rejects these entries.
        BuildProperties props = props(
                EuiChecker.LETV_VERSION_PROP, "5.8.0",
                MiuiChecker.MIUI_VERSION_PROP, "V12",
                MiuiChecker.INCREMENTAL_PROP, "V12.0.3.0");
        Checker matched = null;
        for (Checker checker : RomDetector.createCheckers()) {
            if (checker.checkProperties(props)) {
                matched = checker;
                break;
            }
        }
        // If no checker matches, matched stays null and this line throws NullPointerException.
        assertEquals(Rom.MIUI, matched.getRom());
        // checkProperties stored the values in the Rom.MIUI constant itself, so later readers see
        // them too.
        assertEquals("V12", Rom.MIUI.getVersion());
        assertEquals("V12.0.3.0", Rom.MIUI.getVersionName());
    }

    @Test
    public void checkersReadTheirVersions() throws Exception {
        assertTrue(new SmartisanChecker().checkProperties(props(SmartisanChecker.SMARTISAN_VERSION_PROP, "3.6.2-1709")));
        // The version is cut at the dash: "3.6.2-1709" gives "3.6.2".
        assertEquals("3.6.2", Rom.SmartisanOS.getVersion());
        assertEquals("3.6.2-1709", Rom.SmartisanOS.getVersionName());

        assertTrue(new SmartisanChecker().checkProperties(props(SmartisanChecker.SMARTISAN_VERSION_PROP, "-1709")));
        // A dash at the start does not cut, so "-1709" stays whole.
        assertEquals("-1709", Rom.SmartisanOS.getVersion());

        assertTrue(new EmuiChecker().checkProperties(props("ro.build.version.emui", "EmotionUI_9.1", "ro.build.hw_emui_api_level", "21")));
        assertEquals("EmotionUI_9.1", Rom.EMUI.getVersionName());
        // For EMUI the version is the API level property and the name is the display string.
        assertEquals("21", Rom.EMUI.getVersion());

        assertTrue(new ExtraRomChecker().checkProperties(props(ExtraRomChecker.DISPLAY_ID_PROP, "Flyme 6.1.0.0A")));
        assertEquals("6.1.0.0", Rom.Flyme.getVersion());

        assertTrue(new AmigoChecker().checkProperties(props(AmigoChecker.DISPLAY_ID_PROP, "amigo3.5.1B")));
        assertEquals("3.5.1", Rom.AmigoOS.getVersion());
        assertEquals("amigo3.5.1B", Rom.AmigoOS.getVersionName());

        List<Checker> none = Arrays.asList(new ColorOsChecker(), new FuntouchChecker(), new EuiChecker());
        for (Checker checker : none) {
            // With no properties at all, none of these three checkers matches.
            assertFalse(checker.checkProperties(props()));
        }
    }
}
