package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtraRomChecker extends Checker {
    public static final String DISPLAY_ID_PROP = "ro.build.display.id";

    /**
     * Matches a display id that names Flyme, e.g. "Flyme 6.1.0.0A" gives version "6.1.0.0"; the
     * whole display id is the version name.
     */
    @Override
    public boolean checkProperties(BuildProperties props) {
        String displayId = props.getProp(DISPLAY_ID_PROP);
        if (TextUtils.isEmpty(displayId) || !displayId.toLowerCase().contains("flyme")) return false;

        Rom rom = Rom.Flyme;
        rom.setVersionName(displayId);
        Matcher m = Pattern.compile("([\\d.]+)").matcher(displayId);
        if (m.find()) {
            rom.setVersion(m.group(1));
        }
        return true;
    }

    @Override
    public Rom getRom() {
        return Rom.Flyme;
    }
}
