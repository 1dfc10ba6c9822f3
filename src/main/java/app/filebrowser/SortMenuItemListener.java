/*
 * Handler for the file browser's sort submenu; it reorders fileAdapter.items in place, redraws the
 * list and closes secondaryMenu.
 */
package app.filebrowser;

import com.skydoves.powermenu.OnMenuItemClickListener;

import app.model.FileEntry;
import app.model.PowerMenuEntry;

import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the listing shown, by the sort submenu's position: 0 name A-Z, 1 name Z-A, 2 size
 * (largest first), 3 most recent first, 4 extension A-Z, 5 extension Z-A (names break ties).
 */
public final class SortMenuItemListener implements OnMenuItemClickListener<PowerMenuEntry>
{
    public final FileBrowserFragment fileBrowser;

    public SortMenuItemListener(FileBrowserFragment fB)
    {
        this.fileBrowser = fB;
    }

    @Override
    public final void onItemClick(final int position, PowerMenuEntry item)
    {
        Collections.sort(fileBrowser.fileAdapter.items, new Comparator<FileEntry>()
        {
            @Override
            public int compare(FileEntry a, FileEntry b)
            {
                switch (position)
                {
                    case 1:
                        return b.name.compareToIgnoreCase(a.name);
                    case 2:
                        // Swapping the arguments gives descending order.
                        return Long.compare(b.size, a.size);
                    case 3:
                        // lastModified is read from disk on each comparison.
                        return Long.compare(b.file.lastModified(), a.file.lastModified());
                    case 4:
                    case 5:
                        // Extensions are already lower case, so a case-sensitive compareTo is
                        // enough; files with no extension sort first in A-Z.
                        int order = extension(a.name).compareTo(extension(b.name));
                        if (order == 0)
                        {
                            order = a.name.compareToIgnoreCase(b.name);
                        }
                        // Negating the whole result also reverses the name tie-break for Z-A.
                        return position == 4 ? order : -order;
                    // Position 0 and any unknown position sort by name A-Z.
                    default:
                        return a.name.compareToIgnoreCase(b.name);
                }
            }
        });
        fileBrowser.fileAdapter.notifyDataSetChanged();
        fileBrowser.secondaryMenu.dismiss();
    }

    /**
     * Lower-case text after the last dot, "" when there is none.
     */
    public static String extension(String name)
    {
        int dot = name.lastIndexOf('.');
        // dot > 0 treats a leading dot as part of the name: ".nomedia" has no extension, "a.TXT"
        // gives "txt" and "a." gives "".
        return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
    }
}
