/*
 * Opens a tapped wallpaper: when AppUtils.isUnlocked allows it, FullScreenImageActivity starts
 * with the image name and resource id, otherwise a StoreRedirectDialog gets the same values.
 */
package app.adapter;

import app.util.AppUtils;

import app.text.Text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.analytics.StoreRedirectDialog;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class WallpaperClickListener implements View.OnClickListener {
    public final WallpaperAdapter adapter;
    public final WallpaperAdapter.WallpaperViewHolder holder;
    public final int resourceId;

    public WallpaperClickListener(WallpaperAdapter wallpaperAdapter, WallpaperAdapter.WallpaperViewHolder wallpaperViewHolder, int resourceId) {
        this.adapter = wallpaperAdapter;
        this.holder = wallpaperViewHolder;
        this.resourceId = resourceId;
    }

    @Override
    public void onClick(View view) {
        String name;
        // The string is read at the holder's current position, while resourceId was fixed when the
        // row was bound.
        String path = adapter.resourceIds.getString(holder.getAbsoluteAdapterPosition());
        if (path != null) {
            // The third '/'-separated segment becomes the name, e.g. "a/b/c.jpg" gives "c.jpg".
            name = path.split("/")[2];
        } else {
            // Without a string, the name is the prefix followed by a 14-digit day, month, year,
            // hour, minute and second timestamp.
            name = Text.concat("galaxy_s22_", new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime()));
        }
        Activity wallpapersActivity = adapter.activity;
        if (AppUtils.isUnlocked(wallpapersActivity)) {
            wallpapersActivity.startActivity(new Intent(wallpapersActivity, FullScreenImageActivity.class).putExtra("image_name", name).putExtra("resource_id", resourceId));
            // The transition uses slide_up for the entering screen and stay for the leaving one.
            wallpapersActivity.overridePendingTransition(R.anim.slide_up,R.anim.stay);
            return;
        }
        new StoreRedirectDialog(wallpapersActivity, "full_wallpapers_screen", name, resourceId).showDialog();
    }
}
