/*
 * Handles a dialog button by sending the user to the system notification listener settings and
 * showing a note asking them to enable access.
 */
package app.callbacks;

import app.util.AppUtils;

import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

public final class NotificationAccessDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final HomeActivity activity;

    public NotificationAccessDialogCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // If the settings screen cannot be opened, the same text is shown as a toast through the
        // static HomeActivity.instance rather than the held activity.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivity(intent);
            String message = activity.getString(R.string.enable_notification_perm);
            AppUtils.showMessage(activity, message);
        } catch (Exception e) {
            AppUtils.showToast(HomeActivity.instance, R.string.enable_notification_perm);
            e.printStackTrace();
        }
    }
}
