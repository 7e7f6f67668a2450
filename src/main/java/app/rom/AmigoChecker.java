/*
 * Recognises a ROM from the build display-id property: an empty value fails; otherwise the display
 * id is stored as the version name, and a case-sensitive pattern extracts the version.
 */
package app.rom;

import android.text.TextUtils;

import com.torrelia.care.RomChecker.Checker;
import com.torrelia.care.RomChecker.Rom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmigoChecker extends Checker {
    public static final String DISPLAY_ID_PROP = "ro.build.display.id";

    @Override
    public boolean checkProperties(BuildProperties props) {

        String displayId = props.getProp(DISPLAY_ID_PROP);
        if (TextUtils.isEmpty(displayId)) return false;

        Rom rom = Rom.AmigoOS;

        // Stored before the pattern test, so it stays on the shared Rom object even when no match
        // returns false.
        rom.setVersionName(displayId);
        try {
            // Group 1 is the run of digits and dots directly after the literal prefix.
            Pattern pattern = Pattern.compile("amigo([\\d.]+)[a-zA-Z]*");
            Matcher m = pattern.matcher(displayId);
            if (m.find()) {
                rom.setVersion(m.group(1));
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    @Override
    public Rom getRom() {
        return Rom.AmigoOS;
    }
}
