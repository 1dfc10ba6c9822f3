/*
 * One step of the delete loop, run through RefreshCallback after each deletion.
 */
package app.filebrowser;

/**
 * deleteCallback's step: reloads the folder shown and moves the next selected entry to the trash
 * (processDeleteQueue does nothing once the queue is empty).
 */
public final class CallbackRefreshRunnable implements Runnable
{
    public final RefreshCallback callback;

    public CallbackRefreshRunnable(RefreshCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        FileBrowserFragment fileBrowser = callback.fileBrowser;
        // The listing is reloaded before the next deletion starts, so it reflects each finished
        // one.
        fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
        fileBrowser.processDeleteQueue();
    }
}
