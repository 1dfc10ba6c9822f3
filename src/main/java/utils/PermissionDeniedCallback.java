/*
 * A dialog button callback that holds an activity. Whichever button it is attached to, onClick
 * ignores the dialog and action and calls AppUtils.openAppSettings with that activity.
 */
package utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.util.AppUtils;

/**
 * Positive button of the permission-denied dialog (result 18): opens this app's settings page.
 */
public final class PermissionDeniedCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    public PermissionDeniedCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        AppUtils.openAppSettings(activity);
    }
}
