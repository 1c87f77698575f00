/*
 * Wraps the app's default SharedPreferences behind a process-wide singleton, giving typed getters
 * with fixed defaults and setters that write asynchronously with apply(). The premium data value
 * passes through SecureText.sign on write and SecureText.verify on read. migratePreferences
 * upgrades data stored under older preference versions and records the version it reached.
 */
package com.talsano.android.asmaulhusna.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsano.android.asmaulhusna.util.SecureText;

public class AppPreferences {

    /**
     * Created lazily under the class lock in getInstance; later calls ignore their context
     * argument.
     */
    private static AppPreferences instance;

    private final SharedPreferences prefs;
    private final Context context;

    private AppPreferences(Context context) {
        // The application context is kept rather than the caller's, so the static instance never
        // holds on to an activity.
        Context appContext = context.getApplicationContext();
        this.context = appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public boolean hasLanguage() {
        return prefs.contains("language");
    }

    public String getPremiumData() {
        // An empty string is passed to verify when the key is absent.
        return SecureText.verify(prefs.getString("premium_data", ""));
    }

    public void setPremiumData(String data) {
        prefs.edit()
                .putString("premium_data", SecureText.sign(data))
                .apply();
    }

    public String getLastImageUrl() {
        // Returns null, not an empty string, when the key is missing.
        return prefs.getString("last_img_url", null);
    }

    public boolean isShowSongChooser() {
        return prefs.getBoolean("show_song_chooser", true);
    }

    public void setShowSongChooser(boolean enable) {
        prefs.edit()
                .putBoolean("show_song_chooser", enable)
                .apply();
    }

    public int getViewAs() {
        return prefs.getInt("view_as", 1);
    }

    public void setViewAs(int value) {
        prefs.edit()
                .putInt("view_as", value)
                .apply();
    }

    public String getLanguage() {
        // English ("en") is the fallback; hasLanguage tells whether a choice was actually stored.
        return getLanguageOrDefault("en");
    }

    public String getLanguageOrDefault(String defValue) {
        return prefs.getString("language", defValue);
    }

    public void setLanguage(String code) {
        prefs.edit()
                .putString("language", code)
                .apply();
    }

    public boolean isInactiveReminderEnabled() {
        return prefs.getBoolean("inactive_reminder", true);
    }

    public boolean isNameSnapEnabled() {
        return prefs.getBoolean("name_snap", true);
    }

    public boolean isShowBenefits() {
        return prefs.getBoolean("show_benefits", false);
    }

    public void setShowBenefits(boolean enable) {
        prefs.edit()
                .putBoolean("show_benefits", enable)
                .apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean enable) {
        prefs.edit()
                .putBoolean("night_mode", enable)
                .apply();
    }

    public String getSongId() {
        return prefs.getString("song_id", "s01");
    }

    public boolean hasSongId() {
        return prefs.contains("song_id");
    }

    public void setSongId(String songId) {
        prefs.edit()
                .putString("song_id", songId)
                .apply();
    }

    // Migrates preferences saved by older versions
    public void migratePreferences() {
        // Installs with no recorded version count as version 1, so they run every migration step.
        int currentVersion = prefs.getInt("pref_version", 1);

        // Stored versions of 41 and above are left untouched; anything lower is stamped 41 at the
        // end, so the block runs once per install.
        if (currentVersion < 41) {
            SharedPreferences.Editor editor = prefs.edit();

            if (currentVersion < 33) {
                // Migrate Bookmark from default preferences to bm_pref
                String oldBookmarks = prefs.getString("bookmarks", "[]");
                // The old value is read before removal so it can be copied; the "[]" default means
                // an empty list is written when none existed.
                editor.remove("bookmarks").apply();
                // Bookmarks move to the private "bm_pref" file, and the language is cleared too,
                // so hasLanguage returns false afterwards.
                context.getSharedPreferences("bm_pref", Context.MODE_PRIVATE).edit()
                        .putString("bookmarks", oldBookmarks)
                        .apply();

                // Clear the stored language
                editor.remove("language")
                        .apply();
            }

            // Set to current preference version
            editor.putInt("pref_version", 41).apply();
        }

    }
}
