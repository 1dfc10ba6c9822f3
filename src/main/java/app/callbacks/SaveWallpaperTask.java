/*
 * Writes the activity's current bitmap as a full-quality JPEG into a folder named after the app
 * under the public Pictures directory, then reports the result on the UI thread. On Android 10 and
 * later it goes through MediaStore with a relative path. On earlier versions it writes the file
 * directly and exposes it through a FileProvider URI. The resulting URI, or null on failure, is
 * stored in activity.imageUri, which WallpaperActionTask later reads for setting and sharing.
 */
package app.callbacks;

import app.util.AppUtils;
import app.util.PrefUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class SaveWallpaperTask implements Runnable {
    public final FullScreenImageActivity activity;

    public SaveWallpaperTask(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A missing bitmap or name ends the task silently, with no toast and imageUri left as it
        // was.
        if (activity.bitmap == null) {
            return;
        }

        if (activity.imageName == null || activity.imageName.isEmpty()) {
            return;
        }

        final FullScreenImageActivity host = activity.self;
        final Bitmap bitmap = activity.bitmap;
        String folderName = activity.getString(R.string.app_name);
        String imageName = activity.imageName;
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+
            String relativePath = Environment.DIRECTORY_PICTURES + "/" + folderName;
            // The entry goes under Pictures/ followed by the app name, with the image name as its
            // display name.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);

            ContentResolver resolver = host.getContentResolver();
            Uri inserted = null;
            try {
                inserted = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (inserted != null) {
                    // If the bitmap has been recycled, uri stays null and the error toast is
                    // shown.
                    if(bitmap!=null && !bitmap.isRecycled()) {
                        OutputStream out = resolver.openOutputStream(inserted);
                        if (out != null) {
                            try {
                                // Quality 100 is the highest JPEG setting, and the stream is
                                // closed even if compress throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }
                        }
                        uri = inserted;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write leaves no partly written entry behind.
                if (inserted != null) resolver.delete(inserted, null, null);
            }
        } else {
            if (bitmap!=null) {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folderName;
                File folder = new File(path);
                // A new folder is created and announced before the file is written into it.
                if (!folder.exists()) {
                    folder.mkdirs();
                    AppUtils.notifyFolderCreated(host, folder);
                }

                File imageFile = new File(folder, imageName);
                try {
                    OutputStream out = new FileOutputStream(imageFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    // Only a written file is announced and given a URI; after a failure uri stays
                    // null and the failure toast is shown.
                    AppUtils.notifyFileSaved(host, imageFile);
                    // The authority is the package name plus .provider, which must match a
                    // FileProvider declared by the app.
                    uri = FileProvider.getUriForFile(host, host.getPackageName() + ".provider", imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The URI is set on this thread before posting, so the UI runnable reads the outcome of
        // this run.
        activity.imageUri = uri;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity.imageUri!=null){
                    Toast.makeText(activity.self, "Wallpaper saved to gallery", Toast.LENGTH_LONG).show();
                    // For non-premium users, a successful save updates the count by 5, but only
                    // when the count is already nonzero.
                    if (!activity.app.purchase.premium) {
                        int xpcount = PrefUtils.getCount(activity.self);
                        if (xpcount != 0) {
                            PrefUtils.updateCount(activity.self, 5);
                        }
                    }
                }
                else{
                    Toast.makeText(activity.self, activity.getString(R.string.wallpaper_save_err1), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
