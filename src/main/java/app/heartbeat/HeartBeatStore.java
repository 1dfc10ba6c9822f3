/*
 * Per-day usage record kept in a private SharedPreferences file: storeHeartBeat adds a day under a
 * user agent, getHeartBeats reads every agent back, and clearHeartBeats empties them. All three
 * synchronize on the instance, so calls on one store never interleave.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heart beats kept in SharedPreferences named after the controller: each user agent maps to the
 * set of days it was used, and at most one day is stored a day, even across a clear.
 */
public final class HeartBeatStore {
    /** The last day stored; a String, while the agents' entries are string sets. */
    private static final String LAST_STORED_DATE = "last-stored-date";

    private final SharedPreferences preferences;

    public HeartBeatStore(Context context, String name) {
        // The file is named "heartbeats." plus the controller's name, so each name gets its own
        // file.
        this.preferences = context.getSharedPreferences("heartbeats." + name, Context.MODE_PRIVATE);
    }

    public synchronized void storeHeartBeat(String userAgent, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Days are cut in UTC, so the day changes at UTC midnight whatever the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date(millis));
        // One last date is kept for all agents, so once one agent has stored a day, other agents
        // beating on that same day store nothing.
        if (date.equals(preferences.getString(LAST_STORED_DATE, null))) {
            return;
        }
        // The set is copied because the set returned by getStringSet must not be modified.
        Set<String> dates = new HashSet<>(preferences.getStringSet(userAgent, new HashSet<String>()));
        dates.add(date);
        // commit writes synchronously, so the new day is on disk when the method returns.
        preferences.edit().putStringSet(userAgent, dates).putString(LAST_STORED_DATE, date).commit();
    }

    /** One HeartBeatResult per user agent, its dates in order. */
    public synchronized ArrayList<HeartBeatInfo> getHeartBeats() {
        ArrayList<HeartBeatInfo> heartBeats = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only string-set entries are agents; the last-date String is skipped.
            if (entry.getValue() instanceof Set) {
                ArrayList<String> dates = new ArrayList<>((Set<String>) entry.getValue());
                // yyyy-MM-dd strings sort in calendar order.
                Collections.sort(dates);
                heartBeats.add(new HeartBeatResult(entry.getKey(), dates));
            }
        }
        return heartBeats;
    }

    /** Drops the stored beats; the last stored day stays, so today is not stored again. */
    public synchronized void clearHeartBeats() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
