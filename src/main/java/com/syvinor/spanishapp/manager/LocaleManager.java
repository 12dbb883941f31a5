package com.syvinor.spanishapp.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.syvinor.spanishapp.utility.CommonUtils;

import java.util.Locale;

import app.log.AppLogger;

public class LocaleManager {

    /**
     * Switches the UI language of the context's resources (and the process default) to the
     * LocalizationCode, e.g. "es" or "en-US". An empty code leaves the language as it is.
     * callerCode only tells the callers apart in the log.
     */
    @SuppressWarnings("deprecation")
    public static void refreshLocale(Context context, String localizationCode, int callerCode) {
        AppLogger.logDebug("LocaleManager", "refreshLocale " + localizationCode + " from " + callerCode);
        if (context == null || CommonUtils.isNullOrEmpty(localizationCode)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(localizationCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
