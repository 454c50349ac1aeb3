/*
 * Stores the chosen language key in shared preferences and applies it to contexts. applyLocale
 * reads the key each time it runs, so a setLanguage call affects only contexts passed through it
 * afterwards. getLanguage and toLocale turn the key into a language code or a Locale. "auto"
 * resolves through the system resources to the device's own locale, not the app's overridden one.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language: a key such as "de" or "pt-BR" from R.array.key_language_support, or "auto"
 * for the device language. It is stored, and applied to a context's Configuration.
 */
public class LocaleHelper {
    private static final String PREFS = "com.bridatro.maps.fast.weather.forecast.widget.today";
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    private static final String AUTO = "auto";

    /**
     * Sets the chosen language on the context's resources and returns a context built with it,
     * for attachBaseContext. The default locale follows too, so formatting without a context
     * uses the same language.
     */
    public static Context applyLocale(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, AUTO);
        // Resources.getSystem carries the device configuration, unaffected by earlier overrides of
        // the app's resources.
        Locale locale = AUTO.equals(language) ? getLocale(Resources.getSystem()) : toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // The field is set for older releases; setLocale on API 17 and up also sets the layout
        // direction.
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        }
        // Also updates the given context's own resources in place, which is all that releases
        // without createConfigurationContext get.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * The stored language key; with "auto" (or nothing stored) the device language, such as
     * "en".
     */
    public static String getLanguage(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, AUTO);
        if (AUTO.equals(language)) {
            // On a device set to Brazilian Portuguese this gives "pt", while a stored key keeps
            // its region, as in "pt-BR".
            return getLocale(Resources.getSystem()).getLanguage();
        }
        return language;
    }

    /**
     * Stores the language; it takes effect for contexts created afterwards.
     */
    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static Locale getLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a configuration holds a list of locales, and the first is the
            // preferred one.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * The locale of a language key: "de" or "pt-BR".
     */
    public static Locale toLocale(String language) {
        String[] langCountry = language.split("-");
        if (langCountry.length > 1) {
            // "pt-BR" gives language pt and country BR; any part after a second hyphen is dropped.
            return new Locale(langCountry[0], langCountry[1]);
        }
        // A key without a hyphen, such as "de", gives a language-only locale.
        return new Locale(language);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
