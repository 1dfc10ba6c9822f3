/*
 * Lists storage locations in a RecyclerView for the file browser, showing each one's title, icon
 * and a used / total space line. Volume items measure the external storage directory and other
 * items measure their own file path, both through StatFs. Each row gets a StorageItemClickListener
 * that reads its position at click time and opens that location in the fragment.
 */
package app.adapter;

import app.model.StorageItem;

import app.util.AppUtils;
import app.util.AppSettings;

import app.filebrowser.FileBrowserFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;

public final class StorageAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance shares it; each constructor replaces it with the inflater
     * of its fragment's activity.
     */
    public static LayoutInflater inflater = null;
    public final FileBrowserFragment fragment;
    public final ArrayList<StorageItem> items;
    public final AppSettings prefs;

    public static final class StorageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView size;
        public final TextView title;

        public StorageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title_storage);
            size = view.findViewById(R.id.volumeSpace);
            icon = view.findViewById(R.id.icon_storage);
        }
    }

    public StorageAdapter(FileBrowserFragment fileBrowserFragment, ArrayList<StorageItem> items) {
        this.fragment = fileBrowserFragment;
        this.items = items;
        // The caller's list is kept by reference, not copied.
        inflater = (LayoutInflater) fileBrowserFragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = AppSettings.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StorageViewHolder(inflater.inflate(R.layout.list_storage, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StorageViewHolder storageViewHolder = (StorageViewHolder) viewHolder;
        // Setting "0" gives a black title; any other value uses R.color.text_color.
        String textColorSetting = this.prefs.getTextColorSetting();
        if (textColorSetting.equals("0")) {
            storageViewHolder.title.setTextColor(Color.BLACK);
        } else if (textColorSetting.equals("1")) {
            storageViewHolder.title.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.text_color));
        } else {
            storageViewHolder.title.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.text_color));
        }
        if (this.items.get(position).isVolume) {
            StringBuilder sb = new StringBuilder();
            // The size comes from the external storage directory, not from the item's own file.
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSizeLong = fs.getBlockSizeLong();
            long blockCountLong = fs.getBlockCountLong();
            // Free blocks count every free block, including those reserved from apps, unlike the
            // available count used in the other branch.
            long freeBytes = blockSizeLong * fs.getFreeBlocksLong();
            // Used is total minus free: with 4096-byte blocks, 1000 blocks and 250 free, total is
            // 4,096,000, free 1,024,000 and used 3,072,000 bytes before formatting.
            sb.append(AppUtils.formatSize(((blockCountLong * blockSizeLong) - freeBytes)));
            // The unit is a fixed " GB" text added after each formatted number.
            sb.append(" GB");
            sb.append(" / ");
            sb.append(AppUtils.formatSize(blockCountLong * blockSizeLong));
            sb.append(" GB");
            storageViewHolder.size.setText(sb.toString());
        } else {
            String path = this.items.get(position).file.getAbsolutePath();
            StringBuilder sb2 = new StringBuilder();
            long totalBytes = 0;
            long availableBytes = 0;
            // A failed StatFs read only prints the stack trace and leaves both values at 0.
            try {
                StatFs statFs = new StatFs(path);
                totalBytes = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
                // Available blocks are those usable by the app, so used here also counts space
                // reserved from apps.
                availableBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb2.append(AppUtils.formatSize((totalBytes - availableBytes)));
            sb2.append(" GB");
            sb2.append(" / ");
            sb2.append(AppUtils.formatSize(totalBytes));
            sb2.append(" GB");
            storageViewHolder.size.setText(sb2.toString());
        }
        storageViewHolder.title.setText(this.items.get(position).title);
        storageViewHolder.icon.setImageResource(this.items.get(position).iconRes);
        // A new listener is made on each bind. It reads the holder's position at click time, not
        // the bound one.
        storageViewHolder.itemView.setOnClickListener(new StorageItemClickListener(this, storageViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.items.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items move.
        return position;
    }
}
