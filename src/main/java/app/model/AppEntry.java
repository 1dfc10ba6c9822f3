/*
 * Immutable store catalogue row: two drawable resource ids, the shown label and the package name
 * to install, all set once in the constructor.
 */
package app.model;

/**
 * A store catalogue entry: the icon beside its label, the art shown in its row, and the package it
 * installs.
 */
public class AppEntry {

    public final int iconRes;
    public final int imageRes;
    public final String label;
    public final String packageName;

    public AppEntry(int iconRes, int imageRes, String label, String packageName) {
        this.iconRes = iconRes;
        this.imageRes = imageRes;
        this.label = label;
        this.packageName = packageName;
    }
}
