/*
 * Paste action of the options menu, split between a worker thread for the permission check and the
 * UI thread for the dialogs.
 */
package app.filebrowser;

/**
 * The options menu's paste, run on its own thread: it checks there whether the folder shown needs
 * the removable-storage permission, then on the UI thread closes the menu and shows the paste
 * dialog, or keeps "paste" pending and asks for the permission.
 */
public final class ThreadRunner implements Runnable
{
    public final PowerMenuItemListener listener;

    public ThreadRunner(PowerMenuItemListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        final FileBrowserFragment fileBrowser = listener.fileBrowser;
        // isNeeded reads the persisted URI grants; it runs here, before the switch of threads, and
        // only its boolean result is passed on.
        final boolean needsPermission = GrantPermissionClickListener.isNeeded(fileBrowser, fileBrowser.currentDir);
        fileBrowser.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                fileBrowser.optionsMenu.dismiss();
                if (needsPermission)
                {
                    fileBrowser.collectSelectedItems();
                    // Set before ask, so the action is already waiting when the grant result
                    // returns to FileBrowserFragment.
                    fileBrowser.pendingAction = "paste";
                    GrantPermissionClickListener.ask(fileBrowser);
                }
                else
                {
                    fileBrowser.showPasteDialog(false);
                }
            }
        });
    }
}
