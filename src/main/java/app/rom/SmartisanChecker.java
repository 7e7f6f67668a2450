/*
 * Matches when the version property is non-empty, storing the full string as the version name and
 * the text before its first hyphen as the version.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class SmartisanChecker extends Checker {

    public static final String SMARTISAN_VERSION_PROP = "ro.smartisan.version";

    @Override
    public boolean checkProperties(BuildProperties props) {

        String prop = props.getProp(SMARTISAN_VERSION_PROP);

        if (!TextUtils.isEmpty(prop)) {

            String optimusProp = prop;


            int index = optimusProp.indexOf("-");



            String smartisanOSVersion;
            // index > 0 excludes a leading hyphen: "3.6-x" gives "3.6", while "-x" and "3.6" are
            // kept whole.
            if (index > 0) {
                smartisanOSVersion = optimusProp.substring(0, index);
            } else {
                smartisanOSVersion = optimusProp;
            }

            Rom rom = Rom.SmartisanOS;
            rom.setVersion(smartisanOSVersion);
            rom.setVersionName(optimusProp);



            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.SmartisanOS;
    }
}
