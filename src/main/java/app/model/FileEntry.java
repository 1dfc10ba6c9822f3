/*
 * Mutable listing row that FolderScanTask fills after construction: the file, its name, its size
 * and a selection flag.
 */
package app.model;

import java.io.File;

/**
 * One row of the file browser's folder listing.
 */
public class FileEntry
{
    public File file;
    public String name;
    /**
     * Length in bytes for files, 0 for folders.
     */
    public long size;
    public boolean selected;

    public FileEntry(int unused)
    {
    }
}
