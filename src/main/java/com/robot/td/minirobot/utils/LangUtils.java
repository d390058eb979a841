/*
 * Maps between the stored language code and a Locale: updateLanguage builds a context whose
 * resources use that locale, and getLanguageType reports the code in effect, working out 0 from
 * the device's own locale.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language. Codes as stored under "SuperBot_language": 3 English, 1 Simplified Chinese,
 * 2 Traditional Chinese, 0 the system's language.
 */
public final class LangUtils {

    private LangUtils() {
    }

    /**
     * Returns a context whose resources use the language of the code; for 0 (or an unknown code)
     * the base itself. Runs in attachBaseContext, before Utils and Global are set up.
     */
    public static Context updateLanguage(Context base, int langCode) {
        Locale locale;
        switch (langCode) {
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                locale = Locale.ENGLISH;
                break;
            default:
                return base;
        }
        // Copies the base configuration so the base context is left untouched;
        // createConfigurationContext returns a new context carrying the locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /**
     * The stored code, or for the system's language the code it matches (English for any
     * language other than Chinese).
     */
    public static int getLanguageType() {
        // A missing key reads as 0, so an unset preference follows the system language.
        int langCode = SpUtils.getInt("SuperBot_language");
        if (langCode != 0) {
            return langCode;
        }
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return 3;
        }
        String country = locale.getCountry();
        // Traditional script or a TW, HK or MO region gives 2; for example zh-TW gives 2, zh-CN
        // falls through to 1, and fr-FR has already returned 3 above.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return 2;
        }
        return 1;
    }
}
