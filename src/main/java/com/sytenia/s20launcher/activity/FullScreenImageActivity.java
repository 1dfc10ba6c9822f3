/*
 * Full-screen viewer for one drawable resource, given by the resource_id extra and loaded with
 * Glide, with buttons to save, set or share it. Each button stores an action string and calls
 * performAction. performAction may start an app-open ad load and then runs the matching task:
 * share and set run on a single-thread executor, and save runs on a new thread. Saving below
 * Android Q first asks for storage permission through EasyPermissions under request code 10. The
 * AdState held by AppObject is read here, and its awaitingResult flag is cleared on back.
 */
package com.sytenia.s20launcher.activity;

import app.util.AppUtils;
import app.util.PrefUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.SaveWallpaperTask;
import app.callbacks.WallpaperUriTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import ads.AdState;

public class FullScreenImageActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Asked for only below Android Q; from Q on, saving proceeds without them.
     */
    public static final String[] PERMISSIONS =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public FullScreenImageActivity self;
    public Uri imageUri;
    public String imageName;
    /**
     * Last chosen action; it is set before every performAction call and read by it.
     */
    public String action;
    public AppObject app;

    /**
     * Stays null until Glide delivers the decoded image in onResourceReady.
     */
    public Bitmap bitmap = null;
    /**
     * One worker thread, so queued share and set tasks run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void performAction() {
        // The ad load needs ads not removed, a connection, no ad showing, no awaited result, and a
        // share action; save and set never trigger it.
        if (!HomeActivity.isAdRemoved && AppUtils.isOnline(this)) {
            AdState adState = this.app.adState;
            if (!adState.showing && !adState.awaitingResult
                    && !this.action.equals("save_wallpaper") && !this.action.equals("set_wallpaper")) {
                this.app.loadAppOpenAd();
            }
        }
        // A null action throws NullPointerException at the switch.
        switch (this.action) {
            case "share_wallpaper":
            case "share_instagram":
            case "share_whatsapp":
                executor.execute(new WallpaperUriTask(this, false, 2));
                return;

            case "set_wallpaper":
                // Set passes true where the share actions pass false; the other arguments match.
                executor.execute(new WallpaperUriTask(this, true, 2));
                return;

            case "save_wallpaper":
                // Save runs on its own thread rather than on the executor, so it does not wait
                // behind queued share or set tasks.
                new Thread(new SaveWallpaperTask(this)).start();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 12, a non-zero stored action count becomes 5 unless an ad result is
        // awaited; the toast appears only for RESULT_OK.
        if (requestCode == 12) {
            if (!this.app.adState.awaitingResult && PrefUtils.getActionCount(self) != 0) {
                PrefUtils.saveActionCount(self, 5);
            }
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Wallpaper applied successfully", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // When an ad result is awaited, the caller receives RESULT_OK, the action count is reset
        // to 0 and the flag is cleared before the screen finishes with a fade.
        if (this.app.adState.awaitingResult) {
            setResult(RESULT_OK);
            PrefUtils.saveActionCount(self, 0);
            this.app.adState.awaitingResult = false;
        }
        finish();
        overridePendingTransition(R.anim.fadeinfast, R.anim.fadeoutfast);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_button) {
            // Permission is requested only when it is missing and the device is below Q; the
            // answer returns through onRequestPermissionsResult to onPermissionsGranted or
            // onPermissionsDenied.
            if (!EasyPermissions.hasPermissions(this, PERMISSIONS) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                EasyPermissions.requestPermissions(self, getString(R.string.needstorage), 10, PERMISSIONS);
                return;
            } else {
                this.action = "save_wallpaper";
                performAction();
                return;
            }
        } else if (id == R.id.setwallpaper_button) {
            this.action = "set_wallpaper";
            performAction();
            return;
        } else if (id == R.id.instagram_button) {
            this.action = "share_instagram";
            performAction();
            return;
        } else if (id == R.id.whatsapp_button) {
            this.action = "share_whatsapp";
            performAction();
            return;
        } else if (id == R.id.share_button) {
            this.action = "share_wallpaper";
            performAction();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fullscreen_image);
        // The cast requires AppObject to be the application class.
        this.app = (AppObject) getApplication();
        this.self = this;

        Window window = getWindow();
        // Lets the image lay out under the status bar; each of the following flag changes is
        // wrapped in its own try block.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        }
        try {
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        } catch (Resources.NotFoundException e3) {
            e3.printStackTrace();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // A missing extra leaves resource_id at -1 and image_name null.
        int resourceId = getIntent().getIntExtra("resource_id", -1);
        this.imageName = getIntent().getStringExtra("image_name");
        ImageView imageView = findViewById(R.id.wallpaper_full_iv);
        // Loaded through the application context, so the request is tied to the application's
        // lifecycle rather than to this activity's.
        Glide.with(getApplicationContext()).asBitmap().load(resourceId).into(new CustomTarget<Bitmap>() {
            @Override
            public final void onLoadCleared(@Nullable Drawable drawable) {
            }

            @Override
            public final void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                FullScreenImageActivity.this.bitmap = resource;
                imageView.setImageBitmap(resource);
            }
        });

        findViewById(R.id.download_button).setOnClickListener(this);
        findViewById(R.id.setwallpaper_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.whatsapp_button).setOnClickListener(this);
        findViewById(R.id.instagram_button).setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        // Lets queued share and set tasks finish, then ends the executor's thread.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the app settings dialog, because asking again would not show
        // the system prompt; otherwise a toast is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
            return;
        }
        Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the save only for request code 10, and only when both permissions are now held.
        if (requestCode == 10 && EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            this.action = "save_wallpaper";
            performAction();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
