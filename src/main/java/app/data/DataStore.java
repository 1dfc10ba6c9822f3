/*
 * Process-wide list of launchable apps, rebuilt by load from LauncherApps for each user profile
 * and read through apps.
 */
package app.data;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.model.AppItem;
import app.util.AppSettings;
import util.UserWrapper;

/**
 * The launchable apps of every user profile, sorted by label, less the packages hidden in
 * settings (pk_hidden_apps).
 */
public final class DataStore {
    public static DataStore instance;

    public ArrayList<AppItem> apps = new ArrayList<>();

    /**
     * Creates the single instance on the first call.
     */
    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public void load(Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Hidden entries are package names, so every activity of a hidden package is left out, in
        // every profile.
        ArrayList<String> hidden = AppSettings.getInstance().getHiddenApps();
        ArrayList<AppItem> list = new ArrayList<>();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Each profile yields its own items, so a package installed in two profiles appears twice,
        // told apart by its UserWrapper.
        for (UserHandle user : userManager.getUserProfiles()) {
            // A null package asks LauncherApps for all launchable activities of that user.
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                String packageName = info.getComponentName().getPackageName();
                if (hidden.contains(packageName)) continue;
                AppItem item = new AppItem();
                item.label = String.valueOf(info.getLabel());
                item.packageName = packageName;
                item.className = info.getComponentName().getClassName();
                item.user = new UserWrapper(user);
                list.add(item);
            }
        }
        Collections.sort(list, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                // Labels are ordered case-insensitively; Collections.sort is stable, so equal
                // labels keep their profile order.
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        // The field is replaced only once the new list is complete; a reader still holding the old
        // list keeps it unchanged.
        apps = list;
    }
}
