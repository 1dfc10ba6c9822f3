/*
 * Acts on the wallpaper saved by SaveWallpaperTask through activity.imageUri. Action 0 offers the
 * image to a set-as chooser, and any other action shares it according to the activity's action
 * string.
 */
package app.callbacks;

import app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;

public final class WallpaperActionTask implements Runnable {
    public final FullScreenImageActivity activity;
    public final int action;

    public WallpaperActionTask(FullScreenImageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(action){
            case 0:{
                Activity host = activity.self;
                Uri imageUri = activity.imageUri;
                try {
                    // ACTION_ATTACH_DATA with the read grant lets the chosen app open the content
                    // URI. The mimeType extra repeats the type for receivers that read it.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String title = "Set as:";
                    Intent chooser = Intent.createChooser(intent, title);

                    // Request code 12 identifies this result when it returns to the activity.
                    host.startActivityForResult(chooser, 12);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } break;
            default:
                // This switch reads the activity's action string, not the int passed to this task;
                // an unknown string does nothing.
                switch (activity.action) {
                    case "share_wallpaper": {
                        AppUtils.shareImage(activity, activity.imageUri, null);
                    }
                    break;
                    case "share_whatsapp": {
                        try {
                            // The lookup throws NameNotFoundException when the target app is not
                            // installed, which produces an App not found toast instead of a share.
                            activity.getPackageManager().getApplicationInfo("com.whatsapp", 0);
                            AppUtils.shareImage(activity, activity.imageUri, "com.whatsapp");
                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(activity, "App not found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                    case "share_instagram": {
                        try {
                            // Same installed-app check, for the second target package.
                            activity.getPackageManager().getApplicationInfo("com.instagram.android", 0);
                            AppUtils.shareImage(activity, activity.imageUri, "com.instagram.android");
                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(activity, "App not found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
        }
    }
}
