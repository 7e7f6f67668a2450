/*
 * Matches when the release-version property is non-empty and stores that one value as both version
 * and version name, so the two never differ for this ROM.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class EuiChecker extends Checker {
    public static final String LETV_VERSION_PROP = "ro.letv.release.version";
    @Override
    public boolean checkProperties(BuildProperties props) {


        String property = props.getProp(LETV_VERSION_PROP);
        if (!TextUtils.isEmpty(property)) {


            Rom rom = Rom.EUI;

            rom.setVersion(property);
            rom.setVersionName(property);


            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.EUI;
    }
}
