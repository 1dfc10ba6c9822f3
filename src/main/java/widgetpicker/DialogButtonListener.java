/*
 * Positive-button callback for a dialog: on click it tells the host activity's desktop that the
 * dialog was confirmed, whichever dialog or button fired it.
 */
package widgetpicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.activity.HomeActivity;

public final class DialogButtonListener implements MaterialDialog.SingleButtonCallback {

    public final WidgetPlacementHandler host;

    public DialogButtonListener(WidgetPlacementHandler host) {
        this.host = host;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        HomeActivity activity = host.activity;
        activity.getDesktop().onDialogConfirmed();
    }
}
