/*
 * Handles the removable-storage write grant: isNeeded decides whether a folder needs it, ask shows
 * the explaining dialog, and onClick launches the system tree picker.
 */
package app.filebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.os.Environment;
import android.provider.DocumentsContract;

import app.model.StorageItem;

import java.io.File;

/**
 * OK of showRootPermissionDialog: opens the system folder picker, where the user chooses the
 * storage's root directory. FileBrowserFragment.onActivityResult keeps the grant and runs the
 * pending action.
 */
public final class GrantPermissionClickListener implements DialogInterface.OnClickListener
{
    /**
     * The request code that the picker's result carries back to FileBrowserFragment.
     */
    public static final int REQUEST_CODE = 4243;
    public final FileBrowserFragment fileBrowser;

    public GrantPermissionClickListener(FileBrowserFragment fB)
    {
        this.fileBrowser = fB;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        fileBrowser.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
    }

    /**
     * True when dir lies on the removable storage opened from the storage list (rootDir, any
     * volume but the primary one) and no granted folder covers that storage's root.
     */
    public static boolean isNeeded(FileBrowserFragment fB, File dir)
    {
        File root = fB.rootDir;
        // Appending "/" to both paths makes the prefix test match whole directories: with root
        // /storage/AB12, /storage/AB12/x matches but /storage/AB123 does not.
        if (root == null || dir == null || root.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                || !(dir.getAbsolutePath() + "/").startsWith(root.getAbsolutePath() + "/"))
        {
            return false;
        }
        // This reads the ContentResolver's persisted grants; ThreadRunner calls isNeeded on a
        // worker thread.
        for (UriPermission permission : fB.activity.getContentResolver().getPersistedUriPermissions())
        {
            // Only write grants count; a tree id made of the root's name plus a colon, e.g.
            // "AB12:" for /storage/AB12, is a grant at the top of that volume and so covers every
            // folder below it.
            if (permission.isWritePermission() && DocumentsContract.getTreeDocumentId(permission.getUri()).equals(root.getName() + ":"))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the permission dialog named after rootDir's storage row.
     */
    public static void ask(FileBrowserFragment fB)
    {
        String name = fB.rootDir.getName();
        // The dialog falls back to the directory name; if several storage rows match, the last
        // one's title is used.
        for (StorageItem item : fB.storageItems)
        {
            if (item.file.equals(fB.rootDir))
            {
                name = item.title;
            }
        }
        FileBrowserFragment.showRootPermissionDialog(fB, name);
    }
}
