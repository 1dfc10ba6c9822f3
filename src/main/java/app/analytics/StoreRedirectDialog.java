/*
 * Shows an alert that, once the user confirms and the network is available, moves on to a
 * destination chosen by the screen string: a full-screen image, the store or wallpapers screens
 * through HomeActivity, or the store listing for a package. Each constructor fills only the fields
 * its screen needs, and the confirm listener reads them later. When the network check fails, the
 * listener builds and shows a fresh dialog with the same arguments so the user can retry. Cancel
 * closes the dialog through CancelDialogListener.
 */
package app.analytics;

import app.util.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class StoreRedirectDialog {
    public final Activity activity;
    /**
     * Selects both the message and the action. A string other than the four matched in showDialog
     * gives a dialog whose confirm button launches nothing and shows no retry.
     */
    public final String screen;
    /**
     * Of the constructors, only the StoreActivity one sets this; it supplies the package id in
     * both store URIs.
     */
    public String packageName;
    /**
     * imageName and resourceId are set only by the four-argument constructor and are passed as
     * extras to FullScreenImageActivity; otherwise they stay null and 0.
     */
    public String imageName;
    public int resourceId;

    /**
     * Fixes the screen to play_store_msg, the only screen that opens an external store listing.
     */
    public StoreRedirectDialog(StoreActivity storeActivity, String packageName) {
        this.activity=storeActivity;
        this.screen="play_store_msg";
        this.packageName=packageName;
    }

    public StoreRedirectDialog(Activity activity, String screen) {
        this.activity = activity;
        this.screen = screen;
    }

    public StoreRedirectDialog(Activity activity, String screen, String imageName, int resourceId) {
        this.activity = activity;
        this.screen = screen;
        this.imageName=imageName;
        this.resourceId=resourceId;
    }

    public final void showDialog() {
        String buttonText;
        String message;
        MaterialAlertDialogBuilder builder =new MaterialAlertDialogBuilder(new ContextThemeWrapper(this.activity,R.style.Activity_Theme_Dialog));
        builder.setTitle("Alert");
        builder.setIcon(R.drawable.app_icon);
        // play_store_msg gets the prefs_checking_play_service message with an OK button; every
        // other screen, known or not, gets the go_to_play_store message with a go button.
        if (!this.screen.equals("play_store_msg")) {
             message= this.activity.getString(R.string.go_to_play_store);
            buttonText= this.activity.getString(R.string.go);
        }else {
             message= this.activity.getString(R.string.prefs_checking_play_service);
             buttonText = this.activity.getString(R.string.OK);
        }
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                try {
                    int retryTarget = 1;
                    int target = -1;
                    // The network check decides between acting now and re-showing the dialog for a
                    // retry.
                    if(AppUtils.isNetworkAvailable(activity)) {
                        // Maps the screen string to a small index. For example, wallpapers_screen
                        // maps to 2 and opens the wallpapers activity through HomeActivity, while
                        // an unmatched string leaves -1, which no case below handles.
                        switch (screen) {
                            case "full_wallpapers_screen":  target = 0;break;
                            case "store_screen":  target = 1;break;
                            case "wallpapers_screen":  target = 2;break;
                            case "play_store_msg":  target = 3;break;
                            default:break;
                        }

                        switch (target) {
                            case 0: {
                                Intent intent = new Intent(activity, FullScreenImageActivity.class);
                                // The extras carry the image chosen by the four-argument
                                // constructor, and the fade animations replace the default
                                // transition.
                                activity.startActivity(intent.putExtra("image_name", imageName).putExtra("resource_id", resourceId));
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            }
                            case 1: {
                                // Uses the current activity when it is a HomeActivity; otherwise
                                // it falls back to the static HomeActivity.instance, and if that
                                // is null nothing is opened.
                                if (activity instanceof HomeActivity) {
                                    ((HomeActivity)activity).showAdThen("open_store_activity");
                                } else {
                                    HomeActivity homeActivity = HomeActivity.instance;
                                    if (homeActivity != null) {
                                        homeActivity.showAdThen("open_store_activity");
                                    }
                                }
                                break;
                            }
                            case 2: {
                                if (activity instanceof HomeActivity) {
                                    ((HomeActivity)activity).showAdThen("open_wallpapers_activity");
                                } else {
                                    HomeActivity homeActivity = HomeActivity.instance;
                                    if (homeActivity != null) {
                                        homeActivity.showAdThen("open_wallpapers_activity");
                                    }
                                }
                                break;
                            }
                            case 3:{
                                // The web URI is tried first. If no activity can handle it, the
                                // market URI is tried, and a failure there reaches the outer catch
                                // and is only printed.
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                    break;
                                }
                            }
                        }
                    }else{
                        // Check failed: show the same dialog again.
                        switch (screen) {
                            case "full_wallpapers_screen":  retryTarget = 0;break;
                            case "store_screen":  retryTarget = 1;break;
                            case "wallpapers_screen":  retryTarget = 2;break;
                            case "play_store_msg":  retryTarget = 3;break;
                            default:retryTarget = -1;break;
                        }
                        // Re-creates the dialog with the same constructor shape as its screen, so
                        // the retry keeps the same message and destination; unmatched screens get
                        // -1 and no retry.
                        switch (retryTarget) {
                            case 0: {
                                new StoreRedirectDialog(activity, screen, imageName, resourceId).showDialog();
                                break;
                            }
                            case 1: {
                                new StoreRedirectDialog(activity,screen).showDialog();
                                break;
                            }
                            case 2: {
                                new StoreRedirectDialog(activity,screen).showDialog();
                                break;
                            }
                            case 3: {
                                // Uses the StoreActivity overload so packageName carries over; the
                                // activity must be a StoreActivity for the cast to succeed,
                                // otherwise the exception is caught and printed.
                                new StoreRedirectDialog((StoreActivity) activity, packageName).showDialog();
                                break;
                            }
                        }
                    }
                    // Runs after either branch, so in the retry case the new dialog is already
                    // showing when this one is cancelled.
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setNegativeButton("Cancel", new CancelDialogListener());
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
