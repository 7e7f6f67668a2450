/*
 * Matches when the OS-version property is non-empty, storing it as the version and the display-id
 * property as the version name on the shared Rom constant.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class FuntouchChecker extends Checker {
    public static final String VIVO_OS_PROP = "ro.vivo.os.version";
    public static final String VIVO_DISPLAY_ID_PROP = "ro.vivo.os.build.display.id";

    @Override
    public boolean checkProperties(BuildProperties props) {


        String property = props.getProp(VIVO_OS_PROP);
        if (!TextUtils.isEmpty(property)) {
            // Fetched only after a match; a null or empty result is still stored.
            String ReleaseName = props.getProp(VIVO_DISPLAY_ID_PROP);


            Rom rom = Rom.FuntouchOS;
            rom.setVersion(property);
            rom.setVersionName(ReleaseName);



            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.FuntouchOS;
    }
}
