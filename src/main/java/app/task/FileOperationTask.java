/*
 * Pastes the file browser's clipboard on a background thread. The source is read from AppUtils
 * when the task is built, so a later clipboard change does not affect it; execute supplies the
 * destination folder. doInBackground returns any failure instead of throwing. onPostExecute clears
 * the clipboard after a successful move, then the shared finish hides the dialog and calls the
 * callback. finish and write are also used by ArchiveExtractTask.
 */
package app.task;

import android.os.AsyncTask;
import android.widget.Toast;

import app.callback.Callback;
import app.filebrowser.FileBrowserFragment;
import app.util.AppUtils;
import com.sytenia.s20launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies (operationType 0) or moves (1) the clipboard file into the given folder, under a free
 * name ("name (1).ext") when the name is taken. A move renames when it can and otherwise copies
 * and deletes the source; a moved file leaves the clipboard. A folder is never put inside itself.
 * The loading dialog shows while it runs; the result goes to callback on the UI thread.
 */
public final class FileOperationTask extends AsyncTask<File, Void, Exception>
{
    public final FileBrowserFragment fileBrowser;
    public final int operationType;
    public final Callback<Void> callback;
    public final File source;

    public FileOperationTask(FileBrowserFragment fileBrowser, int operationType, Callback<Void> callback)
    {
        this.fileBrowser = fileBrowser;
        this.operationType = operationType;
        this.callback = callback;
        this.source = AppUtils.getClipboardFile();
    }

    @Override
    protected void onPreExecute()
    {
        fileBrowser.loadingDialog.show();
    }

    @Override
    protected Exception doInBackground(File... dirs)
    {
        try
        {
            if (source == null || !source.exists())
            {
                throw new FileNotFoundException(String.valueOf(source));
            }
            File dir = dirs[0];
            // Both paths get a trailing slash so only true descendants match: source /a/b blocks
            // /a/b and /a/b/c but not /a/bc.
            if ((dir.getAbsolutePath() + "/").startsWith(source.getAbsolutePath() + "/"))
            {
                throw new IOException("Cannot put " + source.getName() + " inside itself");
            }
            // A missing destination is created; a path that exists as a plain file fails here,
            // because mkdirs returns false.
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new IOException("Cannot create " + dir);
            }
            File target = freeName(dir, source.getName());
            if (operationType == 1)
            {
                // renameTo cannot move across file systems, so the fallback copies and then
                // deletes; if the copy throws, delete is never reached and the source stays.
                if (!source.renameTo(target))
                {
                    copy(source, target);
                    delete(source);
                }
            }
            else
            {
                copy(source, target);
            }
            return null;
        }
        catch (Exception e)
        {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error)
    {
        // Only a successful move clears the clipboard, because its source is gone; a copied file
        // can be pasted again.
        if (error == null && operationType == 1)
        {
            AppUtils.setClipboard(null, 0);
        }
        finish(fileBrowser, error, callback);
    }

    /**
     * Ends a file browser task on the UI thread: hides the loading dialog and reports success, or
     * shows the failure and reports it.
     */
    static void finish(FileBrowserFragment fileBrowser, Exception error, Callback<Void> callback)
    {
        // The dialog may already be gone, so it is only dismissed while it is showing.
        if (fileBrowser.loadingDialog.isShowing())
        {
            fileBrowser.loadingDialog.dismiss();
        }
        if (error == null)
        {
            callback.onSuccess();
        }
        else
        {
            // The toast needs a context; without an activity the failure only goes to the
            // callback.
            if (fileBrowser.activity != null)
            {
                Toast.makeText(fileBrowser.activity, fileBrowser.activity.getString(R.string.fb_operation_failed, error.getMessage()), Toast.LENGTH_LONG).show();
            }
            callback.onFailure(error);
        }
    }

    /**
     * name in dir, or "base (n).ext" with the first n that is not taken.
     */
    public static File freeName(File dir, String name)
    {
        File target = new File(dir, name);
        int dot = name.lastIndexOf('.');
        // The dot must come after the first character: with "photo.jpg" taken the result is "photo
        // (1).jpg", but ".nomedia" keeps its whole name as base and becomes ".nomedia (1)".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Each candidate is checked in turn, so with "a.txt" and "a (1).txt" present the result is
        // "a (2).txt".
        for (int n = 1; target.exists(); n++)
        {
            target = new File(dir, base + " (" + n + ")" + ext);
        }
        return target;
    }

    public static void copy(File from, File to) throws IOException
    {
        // A folder is copied by creating the target and recursing into each child; mkdirs fails if
        // the target already exists, and freeName rules that out at the top level.
        if (from.isDirectory())
        {
            if (!to.mkdirs())
            {
                throw new IOException("Cannot create " + to);
            }
            File[] children = from.listFiles();
            // listFiles gives null for an unreadable folder, which then copies as empty.
            if (children != null)
            {
                for (File child : children)
                {
                    copy(child, new File(to, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(from);
        try
        {
            write(in, to);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Writes the rest of in to the file to; in stays open.
     */
    static void write(InputStream in, File to) throws IOException
    {
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            out.close();
        }
    }

    public static void delete(File file) throws IOException
    {
        // listFiles is null for a plain file, so only folders recurse; children go first because
        // File.delete only removes an empty folder.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(child);
            }
        }
        if (!file.delete())
        {
            throw new IOException("Cannot delete " + file);
        }
    }
}
