/*
 * Keeps the app's per-language tables and one lazily created shared instance whose five color
 * fields describe the current language theme. Color, flag and logo resources are looked up at run
 * time rather than referenced directly. A name is built from a language id and a suffix, hyphens
 * become underscores, and Resources.getIdentifier resolves it in the application package, giving 0
 * when no such resource exists. The video language and the UI locale are kept in PreferenceData,
 * so they outlast the process. initTheme has to run for a language before the color fields are
 * read, since they hold 0 until then.
 */
package com.syvinor.spanishapp.model;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.utility.PreferenceData;

/*
 * Singleton LanguageConfig class for maintain language colors, flags and codes
 */
public class LanguageConfig {

    public static final int ALPHA_PRIMARY_LIGHT = 70;
    public static final int ALPHA_BG_LIGHT = 30;
    public static final int ALPHA_BG_HALF = 90;
    public static final int ALPHA_BG = 10;
    public static final int ALPHA_BG_CIRCLE = 15;

    /**
     * Filled by initTheme from the language's "header" color; the next four fields come from its
     * "btn", "text", "gradient" and "dd" colors.
     */
    @ColorRes
    public int mLangPrimaryColor;
    @ColorRes
    public int mLangAccentColor;
    @ColorRes
    public int mLangTxtColor;
    @ColorRes
    public int mLangGradientColor;
    @ColorRes
    public int mLangDDBgColor;


    // This is used for language selection setting values
    public static final String[] languageSettings = {"English", "English (India)", "Español", "हिंदी", "Português", "தமிழ்", "Français"};
    /**
     * Parallel to languageSettings: flag i belongs to name i, so both arrays must be reordered
     * together (index 3 is Hindi in both).
     */
    public static final Integer[] languageSettingsFlags = {R.drawable.ic_flag_english_us_oval, R.drawable.ic_flag_english_in_oval, R.drawable.ic_flag_spanish_oval, R.drawable.ic_flag_hindi_oval, R.drawable.ic_flag_portuguese_oval, R.drawable.ic_flag_tamil_oval, R.drawable.ic_flag_french_oval};

    /**
     * Uses a different order from languageSettings; it lines up with languageSupportMailNames,
     * languageIdsList, languageGlobalizedCode and LocalizationCode, so index 4 is French in all of
     * them.
     */
    public static final String[] languageSettingNames = {"English", "English (India)", "Español", "Português", "Français", "தமிழ்", "हिंदी"};
    public static final String[] languageSupportMailNames = {"English", "English (India)", "Spanish", "Portuguese", "French", "Tamil", "Hindi"};

    public static final String LANG_ENGLISH = "";
    private static final String LANG_INDIA = "en-IN";
    private static final String LANG_ENGLISH_US = "en-US";
    private static final String LANG_HINDI = "hi";
    private static final String LANG_SPANISH = "es";
    private static final String LANG_PORTUGUESE = "pt";
    private static final String LANG_TAMIL = "ta";
    private static final String LANG_FRANCE = "fr";
    private static final String TAG = "LanguageVO";
    public final String[] languageIdsList = {"english-us", "english-in", "spanish", "portuguese", "french", "tamil", "hindi"};
    public final String[] languageSpeechCode = {"en_US", "en-IN", "es_ES", "pt_PT", "fr_FR", "en_IN", "en_IN"};
    public final String[] languageGlobalizedCode = {"en-US", "en-IN", "es-ES", "pt-PT", "fr-FR", "ta-IN", "hi-IN"};
    public final String[] LocalizationCode = {"en-US", "en-IN", "es", "pt", "fr", "ta", "hi"};
    public final String[] languageVideoIdsCode = {"_US_",  "_ES_", "_PT_", "_FR_", "_TA_", "_HI_"};
    /**
     * Holds the ids of languageIdsList shifted by one, with "all" at index 0; "spanish" sits at
     * index 3 here but at 2 in languageIdsList.
     */
    public final String[] languageNamesWithAll = {"all", "english-us", "english-in", "spanish", "portuguese", "french", "tamil", "hindi"};
    public final String[] LoadedLocalizationCode = {"es", "pt", "fr"};


    public static final String FLAG_CIRCLE = "circle";
    public static final String FLAG_RECT = "rect";
    public static final String FLAG_OVAL = "oval";

    /**
     * Suffixes passed to getLangColor; each selects one of the color resources that initTheme
     * loads.
     */
    private static final String TYPE_HEADER = "header";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_BUTTON = "btn";
    private static final String TYPE_GRADIENT = "gradient";
    private static final String TYPE_DD_BG = "dd";
    private static final String TYPE_TRANSPARENT = "trans";

    // This build has one video language, Spanish (R.raw.data_spanish), and no language choosers.
    public static final boolean IS_MULTIPLE_LANGUAGE = false;
    private static final String KEY_LANGUAGE = "video_language_key";
    private static final String KEY_LOCALE_LANGUAGE = "locale_language_key";

    private static LanguageConfig languageVO;

    private LanguageConfig() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * because the constructor is private, this is the only way to get an instance.
     */
    public static LanguageConfig getInstance() {
        if (languageVO == null) {
            languageVO = new LanguageConfig();
        }
        return languageVO;
    }

    public static final String CODE_TAMIL = "ta";

    /** The video language, an id of languageIdsList. */
    public static String getLanguage() {
        // Falls back to "spanish" when nothing has been stored.
        return PreferenceData.getInstance().getStringData(KEY_LANGUAGE, "spanish");
    }

    public static void setLanguage(String language) {
        PreferenceData.getInstance().setStringData(KEY_LANGUAGE, language);
    }

    /** The app's UI language, a LocalizationCode entry; empty until one is set. */
    public static String getLocaleLanguage() {
        return PreferenceData.getInstance().getStringData(KEY_LOCALE_LANGUAGE, "");
    }

    public static void setLocaleLanguage(String localeLanguage) {
        PreferenceData.getInstance().setStringData(KEY_LOCALE_LANGUAGE, localeLanguage);
    }

    @ColorRes
    private int getLangColor(Context context, String mLangId, String type) {
        // Example: id "english-us" and type "header" give "clr_flag_english-us_header", then
        // "clr_flag_english_us_header", because resource names cannot contain hyphens.
        String resourceName = ("clr_flag_" + mLangId + "_" + type).replace("-", "_");
        AppLogger.logDebug(TAG, "getLangColor() resName\t" + resourceName);
        return context.getResources().getIdentifier(resourceName, "color", AppController.getInstance().getPackageName());
    }

    @DrawableRes
    public int getChuChuLogo(Context context, String mLangId) {
        String resourceName;
        if (IS_MULTIPLE_LANGUAGE) {
            resourceName = "ic_tab_syvinor_logo_" + mLangId;
        } else {
            // With IS_MULTIPLE_LANGUAGE false this branch is always taken, and "_es" is appended;
            // id "english-us" ends as the logo prefix plus "english_us_es" after the replace
            // below.
            resourceName = "ic_tab_syvinor_logo_" + mLangId + "_es";
        }
        resourceName = resourceName.replace("-", "_");
        AppLogger.logDebug(TAG, "getChuChuLogo  resName\t" + resourceName + " mLangId \t " + mLangId);
        return context.getResources().getIdentifier(resourceName, "drawable", AppController.getInstance().getPackageName());
    }

    @DrawableRes
    public int getLangFlag(Context context, String mLangId, String type) {
        // type is expected to be FLAG_CIRCLE, FLAG_RECT or FLAG_OVAL; ("spanish", FLAG_OVAL)
        // resolves to ic_flag_spanish_oval, the same drawable listed in languageSettingsFlags.
        String resourceName = ("ic_flag_" + mLangId + "_" + type).replace("-", "_");
        AppLogger.logDebug(TAG, "onItemChanged getLangFlag() resName\t" + resourceName);
        return context.getResources().getIdentifier(resourceName, "drawable", AppController.getInstance().getPackageName());
    }

    public void initTheme(Context context, String mLangId) {
        // The constructor is private, so any instance this runs on is the one getInstance returns,
        // and writing through getInstance() updates the shared theme; a color that has no resource
        // leaves its field at 0.
        getInstance().mLangPrimaryColor = getLangColor(context, mLangId, TYPE_HEADER);
        getInstance().mLangAccentColor = getLangColor(context, mLangId, TYPE_BUTTON);
        getInstance().mLangTxtColor = getLangColor(context, mLangId, TYPE_TEXT);
        getInstance().mLangGradientColor = getLangColor(context, mLangId, TYPE_GRADIENT);
        getInstance().mLangDDBgColor = getLangColor(context, mLangId, TYPE_DD_BG);
    }

}
