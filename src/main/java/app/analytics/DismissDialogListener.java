/*
 * Button click handler that cancels its dialog on any click and ignores which button fired.
 */
package app.analytics;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
