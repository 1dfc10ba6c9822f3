/*
 * Wraps one private SharedPreferences file with getters and setters keyed by string resource ids.
 * Each id is turned into its text through key before the lookup. Lists and numeric list choices
 * are encoded as strings. Writes use apply, so they reach disk asynchronously after the call
 * returns.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Typed access to the "app" shared preferences, the file the settings screens write
 * (BaseSettingsFragment sets it as their preference file). Keys are string resource ids.
 */
public class PreferenceStore {
    public final Context context;
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // The application context is kept rather than the caller's, so a long-lived store does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public final String key(int resId) {
        return context.getString(resId);
    }

    public final String getString(int resId, String defValue) {
        return prefs.getString(key(resId), defValue);
    }

    public final boolean getBoolean(int resId, boolean defValue) {
        return prefs.getBoolean(key(resId), defValue);
    }

    public final void putBoolean(int resId, boolean value) {
        prefs.edit().putBoolean(key(resId), value).apply();
    }

    /**
     * Reads an int from the first of the given preference files, or from this store when none is
     * given. Grid sizes are written by the settings as ints.
     */
    public final int getInt(int resId, int defValue, SharedPreferences... from) {
        // Only from[0] is consulted; any further files passed are ignored.
        SharedPreferences p = from.length > 0 ? from[0] : prefs;
        return p.getInt(key(resId), defValue);
    }

    /**
     * A list preference stores its chosen value as a string; it is read as a number, and a value
     * that is no number gives defValue.
     */
    public final int getChoice(int resId, int defValue) {
        try {
            // A missing key yields the default's own text, which parses back to defValue. A stored
            // "4" gives 4, while "four" gives defValue.
            return Integer.parseInt(prefs.getString(key(resId), String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Icon size in dp (default 52, the size AppIconItem falls back to).
     */
    public final int getIconSize() {
        return getInt(R.string.pk_icon_size, 52);
    }

    /**
     * A list is kept as one string with its items joined by "|" (package names and ids hold no
     * "|"), so it keeps its order.
     */
    public final void saveList(int resId, ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // The separator goes before every item except the first, so [a, b] becomes "a|b" and
            // an empty list stores the empty string.
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(item);
        }
        prefs.edit().putString(key(resId), sb.toString()).apply();
    }

    public final ArrayList<String> getList(int resId) {
        String value = prefs.getString(key(resId), "");
        // The empty string is handled first because splitting it would give a one-element list
        // holding "".
        if (value.isEmpty()) {
            return new ArrayList<>();
        }
        // split drops trailing empty strings, so "a||" reads back as [a]. Wrapping the fixed-size
        // Arrays.asList result in a new ArrayList lets callers add to it.
        return new ArrayList<>(Arrays.asList(value.split("\\|")));
    }
}
