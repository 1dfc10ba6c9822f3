/*
 * A dialog button callback that holds an activity. Whichever button it is attached to, onClick
 * ignores the dialog and action and calls AppUtils.requestPermission with that activity.
 */
package utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.util.AppUtils;

/**
 * Positive button of the storage permission dialog (result 17): asks for storage access.
 */
public final class PermissionGrantedCallback implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    public PermissionGrantedCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        AppUtils.requestPermission(activity);
    }
}
