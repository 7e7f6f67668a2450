/*
 * Matches when the UI-version-name property is non-empty; that value becomes the version, while
 * the incremental build property becomes the version name.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class MiuiChecker extends Checker {

    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    public static final String INCREMENTAL_PROP = "ro.build.version.incremental";

        @Override
    public boolean checkProperties(BuildProperties props) {
        String property = props.getProp(MIUI_VERSION_PROP);
        if (!TextUtils.isEmpty(property)) {
            // Read only after a match; null or empty is stored as is.
            String ReleaseName = props.getProp(INCREMENTAL_PROP);


            Rom rom = Rom.MIUI;
            rom.setVersionName(ReleaseName);
            rom.setVersion(property);



            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.MIUI;
    }

}
