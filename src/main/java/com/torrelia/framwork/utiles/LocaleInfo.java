/*
 * Reads the language and country codes of the context's primary locale once, at construction, and
 * keeps them as fixed fields; a null context falls back to the JVM default locale.
 */
package com.torrelia.framwork.utiles;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** Language and country of the app's current locale, e.g. "en" / "US". */
public class LocaleInfo {

    private final String language;
    private final String country;

    public LocaleInfo(Context context) {
        Locale locale;
        if (context == null) {
            locale = Locale.getDefault();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a locale list, and entry 0 is the primary
            // locale; older versions expose a single locale field.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        language = locale.getLanguage();
        country = locale.getCountry();
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
