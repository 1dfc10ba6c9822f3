/*
 * Dialog button listener that just dismisses its dialog, as the paste dialog's cancel button uses
 * it.
 */
package app.filebrowser;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
