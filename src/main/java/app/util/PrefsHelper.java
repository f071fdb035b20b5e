/*
 * Reads the app's default SharedPreferences and treats a missing key as an empty string.
 * getStringList splits a stored string on a fixed separator into a new, mutable list.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PrefsHelper {
    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getStringList(String key) {
        // An empty or missing value gives an empty list, because TextUtils.split returns an empty
        // array for an empty string.
        return new ArrayList<>(Arrays.asList(TextUtils.split(this.prefs.getString(key, ""), "\u201a\u2017\u201a")));
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }
}
