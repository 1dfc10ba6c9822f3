/*
 * Shows a list of wallpaper thumbnails from the resource array wallpapers_res, loading each image
 * with Glide behind a reduced-size preview. Each row gets a WallpaperClickListener carrying the
 * resource id read at bind time.
 */
package app.adapter;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.WallpapersActivity;

public final class WallpaperAdapter extends RecyclerView.Adapter {
    public final WallpapersActivity activity;
    /**
     * Read once in the constructor; both binding and the click listener index into it by adapter
     * position.
     */
    public final TypedArray resourceIds;
    public RequestBuilder<Drawable> thumbnailRequest;

    public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public WallpaperViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    public WallpaperAdapter(WallpapersActivity wallpapersActivity) {
        this.activity = wallpapersActivity;
        this.resourceIds = wallpapersActivity.getResources().obtainTypedArray(R.array.wallpapers_res);
        if (this.thumbnailRequest == null) {
            // sizeMultiplier(0.2F) loads the preview at a fifth of the target size, e.g. 100×200
            // pixels for a 500×1000 view, shown until the full image arrives.
            this.thumbnailRequest = Glide.with(wallpapersActivity.getApplicationContext()).as(Drawable.class).sizeMultiplier(0.2F);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(this.activity.getLayoutInflater().inflate(R.layout.list_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) viewHolder;
        // -1 comes back when the entry at this position is not a resource reference.
        int resourceId = this.resourceIds.getResourceId(position, -1);
        WallpapersActivity wallpapersActivity = this.activity;
        // Images load only while the activity's attached flag is set; the click listener is set
        // either way.
        if (wallpapersActivity.attached) {
            try {
                Glide.with(wallpapersActivity.getApplicationContext()).as(Drawable.class).load(resourceId).thumbnail(this.thumbnailRequest).into(wallpaperViewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        wallpaperViewHolder.thumbnail.setOnClickListener(new WallpaperClickListener(this, wallpaperViewHolder, resourceId));
    }

    @Override
    public int getItemCount() {
        // Zero rows when the array is missing.
        if (resourceIds != null) {
            return resourceIds.length();

        }
        return 0;
    }

}
