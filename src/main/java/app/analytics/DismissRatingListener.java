/*
 * Button click handler that dismisses its dialog rather than cancelling it; RatingDialog uses it
 * for its Cancel button.
 */
package app.analytics;

import android.content.DialogInterface;

public final class DismissRatingListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
