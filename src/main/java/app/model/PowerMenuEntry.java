/*
 * Immutable pair of a title and an icon drawable, both set once in the constructor.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the file browser's power menus: title and icon.
 */
public class PowerMenuEntry
{
    public final String title;
    public final Drawable icon;

    public PowerMenuEntry(String title, Drawable icon)
    {
        this.title = title;
        this.icon = icon;
    }
}
