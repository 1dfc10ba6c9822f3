/*
 * Handles a long press on a file row: it switches the browser's adapter into selection mode and,
 * when the folder list accepts long clicks and the entry is not USB storage, marks that entry
 * selected, records it in the browser, redraws the list and opens the context menu.
 */
package app.adapter;

import app.model.FileEntry;
import app.util.AppUtils;
import app.filebrowser.FileBrowserFragment;

import android.view.View;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter.FileViewHolder holder;
    public final FileListAdapter adapter;

    public FileLongClickListener(final FileListAdapter adapter, final FileListAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // The position is -1 for a row not yet bound and may exceed the list after it shrinks;
        // such presses do nothing beyond being consumed.
        if (holder.getAbsoluteAdapterPosition() >= 0 && holder.getAbsoluteAdapterPosition() < adapter.items.size()) {
            final int position = holder.getAbsoluteAdapterPosition();

            final FileBrowserFragment fileBrowserFragment = adapter.browser;
            fileBrowserFragment.fileAdapter.selectionActive = true;
            if (fileBrowserFragment.folderRecycler.isLongClickable()) {
                fileBrowserFragment.rootView.setSelected(true);
                fileBrowserFragment.selectedEntry = (FileEntry) fileBrowserFragment.fileAdapter.items.get(position);
                if (!AppUtils.isUsbStorage(fileBrowserFragment.selectedEntry.file)) {
                    fileBrowserFragment.selectedFile = fileBrowserFragment.selectedEntry.file;
                    fileBrowserFragment.selectedEntry.selected = true;

                    fileBrowserFragment.fileAdapter.notifyDataSetChanged();
                    // Opens the context menu the folder list registered (copy, move, delete).
                    v.showContextMenu();
                }
            }
        }

        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}
