/*
 * Fills the file browser's list: each row shows a FileEntry's name, an icon chosen from its type,
 * its size, and a checkbox shown only in selection mode. Binding casts the raw items list to
 * FileEntry and the holder to FileViewHolder, so the list must hold only FileEntry objects. Each
 * bind installs fresh listeners that carry the row's entry or holder: CheckChangeListener writes
 * the selected flag back to the entry, FileOpenListener opens it, and FileLongClickListener turns
 * on selectionActive in the browser's adapter. Image and video thumbnails load through Glide, and
 * recycling a row cancels its pending load.
 */
package app.adapter;

import app.model.FileEntry;
import app.util.AppUtils;
import app.util.AppSettings;
import app.filebrowser.FileBrowserFragment;
import app.format.SizeFormatter;
import com.sytenia.s20launcher.R;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    /**
     * Low-resolution request at a tenth of the target size, passed as the thumbnail of each full
     * image or video load so a rough preview appears first.
     */
    public final RequestBuilder<Drawable> thumbnails;
    /**
     * Read once here, so a theme change made later is seen only by a new adapter.
     */
    public final String themeMode;
    public final ArrayList items;
    /**
     * When true, every bound row shows its checkbox; FileLongClickListener sets it, and rows
     * change only on their next bind.
     */
    public boolean selectionActive = false;
    public final FileBrowserFragment browser;

    public boolean selectAll = false;


    public FileListAdapter(final FileBrowserFragment browser, final Activity activity, final ArrayList items) {
        this.browser = browser;
        this.activity = activity;
        this.items = items;

        thumbnails = Glide.with(activity.getApplicationContext())
                .as(Drawable.class)
                .sizeMultiplier(0.1F);

        themeMode = AppSettings.getInstance().getThemeMode();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder fileHolder = (FileViewHolder) holder;

        // Theme "0" gives black text; "1" and any other value give white.
        if (themeMode.equals("0")) {
            fileHolder.nameView.setTextColor(Color.BLACK);
            fileHolder.sizeView.setTextColor(Color.BLACK);
        } else if (themeMode.equals("1")) {
            fileHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            fileHolder.sizeView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            fileHolder.nameView.setTextColor(ContextCompat.getColor(activity, R.color.white));
            fileHolder.sizeView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        final FileEntry item = (FileEntry) items.get(position);
        fileHolder.nameView.setText(item.name);

        // MIME type guessed from the file's extension
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(item.file).toString()));

        // The icon is chosen in this order: image MIME type, then a path ending in .apk, then
        // video, then a fixed drawable from the file's type; a file matching several tests takes
        // the first one.
        if (mimeType != null && mimeType.toLowerCase().startsWith("image/")) {
            fileHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(activity.getApplicationContext()).as(Drawable.class).load(Uri.fromFile(item.file)).thumbnail(thumbnails).into(fileHolder.iconView);
        } else if (item.file.getAbsolutePath().endsWith(".apk")) {
            fileHolder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Show the icon stored in the archive itself
            final PackageManager packageManager = activity.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(item.file.getAbsolutePath(), 0);
            if (packageInfo != null) {
                // getPackageArchiveInfo does not fill these paths for a file that is not
                // installed; loadIcon reads the icon's resources from them, so they must point at
                // the archive.
                packageInfo.applicationInfo.sourceDir = item.file.getAbsolutePath();
                packageInfo.applicationInfo.publicSourceDir = item.file.getAbsolutePath();

                fileHolder.iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
            } else {
                // An archive that cannot be parsed gets the generic APK icon.
                fileHolder.iconView.setImageResource(R.drawable.ic_apk);
            }
        } else if (AppUtils.isVideoFile(activity, item.file)) {
            fileHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(activity.getApplicationContext()).as(Drawable.class).load(Uri.fromFile(item.file)).thumbnail(thumbnails).into(fileHolder.iconView);
        } else {
            final File localFile = item.file;
            Drawable drawable;

            // Files are matched by substrings of the name, checked top to bottom, so the order
            // decides ties: "report.docx" hits ".doc", and "notes.txt.pdf" hits ".pdf" before
            // ".txt". The audio test uses the MIME type computed above and comes near last.
            if (localFile.isFile()) {
                final String fileName = localFile.getName();

                if (AppUtils.isUsbStorage(localFile)) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_usb_rounded);
                } else if (fileName.endsWith(".apk")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_apk);
                } else if (fileName.endsWith(".zip")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_zip);
                } else if (fileName.contains(".xls")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_spreadsheet_thumb_icon);
                } else if (fileName.contains(".pdf")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_pdf_rounded);
                } else if (fileName.contains(".doc")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_document_rounded);
                } else if (fileName.contains(".ppt")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_ppt_icon);
                } else if (fileName.contains(".txt")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_text_rounded);
                } else if (fileName.contains(".accda") || fileName.contains(".accdr") || fileName.contains(".accdt") || fileName.contains(".mdb")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_access_icon);
                } else if (fileName.contains(".vdx") || fileName.contains(".vsx") || fileName.contains(".vtx") || fileName.contains(".vsd") || fileName.contains(".vss") || fileName.contains(".vst")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.visio_icon);
                } else if (fileName.contains(".mpp")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_project_icon);
                } else if (fileName.contains(".html")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_html_rounded);
                } else if (mimeType != null && mimeType.toLowerCase().startsWith("audio/")) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_music_audio_icon);
                } else {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_file_rounded);
                }
            } else if (AppUtils.isUsbStorage(localFile)) {
                drawable = ContextCompat.getDrawable(activity, R.drawable.ic_usb_1_rounded);
            } else {
                boolean homeFolder;

                try {
                    // Canonical paths are compared so two spellings of the same directory, such as
                    // one through a symbolic link, still match; an IOException or other failure
                    // counts as not the root.
                    homeFolder = localFile.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
                } catch (final Exception x) {
                    homeFolder = false;
                }

                if (homeFolder) {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_storage_icon);
                } else {
                    drawable = ContextCompat.getDrawable(activity, R.drawable.ic_folder_directory_rounded);
                }
            }

            fileHolder.iconView.setImageDrawable(drawable);
        }


        // Left empty for directories; USB storage shows the phone-memory label and files show
        // their formatted size.
        String size = "";

        try {
            if (AppUtils.isUsbStorage(item.file)) {
                size = activity.getString(R.string.phone_memory);
            } else if (item.file.isFile()) {
                size = activity.getString(R.string.size_x, SizeFormatter.format(item.size));
            }
        } catch (final Exception e) {
            // On failure the stack trace is printed and the size text stays empty.
            e.printStackTrace();
        }

        fileHolder.sizeView.setText(size);

        if (selectionActive) {
            fileHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            fileHolder.checkBox.setVisibility(View.GONE);
        }

        // The new listener must be set before setChecked: a recycled holder still carries the
        // previous row's listener, which would otherwise write this row's state into the old
        // entry.
        fileHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(item));
        fileHolder.checkBox.setChecked(item.selected);

        // Fresh listeners on each bind tie the row to this entry and holder.
        fileHolder.itemView.setOnClickListener(new FileOpenListener(this, item));
        fileHolder.itemView.setOnLongClickListener(new FileLongClickListener(this, fileHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        // Not attached to the parent here; RecyclerView adds the view itself.
        final View view = activity.getLayoutInflater().inflate(R.layout.layout_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        final FileViewHolder myHolder = (FileViewHolder) holder;
        super.onViewRecycled(myHolder);

        // Cancels any pending image load for the recycled view
        Glide.with(activity.getApplicationContext()).clear(myHolder.iconView);
    }

    /**
     * Looks up the row's four views once, when the row is inflated, so binds reuse them.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView sizeView;
        public final ImageView iconView;
        public final CheckBox checkBox;

        public FileViewHolder(final View view) {
            super(view);

            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            iconView = view.findViewById(R.id.file_icon);
            checkBox = view.findViewById(R.id.check);
        }
    }
}
