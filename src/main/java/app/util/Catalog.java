/*
 * Defines the fixed list of minibar destinations: integer ids as constants, and getEntries, which
 * builds a fresh list with localized titles and summaries in id order on every call. AppSettings
 * matches saved ids against this list, so an id removed here quietly drops out of saved minibars.
 */
package app.util;

import android.content.Context;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;

/**
 * The screens of the launcher that the minibar can open. An entry is saved in the minibar list
 * by its id, so ids never change.
 */
public final class Catalog {
    /** The file browser's home list (opened with name "Home"). */
    public static final int FILES = 0;
    /** The file browser on the trash folder. */
    public static final int TRASH = 1;
    public static final int WALLPAPERS = 2;
    public static final int STORE = 3;
    public static final int SETTINGS = 4;
    public static final int EDIT_MINIBAR = 5;

    public static final class CatalogEntry {
        /**
         * Being an Integer, the id is saved through toString and compared with equals.
         */
        public final Integer id;
        public final String title;
        public final String subtitle;
        public final int iconRes;

        public CatalogEntry(int id, String title, String subtitle, int iconRes) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by id alone, so entries built on different calls count as the same, even
            // when their titles are in another language.
            return o instanceof CatalogEntry && ((CatalogEntry) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            // Unboxes the id, in line with equals, so entries behave correctly in sets and as map
            // keys.
            return id;
        }
    }

    public static ArrayList<CatalogEntry> getEntries(Context context) {
        ArrayList<CatalogEntry> entries = new ArrayList<>();
        // Entries are added in id order, so each entry's index in this list equals its id.
        entries.add(new CatalogEntry(FILES, context.getString(R.string.minibar_files), context.getString(R.string.minibar_files_summary), R.drawable.drawer_folder));
        entries.add(new CatalogEntry(TRASH, context.getString(R.string.title_trash), context.getString(R.string.minibar_trash_summary), R.drawable.quick_access_trash));
        entries.add(new CatalogEntry(WALLPAPERS, context.getString(R.string.minibar_wallpapers), context.getString(R.string.minibar_wallpapers_summary), R.drawable.minibar_wallpapers));
        entries.add(new CatalogEntry(STORE, context.getString(R.string.minibar_store), context.getString(R.string.minibar_store_summary), R.drawable.ic_store_nav_themes));
        entries.add(new CatalogEntry(SETTINGS, context.getString(R.string.menu_settings), context.getString(R.string.minibar_settings_summary), R.drawable.minibar_settings));
        entries.add(new CatalogEntry(EDIT_MINIBAR, context.getString(R.string.title_minibar_edit), context.getString(R.string.minibar_edit_summary), R.drawable.minibar_edit));
        return entries;
    }
}
