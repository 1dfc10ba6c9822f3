/*
 * Delete callback for FileBrowserFragment: success schedules CallbackRefreshRunnable on homeScroll
 * 500 ms later and ends selection mode at once; failures change nothing.
 */
package app.filebrowser;

import app.callback.Callback;

public final class RefreshCallback implements Callback<Void>
{
    public final FileBrowserFragment fileBrowser;

    public RefreshCallback(FileBrowserFragment fileBrowser)
    {
        this.fileBrowser = fileBrowser;
    }

    @Override
    public final void onSuccess()
    {
        fileBrowser.homeScroll.postDelayed(new CallbackRefreshRunnable(this), 500L);
        fileBrowser.fileAdapter.selectionActive = false;
    }

    @Override
    public final void onFailure(Exception exception)
    {
    }
}
