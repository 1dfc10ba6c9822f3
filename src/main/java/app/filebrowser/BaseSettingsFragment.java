/*
 * Base for the preference screens: binds them to the "app" shared preferences file, sets the
 * activity toolbar title, refreshes summaries through the updateSummaries hook, and reacts to
 * edits. The change listener is registered in onResume and removed in onPause, so edits made while
 * paused are not seen. Changing the workspace key recreates the activity. Any key outside
 * watchedKeys sets the force-reload-home flag.
 */
package app.filebrowser;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppSettings;
import store.PreferenceStore;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * String resource ids of keys whose changes do not flag a home reload; each id is resolved to
     * its key string on every change.
     */
    public static final ArrayList<Integer> watchedKeys = new ArrayList<>(Arrays.asList(R.string.pk_icon_support, R.string.pk_top_icon_size, R.string.pk_bottom_icon_size, R.string.pk_icon_pack, R.string.pk_icon_scale_factor, R.string.pk_dock_horizontal_margin, R.string.pk_dock_vertical_margin, R.string.pk_home_page_nums));

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before a subclass inflates its preferences, so they read and write the "app"
        // file.
        getPreferenceManager().setSharedPreferencesName("app");
    }

    /**
     * Empty hook that subclasses override; it runs on resume and after every preference change.
     */
    public void updateSummaries() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppSettings.getStore().prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getPreferenceScreen().getTitle());
        }
        updateSummaries();
        AppSettings.getStore().prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        updateSummaries();

        // The workspace key is not in watchedKeys, so after the recreate call the reload flag
        // below is still written.
        if (key != null && key.equals(getString(R.string.pk_workspace_id))) {
            getActivity().recreate();
        }

        boolean isWatchedKey = false;
        for (int i = 0; i < watchedKeys.size(); i++) {
            if (getResources().getString(watchedKeys.get(i)).equals(key)) {
                isWatchedKey = true;
            }
        }

        // Any change outside the watched keys flags the home screen for a reload
        if (!isWatchedKey) {
            PreferenceStore p = AppSettings.getStore();
            p.prefs.edit().putBoolean(p.context.getString(R.string.pk_force_reload_home), true).apply();
        }
    }
}
