/*
 * Mutable holder filled field by field after construction: app entries set label, packageName,
 * className and user, and file browser locations set title and icon.
 */
package app.model;

import android.graphics.drawable.Drawable;

import util.UserWrapper;

/**
 * A launchable app (label, package, class and profile), or a file browser location (title and
 * icon).
 */
public class AppItem {

    public String label;
    public String packageName;
    public String className;
    public UserWrapper user;
    public String title;
    public Drawable icon;

    public AppItem() {
    }

    public AppItem(int iconRes) {
    }

    public String getPackageName() {
        return packageName;
    }
}
