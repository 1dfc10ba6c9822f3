/*
 * Wraps PreferenceStore as a process-wide singleton: init must run before getInstance or getStore,
 * which return null until it does. Getters read keys named by string resource ids and give a
 * default when nothing is stored. List values go through the store's saveList and getList.
 */
package app.util;

import android.content.Context;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;

import store.PreferenceStore;

/**
 * The launcher's settings: one instance over the "app" preferences, made by AppObject when the
 * application starts (init), and reached everywhere through getInstance / getStore.
 */
public final class AppSettings extends PreferenceStore {
    public static AppSettings instance;

    public AppSettings(Context context) {
        super(context);
    }

    public static void init(Context context) {
        // Each call replaces the shared instance; references fetched earlier keep pointing at the
        // old one.
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public static PreferenceStore getStore() {
        return instance;
    }

    /**
     * "0" light, "1" dark, anything else black. Light by default.
     */
    public final String getThemeMode() {
        return getString(R.string.pk_theme_mode, "0");
    }

    /**
     * Text colour follows the theme: "0" (light) gives black text.
     */
    public final String getTextColorSetting() {
        return getThemeMode();
    }

    public final String getIconPack() {
        return getString(R.string.pk_icon_pack, "");
    }

    /**
     * Whether the desktop is locked against editing (desktop option view's lock state).
     */
    public final boolean isEnabled() {
        return getBoolean(R.string.pk_desktop_lock, false);
    }

    public final void putStringList(int resId, ArrayList<String> list) {
        saveList(resId, list);
    }

    /**
     * The minibar's entries in their saved order; ids no longer in the catalog are skipped. With
     * nothing saved yet, every catalog entry is shown.
     */
    public final ArrayList<Catalog.CatalogEntry> getMinibarEntries() {
        ArrayList<Catalog.CatalogEntry> entries = Catalog.getEntries(context);
        // Checking for the key tells "never saved" apart from a saved empty list: the first shows
        // every entry, the second shows none.
        if (!prefs.contains(key(R.string.favourite_apps_key))) {
            return entries;
        }
        ArrayList<Catalog.CatalogEntry> result = new ArrayList<>();
        // The outer loop runs over the saved ids, so their order wins: saved "4","0" gives
        // Settings and then Files.
        for (String id : getList(R.string.favourite_apps_key)) {
            for (Catalog.CatalogEntry entry : entries) {
                // Ids are saved as strings, so each entry's Integer id is turned into text before
                // comparing.
                if (entry.id.toString().equals(id)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    /**
     * Package names the user hid from the app drawer.
     */
    public final ArrayList<String> getHiddenApps() {
        return getList(R.string.pk_hidden_apps);
    }
}
