/*
 * Immutable storage list row: the root folder, its shown title, an icon resource id and the
 * primary-volume flag, all fixed at construction.
 */
package app.model;

import java.io.File;

/**
 * One row of the file browser's storage list. isVolume marks the internal (primary) storage row.
 */
public class StorageItem
{
    public final File file;
    public final String title;
    public final int iconRes;
    public final boolean isVolume;

    public StorageItem(File file, String title, int iconRes, boolean isVolume)
    {
        this.file = file;
        this.title = title;
        this.iconRes = iconRes;
        this.isVolume = isVolume;
    }
}
