/*
 * Refresh run after a paste; only the listing of currentDir is reloaded, not the storage list.
 */
package app.filebrowser;

/**
 * folderCallback's refresh after a paste: reloads the folder shown.
 */
public final class PasteRefreshRunnable implements Runnable
{
    public final FileBrowserFragment fileBrowser;

    public PasteRefreshRunnable(FileBrowserFragment fB)
    {
        this.fileBrowser = fB;
    }

    @Override
    public final void run()
    {
        fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
    }
}
