/*
 * Ignores the click; it only gives the dialog builder a listener for the OK button.
 */
package app.filebrowser;

import android.content.DialogInterface;

/**
 * Placeholder for the new-folder dialog's OK button; CreateFolderClickListener replaces it once
 * the dialog is shown.
 */
public final class EmptyOkListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
