/*
 * Matches when the ROM version property is non-empty, storing it as the version and the OTA
 * property as the version name on the shared Rom constant.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class ColorOsChecker extends Checker {
    public static final String OPPO_ROM_PROP = "ro.build.version.opporom";
    public static final String OTA_PROP = "ro.build.version.ota";

    @Override
    public boolean checkProperties(BuildProperties props) {
        String property = props.getProp(OPPO_ROM_PROP);
        if (!TextUtils.isEmpty(property)) {
            // May be null or empty; it is stored unchecked.
            String ReleaseName = props.getProp(OTA_PROP);


            Rom rom = Rom.ColorOS;
            rom.setVersion(property);
            rom.setVersionName(ReleaseName);



            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.ColorOS;
    }
}
