/*
 * Matches when the version property is non-empty; here the detection property becomes the version
 * name, not the version, and the API-level property becomes the version.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

public class EmuiChecker extends  Checker {
    private static final String EMUI_PROP="ro.build.version.emui";
    private static final String EMUI_API_LEVEL_PROP ="ro.build.hw_emui_api_level" ;
    @Override
    public boolean checkProperties(BuildProperties props) {
        String emuiVersion = props.getProp(EMUI_PROP);
        if (!TextUtils.isEmpty(emuiVersion)) {
            // Read only after a match, and stored even if empty.
            String emuiApiLevel = props.getProp(EMUI_API_LEVEL_PROP);


            Rom rom = Rom.EMUI;
            rom.setVersionName(emuiVersion);
            rom.setVersion(emuiApiLevel);
            return true;
        }
        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.EMUI;
    }
}
