/*
 * Provides one shared wrapper over the default SharedPreferences, created on the first getInstance
 * call. Later calls return that same object whatever context they pass.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {
    public static SettingsManager instance;
    public SharedPreferences prefs;

    public SettingsManager(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new SettingsManager(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }
}
