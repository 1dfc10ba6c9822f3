/*
 * Runs an unzip on a background thread. onPreExecute shows the file browser's loading dialog,
 * doInBackground streams each entry of archive.file into the folder passed to execute, and
 * onPostExecute hands the result to FileOperationTask.finish. Failures are returned rather than
 * thrown, so they reach the UI thread as the task's result.
 */
package app.task;

import android.os.AsyncTask;

import app.filebrowser.FileBrowserFragment;
import app.model.FileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the chosen zip archive into the given folder, nested entries into their subfolders
 * (made as needed); an entry whose path would leave that folder fails the extraction. The
 * loading dialog shows while it runs; on success the listing is refreshed through homeCallback.
 */
public final class ArchiveExtractTask extends AsyncTask<File, Void, Exception>
{
    public final FileBrowserFragment fileBrowser;
    public final FileEntry archive;

    public ArchiveExtractTask(FileBrowserFragment fileBrowser, FileEntry archive)
    {
        this.fileBrowser = fileBrowser;
        this.archive = archive;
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
            // The trailing separator makes the prefix test exact: with root /x/out/, an entry
            // "../out2/a" resolves to /x/out2/a and is rejected, even though /x/out2 starts with
            // /x/out.
            String root = dirs[0].getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(new FileInputStream(archive.file));
            try
            {
                ZipEntry entry = zip.getNextEntry();
                // A stream with no first entry is reported as not a zip, rather than extracted as
                // an empty archive.
                if (entry == null)
                {
                    throw new IOException(archive.name + " is not a zip archive");
                }
                for (; entry != null; entry = zip.getNextEntry())
                {
                    File target = new File(dirs[0], entry.getName());
                    if (!target.getCanonicalPath().startsWith(root))
                    {
                        throw new IOException("Bad entry " + entry.getName());
                    }
                    if (entry.isDirectory())
                    {
                        target.mkdirs();
                        continue;
                    }
                    // File entries can come before any entry for their folder, so the parent
                    // folders are made here as well.
                    target.getParentFile().mkdirs();
                    // Reads only the current entry, because the zip stream ends each read at the
                    // entry's end, and leaves the stream open for the next getNextEntry.
                    FileOperationTask.write(zip, target);
                }
            }
            finally
            {
                zip.close();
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
        FileOperationTask.finish(fileBrowser, error, fileBrowser.homeCallback);
    }
}
