/*
 * Background step shared by set and share: it turns the loaded bitmap into a cache file and a
 * content URI, then hands over to the UI thread.
 */
package app.callbacks;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs on FullScreenImageActivity's executor for set (true) and share (false): writes the loaded
 * bitmap as a JPEG into the cache, puts its content URI into imageUri, then runs
 * WallpaperActionTask on the UI thread (0 set, 1 share).
 */
public final class WallpaperUriTask implements Runnable {
    public final FullScreenImageActivity activity;
    public final boolean set;
    public final int mode;

    public WallpaperUriTask(FullScreenImageActivity activity, boolean set, int mode) {
        this.activity = activity;
        this.set = set;
        this.mode = mode;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.bitmap;
        // Nothing to hand on before the image has loaded.
        if (bitmap == null || activity.imageName == null) {
            return;
        }
        try {
            // The file is named after the image, so repeating an action on the same image
            // overwrites the same cache file.
            File file = new File(activity.getCacheDir(), activity.imageName);
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The authority matches the FileProvider in the manifest.
            activity.imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            activity.runOnUiThread(new WallpaperActionTask(activity, this.set ? 0 : 1));
        } catch (Exception e) {
            // Any exception leaves imageUri as it was, and no action is posted to the UI thread.
            e.printStackTrace();
        }
    }
}
