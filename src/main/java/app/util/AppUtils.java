/*
 * Collects stateless helpers plus one piece of shared state, the file browser clipboard. It is a
 * static file and mode, set through setClipboard, that FileOperationTask reads when it is built
 * and clears after a move. The rest wrap platform calls: toasts, density conversion, view fades,
 * media scanning, sharing, connectivity, storage permission checks and requests, adaptive banner
 * sizing and time arithmetic.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, sizes, the file browser's clipboard, file kinds,
 * network and permission checks, ad sizes.
 */
public final class AppUtils {
    /** The file that a later paste works on, and how (1 moves it; FileOperationTask's modes). */
    public static File clipboardFile;
    public static int clipboardMode;

    /**
     * Passing null and 0 empties the clipboard, as FileOperationTask does after a move.
     */
    public static void setClipboard(File file, int mode) {
        clipboardFile = file;
        clipboardMode = mode;
    }

    public static File getClipboardFile() {
        return clipboardFile;
    }

    public static int getClipboardMode() {
        return clipboardMode;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /** A toast that stays longer, for messages to read. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static int dpToPx(float dp) {
        // Uses the system's display density, not any activity's: 16dp at density 2.0 gives 32 px,
        // rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Bitmap.createBitmap rejects sizes of zero, so a drawable that has not been measured yet
        // still gets a 1x1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched over the whole bitmap, whatever its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Bytes in GB with two decimals; the caller adds the unit. */
    public static String formatSize(long bytes) {
        // Divides by 1024 cubed and formats with Locale.ENGLISH so the decimal mark is always a
        // dot: 1,610,612,736 bytes gives "1.50".
        return String.format(Locale.ENGLISH, "%.2f", bytes / (1024.0 * 1024.0 * 1024.0));
    }

    /** Fades the view in over duration ms. */
    public static void showView(long duration, View view) {
        // Cancelling first drops a running hide, whose end action only runs on completion and
        // would otherwise set the view invisible after this fade-in.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** Fades the view out over duration ms, then makes it invisible. */
    public static void hideView(long duration, final View view) {
        view.animate().cancel();
        // The end action runs only when the fade completes, leaving the view at alpha 0 and
        // INVISIBLE, so it keeps its layout space.
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    public static void vibrate(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /** Hidden files and folders are those whose name starts with a dot. */
    public static boolean isHiddenDir(File file) {
        // Matches files as well as folders, since only the name is checked.
        return file.getName().startsWith(".");
    }

    /** A volume the file browser lists under /mnt/media_rw (USB storage) and cannot open. */
    public static boolean isUsbStorage(File file) {
        return file.getAbsolutePath().startsWith("/mnt/media_rw");
    }

    public static boolean isVideoFile(Context context, File file) {
        // The extension is taken from the file's URI and lowercased, so "CLIP.MP4" is looked up as
        // mp4; a name with no extension gives no MIME type and so false.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        return mime != null && mime.startsWith("video/");
    }

    public static File getMusicDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    /** Tells the media store about a saved file or a new folder, so the gallery shows it. */
    public static void notifyFileSaved(Context context, File file) {
        // Scanning is asynchronous; with no callback passed, the caller is not told when it
        // finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void notifyFolderCreated(Context context, File folder) {
        MediaScannerConnection.scanFile(context, new String[]{folder.getAbsolutePath()}, null, null);
    }

    /**
     * Shares the image: through the chooser, or straight to packageName when one is given.
     */
    public static void shareImage(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open a content URI it holds no permission for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A given package skips the chooser; if no activity in that package handles the intent,
        // startActivity throws.
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * Full wallpapers are unlocked for premium users only (ads removed by purchase).
     */
    public static boolean isUnlocked(Activity activity) {
        return HomeActivity.isAdRemoved;
    }

    /**
     * Whether storage access is held (all-files access from API 30). The callers pass -1: only
     * the check, nothing is asked for.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        // From API 30 the all-files access flag decides, checked on the primary external storage;
        // below it, the write permission decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage access under request code 17: the all-files access screen from API 30,
     * the runtime permission below.
     */
    public static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the settings screen cannot be opened, the exception is logged and the runtime
            // permission request below runs instead.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 17);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
    }

    /** Opens this app's page in the system settings, with request code 18. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 18);
    }

    /**
     * An anchored adaptive banner as wide as the container (or the screen before layout).
     */
    public static AdSize getAdSize(Activity activity, LinearLayout container) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Before layout the container reports width 0, so the screen width is used. The width is
        // then turned into dp: 1080 px at density 2.625 gives 411.
        float widthPx = container.getWidth();
        if (widthPx == 0) {
            widthPx = metrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPx / metrics.density));
    }

    public static AdSize getAdaptiveAdSize(Activity activity, LinearLayout container) {
        return getAdSize(activity, container);
    }

    /** Minutes from a "yyyy-MM-dd HH:mm:ss" time to now; 0 for an empty or unreadable time. */
    public static long minutesSince(String time) {
        try {
            // The time is read in the device's default time zone, and whole minutes are kept: a
            // time 90.5 minutes ago gives 90, and a future time gives a negative count. A null or
            // unparsable string throws and returns 0.
            Date then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return (System.currentTimeMillis() - then.getTime()) / 60000L;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean wasLoadedWithinHours(int hours, long loadTime) {
        // The long literal keeps hours * 3600000 from overflowing int for large hour counts; 4
        // hours is 14,400,000 ms. A loadTime in the future always counts as recent.
        return System.currentTimeMillis() - loadTime < hours * 3600000L;
    }
}
