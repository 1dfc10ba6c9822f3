/*
 * Reads and writes two integer counters, the ad-shown count and the action count, in the default
 * shared preferences, and reads the stored "setTime" string. Every accessor goes through prefs,
 * which always uses the application context, so any Context passed in reaches the same preference
 * file. Saves use apply, which writes to disk in the background but updates the in-memory values
 * at once, so a following get already returns the new count.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Ad and action counters kept in the default shared preferences, beside the "setTime" window
 * start that AppObject writes there.
 */
public final class PrefUtils {

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Start of the current app-open ad window ("yyyy-MM-dd HH:mm:ss"), or "" before the first.
     */
    public static String getSetTime(Context context) {
        return prefs(context).getString("setTime", "");
    }

    public static int getAdShownCount(Context context) {
        return prefs(context).getInt("adShownCount", 0);
    }

    public static void saveAdShownCount(Context context, int count) {
        prefs(context).edit().putInt("adShownCount", count).apply();
    }

    public static int getActionCount(Context context) {
        return prefs(context).getInt("actionCount", 0);
    }

    public static void saveActionCount(Context context, int count) {
        prefs(context).edit().putInt("actionCount", count).apply();
    }

    /**
     * The action count again, as the save rule of SaveWallpaperTask reads and sets it (the same
     * rule FullScreenImageActivity applies after "set").
     */
    public static int getCount(Context context) {
        // getCount and updateCount use the same "actionCount" key as getActionCount and
        // saveActionCount, so a write through either pair is seen by the other.
        return getActionCount(context);
    }

    public static void updateCount(Context context, int count) {
        saveActionCount(context, count);
    }
}
