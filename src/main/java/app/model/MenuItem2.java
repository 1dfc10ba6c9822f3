package app.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the file browser's power menus: title and icon.
 */
public class MenuItem2
{
    public final String title;
    public final Drawable icon;

    public MenuItem2(String title, Drawable icon)
    {
        this.title = title;
        this.icon = icon;
    }
}
