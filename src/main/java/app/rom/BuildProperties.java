/*
 * Snapshots getprop output once when built and answers lookups from it, querying one property
 * afresh when the snapshot value is empty.
 */
package app.rom;

import android.text.TextUtils;

import java.util.Properties;

/**
 * Android build properties.
 * 系统信息
 */
public class BuildProperties {
    private Properties props;

    public BuildProperties() {
        props = SystemProperties.readGetprop();
    }

    public String getProp(String name, String def) {
        // Snapshot keys keep getprop's brackets, so "[name]" is looked up and the brackets are
        // then stripped from the value.
        String value = props.getProperty("[" + name + "]", def);
        if (TextUtils.isEmpty(value)) {
            value = SystemProperties.getSystemProperty(name);
        } else {
            value = value.replace("[", "").replace("]", "");
        }
        return value;
    }

    public String getProp(String name) {
        return getProp(name, null);
    }
}
