/*
 * Builds and shows a two-button confirmation dialog with the Material Dialogs builder and returns
 * it so the caller can dismiss it later; callers must handle a null result.
 */
package app.items;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;

/**
 * Material-dialogs prompts.
 */
public final class DialogUtils {

    /**
     * A title, a message and two buttons: the positive one runs onPositive, the negative one only
     * closes the dialog. Nothing is shown over a finishing activity.
     */
    public static MaterialDialog show(Activity activity, String title, String message, MaterialDialog.SingleButtonCallback onPositive) {
        // A dialog over a finishing activity would have no window to live in, so null comes back
        // instead.
        if (activity.isFinishing()) {
            return null;
        }
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(R.string.dialog_allow)
                .negativeText(R.string.dialog_cancel)
                .onPositive(onPositive)
                .show();
    }
}
