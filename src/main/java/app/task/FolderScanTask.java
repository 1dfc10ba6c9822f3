/*
 * Scans a folder as an AsyncTask. doInBackground builds and sorts the FileEntry rows and remembers
 * the folder in dir. onPostExecute runs back on the UI thread and pushes the rows into the
 * fragment's list, adapter and empty view.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import app.filebrowser.FileBrowserFragment;
import app.model.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists one folder off the UI thread: folders first, then files, each by name ignoring case.
 * The listing replaces folderItems in place, currentDir becomes the folder, and the empty view
 * shows when it has no entries. An unreadable folder lists as empty.
 */
public final class FolderScanTask extends AsyncTask<File, Void, ArrayList<FileEntry>>
{
    public final FileBrowserFragment fileBrowser;
    public File dir;

    public FolderScanTask(FileBrowserFragment fileBrowser)
    {
        this.fileBrowser = fileBrowser;
    }

    @Override
    protected ArrayList<FileEntry> doInBackground(File... dirs)
    {
        // Kept in a field so onPostExecute can set currentDir to the folder that was actually
        // scanned.
        dir = dirs[0];
        ArrayList<FileEntry> entries = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                FileEntry entry = new FileEntry(0);
                entry.file = file;
                entry.name = file.getName();
                // Folders get size 0 because File.length has no useful meaning for them.
                entry.size = file.isFile() ? file.length() : 0L;
                entry.selected = false;
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<FileEntry>()
        {
            @Override
            public int compare(FileEntry a, FileEntry b)
            {
                boolean aDir = a.file.isDirectory();
                // Folders sort before files whatever their names, so a folder "zeta" comes before
                // "alpha.txt".
                if (aDir != b.file.isDirectory())
                {
                    return aDir ? -1 : 1;
                }
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return entries;
    }

    @Override
    protected void onPostExecute(ArrayList<FileEntry> entries)
    {
        // A fragment detached while the scan ran has no views to update, so the result is dropped.
        if (!fileBrowser.isAdded() || fileBrowser.getActivity() == null)
        {
            return;
        }
        fileBrowser.currentDir = dir;
        // The list object is cleared and refilled rather than replaced, so anything holding a
        // reference to it sees the new rows.
        fileBrowser.folderItems.clear();
        fileBrowser.folderItems.addAll(entries);
        fileBrowser.fileAdapter.notifyDataSetChanged();
        fileBrowser.emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
