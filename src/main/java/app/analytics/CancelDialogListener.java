/*
 * Click handler that cancels the dialog whose button was pressed, whichever button it was.
 */
package app.analytics;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
