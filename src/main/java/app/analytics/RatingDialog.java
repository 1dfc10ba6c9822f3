/*
 * Shows a non-cancelable rating dialog built from the rating_dialog layout and acts on the star
 * count when Rate is pressed. A full five-star rating first tries to open the app's store listing
 * through a web URI and falls back to a market-scheme URI. Any rating above zero then dismisses
 * the dialog and shows a thanks toast, while zero stars only prompts for five. Cancel dismisses
 * through DismissRatingListener.
 */
package app.analytics;

import app.util.AppUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.sytenia.s20launcher.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class RatingDialog {
    public final Activity activity;

    public RatingDialog(Activity activity) {
        this.activity = activity;
    }

    public final void showRatingDialog() {
        View view = activity.getLayoutInflater().inflate(R.layout.rating_dialog, null);
        // The ContextThemeWrapper makes the dialog use the dialog style instead of the activity's
        // own theme.
        MaterialAlertDialogBuilder builder =  new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity,R.style.Activity_Theme_Dialog));
        // Declared final so the anonymous Rate listener can read the star count when the button is
        // clicked.
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        // Not cancelable, so back presses and outside taps do not close it.
        builder.setCancelable(false);
        builder.setView(view);
        builder.setNegativeButton("Cancel",new DismissRatingListener());
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Only exactly 5.0 leads to the store; a rating of 4.5 skips this block and gets
                // only the thanks toast below.
                if (ratingBar.getRating() == 5.0f) {
                    Activity activity=RatingDialog.this.activity;
                    // Both URIs share this path, built from the running app's package name, so the
                    // listing opened is this app's own.
                    String detailsPath = "details?id=" + activity.getPackageName();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + detailsPath));
                    // These flags are set on the market intent only; the web intent starts without
                    // them.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + detailsPath));
                    // The web intent is tried first, the market intent is the fallback, and a
                    // toast reports when neither can start.
                    try {
                        activity.startActivity(webIntent);
                    } catch (Exception e) {
                        try {
                            activity.startActivity(marketIntent);
                        } catch (Exception e2) {
                            AppUtils.showToast(activity, R.string.galaxy_menu);
                        }
                    }
                }
                // Runs for every rating, including the five-star case above, so a five-star rating
                // also gets the thanks toast.
                if (ratingBar.getRating() > 0.0f) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(RatingDialog.this.activity, "Thank you for feedback.!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RatingDialog.this.activity, "Please rate 5 star.!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Failures while showing, such as a window token error, are printed instead of thrown.
        try {
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
