/*
 * Dialog button listener that does nothing but close the dialog it belongs to.
 */
package app.filebrowser;

import android.content.DialogInterface;

/**
 * Cancel button of the new-folder dialog: closes it.
 */
public final class CancelDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
