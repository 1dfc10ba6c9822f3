/*
 * Handles a tap on a file row. USB storage entries only show a permission dialog; a directory
 * updates the browser's path label, icon and title and loads its contents; any other file goes to
 * a chooser as an ACTION_VIEW intent typed from its extension. Before any of these, the empty-list
 * text is hidden and the set-home button is shown unless the browser's current directory is the
 * root.
 */
package app.adapter;

import app.model.FileEntry;
import app.util.AppUtils;
import app.filebrowser.FileBrowserFragment;
import com.sytenia.s20launcher.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

public final class FileOpenListener implements View.OnClickListener {
    public final FileEntry item;
    public final FileListAdapter adapter;

    public FileOpenListener(final FileListAdapter adapter, final FileEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        final File file = item.file;

        final FileBrowserFragment browser = adapter.browser;

        browser.emptyText.setVisibility(View.GONE);
        // currentDir is read here, before loadFolderContents is called below.
        if (browser.currentDir.getAbsolutePath().equals("/"))
            browser.rootView.findViewById(R.id.set_home).setVisibility(View.INVISIBLE);
        else
            browser.rootView.findViewById(R.id.set_home).setVisibility(View.VISIBLE);

        if (AppUtils.isUsbStorage(file)) {
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(browser.activity, R.style.ThemeOverlay_App_MaterialAlertDialog))
                    .setTitle(browser.activity.getString(R.string.permission_required)).setMessage(browser.activity.getString(R.string.permission_usb, file.getName())).show();
            return;
        }

        if (file.isDirectory()) {
            final String dirPath = file.getAbsolutePath();

            // Inside the trash, the label shows the path from the hidden folder on, with its name
            // swapped for the localized word: "/storage/emulated/0/.Launcher Trash/a" splits at
            // "/." into "/storage/emulated/0" and "Launcher Trash/a", and the label becomes the
            // trash string plus "/a".
            if (dirPath.contains(".Launcher Trash")) {
                final String[] parts = dirPath.split("/\\.");
                final String trash = '.' + parts[1];

                browser.pathLabel.setText(trash.replace(".Launcher Trash", browser.getString(R.string.trash)));
                browser.iconView.setImageResource(R.drawable.ic_folder_delete_directory_rounded);
            } else {
                browser.pathLabel.setText(file.getAbsolutePath());
                browser.iconView.setImageResource(R.drawable.ic_folder_directory_rounded);
            }

            browser.titleText.setText(file.getName());
            browser.loadFolderContents(file, null);

            return;
        }

        if (!AppUtils.isUsbStorage(file) && !file.isDirectory()) {
            try {
                final Intent intent = new Intent();
                final Uri path;
                // Below API 24 a plain file URI is passed. From API 24 a content URI is passed,
                // with a read-permission flag for the app that receives it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    path = Uri.fromFile(file);
                } else {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority, package name plus ".provider", must match a FileProvider
                    // declared for the app; getUriForFile throws for a file outside its configured
                    // paths, which lands in the catch below.
                    path = FileProvider.getUriForFile(browser.activity, browser.activity.getPackageName() + ".provider", file);
                }

                intent.setAction(Intent.ACTION_VIEW);
                // MIME type guessed from the file's extension
                final String fileMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
                if (AppUtils.isVideoFile(browser.activity, file)) {
                    intent.setDataAndType(path, "video/*");
                } else if (fileMime != null && fileMime.toLowerCase().startsWith("image/")) {
                    intent.setDataAndType(path, "image/*");
                } else if (fileMime != null && fileMime.toLowerCase().startsWith("audio/")) {
                    intent.setDataAndType(path, "audio/*");
                } else if (fileMime != null && fileMime.toLowerCase().contains("application/vnd.android.package-archive")) {
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path.toString()));
                    if (type == null)
                        type = "*/*";
                    intent.setDataAndType(path, type);
                } else {
                    intent.setDataAndType(path, "*/*");
                }

                browser.startActivity(Intent.createChooser(intent, browser.activity.getString(R.string.open_with)));
            } catch (Exception ex) {
                // Any failure, such as no app to handle the intent, ends in a toast.
                Toast.makeText(browser.activity, "Unable to open file", Toast.LENGTH_LONG).show();
            }
        }
    }
}
