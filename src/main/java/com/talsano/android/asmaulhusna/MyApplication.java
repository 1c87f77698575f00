package com.talsano.android.asmaulhusna;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.talsano.android.asmaulhusna.image.ImageManager;
import com.talsano.android.asmaulhusna.settings.AppPreferences;

import java.util.Locale;

import timber.log.Timber;

/**
 * Application class. Initialization is lazy: the first activity (BaseActivity.onCreate) calls
 * ensureInitialized(), and later calls do nothing.
 */
public class MyApplication extends Application {

    // Static like the singletons it sets up (Timber trees, ImageManager), which live as long as the
    // process
    private static boolean initialized;

    /**
     * Plants the logger, migrates old preferences, sets up the image manager and applies the
     * saved night mode and language. Runs only once per process.
     */
    public void ensureInitialized() {
        synchronized (MyApplication.class) {
            if (initialized) return;
            initialized = true;
        }

        Timber.plant(new Timber.DebugTree());

        final AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.migratePreferences();

        ImageManager.initialize(this);

        applyNightMode(prefs.isNightMode());
        // A language chosen earlier (setup dialog or settings) takes effect on every start
        if (prefs.hasLanguage())
            applyLanguage(prefs.getLanguage());
    }

    /**
     * Sets the default night mode for all activities; a running activity must be recreated to
     * show it.
     */
    public void applyNightMode(boolean enabled) {
        AppCompatDelegate.setDefaultNightMode(enabled
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Sets the application locale to the given language code, e.g. "en" or "id". Screens that
     * are already open keep their text until they are recreated.
     */
    @SuppressWarnings("deprecation")
    public void applyLanguage(String code) {
        if (TextUtils.isEmpty(code)) return;

        Locale locale = new Locale(code);
        Locale.setDefault(locale);

        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // Field rather than setLocale (API 17), as minSdk is 16
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Called by InactiveNotifier just before the inactivity reminder is shown.
     */
    public void onInactiveReminder() {
        // The receiver may run in a fresh process, before any activity has initialized the app
        ensureInitialized();
        Timber.d("onInactiveReminder");
    }
}
