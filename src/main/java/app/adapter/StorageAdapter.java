package app.adapter;

import app.model.StorageItem;

import app.util.AppUtils;
import app.util.AppSettings;

import app.filebrowser.FileBrowserFragment;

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

import java.io.File;
import java.util.ArrayList;

/**
 * Lists storage entries with used and total space. Tapping a row opens it in the file browser.
 */
public final class StorageAdapter extends RecyclerView.Adapter {
    /**
     * This is static, so each new adapter replaces the inflater shared by all instances.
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

    public StorageAdapter(FileBrowserFragment fileBrowserFragment, ArrayList<StorageItem> arrayList) {
        this.fragment = fileBrowserFragment;
        this.items = arrayList;
        inflater = (LayoutInflater) fileBrowserFragment.activity.getSystemService("layout_inflater");
        this.prefs = AppSettings.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StorageViewHolder(inflater.inflate(R.layout.list_storage, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int i) {
        StorageViewHolder storageViewHolder = (StorageViewHolder) viewHolder;
        String textColorSetting = this.prefs.getTextColorSetting();
        // A setting of "0" gives black text. "1" and any other value use R.color.text_color.
        if (textColorSetting.equals("0")) {
            storageViewHolder.title.setTextColor(Color.BLACK);
        } else if (textColorSetting.equals("1")) {
            storageViewHolder.title.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.text_color));
        } else {
            storageViewHolder.title.setTextColor(ContextCompat.getColor(this.fragment.getActivity(), R.color.text_color));
        }
        // Volume rows report the primary external storage rather than their own file. Used space
        // is total minus free blocks.
        if (this.items.get(i).isVolume) {
            TextView textView2 = storageViewHolder.size;
            StringBuilder sb = new StringBuilder();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs  fs = new StatFs(externalStorageDirectory.getPath());
            long blockSizeLong = fs.getBlockSizeLong();
            long blockCountLong = fs.getBlockCountLong();
            File externalStorageDirectory2 = Environment.getExternalStorageDirectory();
            StatFs statFs3 = new StatFs(externalStorageDirectory2.getPath());
            long blockSizeLong2 = statFs3.getBlockSizeLong();
            // The free count includes blocks reserved from apps, unlike the available count used
            // for other rows.
            long freeBlocksLong = blockSizeLong2 * statFs3.getFreeBlocksLong();
            File externalStorageDirectory3 = Environment.getExternalStorageDirectory();
            StatFs  fs2 = new StatFs(externalStorageDirectory3.getPath());
            long blockSizeLong3 = fs2.getBlockSizeLong();
            long j2 = fs2.getBlockCountLong();
            // Example: 4096-byte blocks with 1,000,000 total and 250,000 free give 4,096,000,000 -
            // 1,024,000,000 = 3,072,000,000 bytes used.
            sb.append(AppUtils.formatSize(((blockCountLong * blockSizeLong) - freeBlocksLong)));
            sb.append(" GB");
            sb.append(" / ");
            sb.append(AppUtils.formatSize(j2 * blockSizeLong3));
            sb.append(" GB");
            textView2.setText(sb.toString());
        } else {
            // Other rows measure the filesystem holding their own path.
            String path = this.items.get(i).file.getAbsolutePath();
            TextView textView3 = storageViewHolder.size;
            StringBuilder sb2 = new StringBuilder();
            long blockSizeLong4 = 0;
            // A failed StatFs read only prints the stack trace and leaves that value at 0.
            try {
                StatFs x = new StatFs(path);
                long blockSizeLong5 = x.getBlockSizeLong();
                long blockCountLong2 =x.getBlockCountLong();
                blockSizeLong4 = blockSizeLong5 * blockCountLong2;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            long j4 = 0;
            try {
                StatFs statFs5 = new StatFs(path);
                long blockSizeLong6 = statFs5.getBlockSizeLong();
                long availableBlocksLong2 = statFs5.getAvailableBlocksLong();
                j4 = blockSizeLong6 * availableBlocksLong2;
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            // Here used means total minus available blocks, so reserved blocks count as used.
            sb2.append(AppUtils.formatSize((blockSizeLong4 - j4)));
            sb2.append(" GB");
            sb2.append(" / ");
            long totalBytes = 0;
            try {
                StatFs statFs6 = new StatFs(path);
                long blockSizeLong7 = statFs6.getBlockSizeLong();
                long blockCountLong3 = statFs6.getBlockCountLong();
                totalBytes = blockSizeLong7 * blockCountLong3;
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            sb2.append(AppUtils.formatSize(totalBytes));
            sb2.append(" GB");
            textView3.setText(sb2.toString());
        }
        storageViewHolder.title.setText(this.items.get(i).title);
        storageViewHolder.icon.setImageResource(this.items.get(i).iconRes);
        // A new listener is made on each bind. It reads the holder's position at click time, not
        // i.
        storageViewHolder.itemView.setOnClickListener(new StorageItemClickListener(this, storageViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.items.size();

    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }
}
