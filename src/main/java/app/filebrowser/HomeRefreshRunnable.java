/*
 * Refresh run after homeCallback finishes; it updates both the listing and the storage rows,
 * because an operation can change a volume's sizes.
 */
package app.filebrowser;

/**
 * homeCallback's refresh: reloads the folder shown and the storage list with its sizes.
 */
public final class HomeRefreshRunnable implements Runnable
{
    public final FileBrowserFragment fileBrowser;

    public HomeRefreshRunnable(FileBrowserFragment fB)
    {
        this.fileBrowser = fB;
    }

    @Override
    public final void run()
    {
        fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
        fileBrowser.loadStorageVolumes();
    }
}
