/*
 * Opens the storage location whose row was clicked: it loads that folder into the file browser
 * fragment, makes it the root directory and switches the fragment from its home view to the folder
 * view with the location's title and icon.
 */
package app.adapter;

import app.model.StorageItem;

import app.filebrowser.FileBrowserFragment;

import android.view.View;

import com.sytenia.s20launcher.R;

import java.io.File;

public final class StorageItemClickListener implements View.OnClickListener {
    public final StorageAdapter adapter;
    public final StorageAdapter.StorageViewHolder holder;

    public StorageItemClickListener(StorageAdapter storageAdapter, StorageAdapter.StorageViewHolder storageViewHolder) {
        this.adapter = storageAdapter;
        this.holder = storageViewHolder;
    }

    @Override
    public void onClick(View view) {
        File file;
        int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, returned when the holder has no current position, for
        // example after its item was removed; the size check then keeps the index inside items.
        if (absoluteAdapterPosition != -1) {
            if (absoluteAdapterPosition < adapter.items.size()) {
                file = adapter.items.get(holder.getAbsoluteAdapterPosition()).file;
                FileBrowserFragment fileBrowserFragment = adapter.fragment;
                fileBrowserFragment.loadFolderContents(file, null);
                StorageItem storageItem = adapter.items.get(holder.getAbsoluteAdapterPosition());
                // rootDir is set only after loadFolderContents has run with the new folder.
                fileBrowserFragment.rootDir = storageItem.file;
                fileBrowserFragment.rootView.findViewById(R.id.breadcrumbBar).setVisibility(View.VISIBLE);
                fileBrowserFragment.homeScroll.setVisibility(View.GONE);
                fileBrowserFragment.folderLayout.setVisibility(View.VISIBLE);
                fileBrowserFragment.titleText.setText(storageItem.title);
                fileBrowserFragment.pathLabel.setText(storageItem.title);
                fileBrowserFragment.iconView.setImageResource(storageItem.iconRes);
            }
        }
    }
}
