/*
 * Carries out the file browser's options menu: each click position selects one action, which reads
 * and changes the FileBrowserFragment's public state (adapter selection flags, selectedItems,
 * selectedEntry, selectedFile, currentDir) and in most branches ends by dismissing optionsMenu.
 * Sorting opens a second CustomPowerMenu handled by SortMenuItemListener, paste is handed to
 * ThreadRunner on a new thread, extract starts ArchiveExtractTask, and the new-folder dialog
 * passes its input to CreateFolderClickListener.
 */
package app.filebrowser;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.adapter.PowerMenuAdapter;
import androidx.core.content.ContextCompat;
import app.model.DesktopOptions;
import app.model.FileEntry;
import app.model.PowerMenuEntry;
import app.task.ArchiveExtractTask;
import app.util.AppUtils;
import app.util.LauncherDataManager;
import app.util.ShortcutContainer;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionHandler;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles clicks in the menu built by showOptionsMenu, and positions follow that list's order: 0
 * select or deselect all, 1 sort, 2 paste, 3 extract, 4 desktop shortcut, 5 share, 6 new folder.
 * The text and background colours given to showOptionsMenu are reused for the sort submenu.
 */
public final class PowerMenuItemListener implements OnMenuItemClickListener<PowerMenuEntry>
{
    public final FileBrowserFragment fileBrowser;
    /**
     * View that the sort submenu is shown against, the same one the options menu used.
     */
    public final View anchor;
    public final int textColor;
    public final int backgroundColor;

    public PowerMenuItemListener(FileBrowserFragment fileBrowser, View anchor, int textColor, int backgroundColor)
    {
        this.fileBrowser = fileBrowser;
        this.anchor = anchor;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void onItemClick(int position, PowerMenuEntry item)
    {
        // Positions must match the insertion order in showOptionsMenu; adding or moving an entry
        // there shifts every action here.
        switch (position)
        {
            case 0:
                // The branch is chosen by the entry's text, which showOptionsMenu sets from
                // fileAdapter.selectAll; a title matching neither string only redraws the list and
                // dismisses the menu.
                if (item.title.equals(fileBrowser.activity.getString(R.string.menu_select_all)))
                {
                    // Select-all turns on selection mode and marks every loaded entry, so a later
                    // collectSelectedItems returns the whole listing.
                    fileBrowser.fileAdapter.selectionActive = true;
                    fileBrowser.fileAdapter.selectAll = true;
                    fileBrowser.selectAll = true;
                    for (int i = 0; i < fileBrowser.fileAdapter.items.size(); i++)
                    {
                        ((FileEntry) fileBrowser.fileAdapter.items.get(i)).selected = true;
                    }
                }
                else if (item.title.equals(fileBrowser.activity.getString(R.string.menu_deselect)))
                {
                    fileBrowser.fileAdapter.selectionActive = false;
                    fileBrowser.fileAdapter.selectAll = false;
                    fileBrowser.selectAll = false;
                    for (int i = 0; i < fileBrowser.fileAdapter.items.size(); i++)
                    {
                        ((FileEntry) fileBrowser.fileAdapter.items.get(i)).selected = false;
                    }
                }
                fileBrowser.fileAdapter.notifyDataSetChanged();
                fileBrowser.optionsMenu.dismiss();
                break;
            case 1:
                // Six sort entries; their order is the order of positions SortMenuItemListener
                // receives.
                ArrayList<PowerMenuEntry> menuItems = new ArrayList<>();
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_alpha_asc), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_alpha_desc)));
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_alpha_dec), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_alpha_asc)));
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_size), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_size)));
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_recent), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_recent)));
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_ext_arco), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_format)));
                menuItems.add(new PowerMenuEntry(fileBrowser.activity.getString(R.string.sort_ext_drco), ContextCompat.getDrawable(fileBrowser.activity, R.drawable.sort_format_alt)));
                fileBrowser.secondaryMenu = new CustomPowerMenu.Builder(fileBrowser.activity, new PowerMenuAdapter(textColor, backgroundColor))
                .addItemList(menuItems).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
                .setMenuRadius(10f).setMenuShadow(10f).setOnMenuItemClickListener(new SortMenuItemListener(fileBrowser)).build();
                // Opened at the same spot and offset as the options menu, which is then dismissed
                // so only the submenu stays open.
                fileBrowser.secondaryMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, AppUtils.dpToPx(40.0f));
                fileBrowser.optionsMenu.dismiss();
                break;
            case 2:
                // Paste is handed to ThreadRunner on a new thread; this branch does not dismiss
                // the options menu.
                new Thread(new ThreadRunner(this)).start();
                break;
            case 3:
                fileBrowser.collectSelectedItems();
                // Extraction needs exactly one checked entry; none or several show a toast
                // instead. The checked entry goes to ArchiveExtractTask with currentDir as the
                // destination.
                if (fileBrowser.selectedItems.size() == 1)
                {
                    if (fileBrowser.selectedItems.get(0) != null)
                    {
                        new ArchiveExtractTask(fileBrowser, fileBrowser.selectedItems.get(0)).execute(new File[]{fileBrowser.currentDir});
                    }
                }
                else
                {
                    Toast.makeText(fileBrowser.activity, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
                }
                fileBrowser.optionsMenu.dismiss();
                // The reload and the end of selection mode are requested right after the task is
                // started, not when it finishes.
                fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
                fileBrowser.fileAdapter.selectionActive = false;
                fileBrowser.fileAdapter.notifyDataSetChanged();
                break;
            case 4:
                // Only a selectedEntry that is a directory can become a desktop shortcut; a file
                // or no selection gets a toast.
                if (fileBrowser.selectedEntry != null && fileBrowser.selectedEntry.file.isDirectory())
                {
                    Desktop desktop = HomeActivity.instance.getDesktop();
                    if (desktop != null)
                    {
                        Point location = desktop.getCurrentPage().findFreeCell();
                        if (location != null)
                        {
                            // Place a folder shortcut on the current desktop page, then persist it
                            DesktopOptions pageItem = new DesktopOptions();
                            // pageItem is what the page shows, placed by addItemAt; storedItem
                            // carries the same fields plus x and y and is saved for the current
                            // page through itemStore.
                            pageItem.type = DesktopOptions.ShortcutType.ACTION;
                            pageItem.spanX = 1;
                            pageItem.spanY = 1;
                            pageItem.actionId = DesktopOptionHandler.ACTION_FOLDER;
                            pageItem.label = fileBrowser.selectedEntry.name;
                            pageItem.data = fileBrowser.selectedEntry.file.getAbsolutePath();
                            desktop.addItemAt(pageItem, location.x, location.y);
                            LauncherDataManager dataManager = HomeActivity.itemStore;
                            DesktopOptions storedItem = new DesktopOptions();
                            storedItem.type = DesktopOptions.ShortcutType.ACTION;
                            storedItem.spanX = 1;
                            storedItem.spanY = 1;
                            storedItem.x = location.x;
                            storedItem.y = location.y;
                            storedItem.actionId = DesktopOptionHandler.ACTION_FOLDER;
                            storedItem.label = fileBrowser.selectedEntry.name;
                            storedItem.data = fileBrowser.selectedEntry.file.getAbsolutePath();
                            // addItem runs before the id copy below, since the id is read from
                            // storedItem after it is saved.
                            dataManager.addItem(storedItem, desktop.getCurrentItem(), ShortcutContainer.Desktop);
                            // The shown item keeps the stored row's id, so a move updates that row.
                            pageItem.id = storedItem.id;
                            AppUtils.showToast(fileBrowser.activity, R.string.msg_desktop_shortcut_created);
                        }
                        else
                        {
                            AppUtils.showToast(fileBrowser.activity, R.string.error_no_empty_space);
                        }
                    }
                    else
                    {
                        AppUtils.showToast(fileBrowser.activity, R.string.error_no_page);
                    }
                }
                else
                {
                    Toast.makeText(fileBrowser.activity, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
                }
                // The folder reload and selection reset run whether or not a shortcut was made.
                fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
                fileBrowser.fileAdapter.selectionActive = false;
                fileBrowser.fileAdapter.notifyDataSetChanged();
                fileBrowser.optionsMenu.dismiss();
                break;
            case 5:
                try
                {
                    // Shares selectedFile, not the checked entries; when selectedFile is null,
                    // only a toast appears.
                    if (fileBrowser.selectedFile != null)
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        Uri shareUri;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        {
                            shareUri = Uri.fromFile(fileBrowser.selectedFile);
                        }
                        else
                        {
                            shareUri = FileProvider.getUriForFile(fileBrowser.activity, fileBrowser.activity.getPackageName() + ".provider", fileBrowser.selectedFile);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        fileBrowser.startActivity(Intent.createChooser(shareIntent, "Share!"));
                    }
                    else
                    {
                        Toast.makeText(fileBrowser.activity, "Please select a file to share", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // FileProvider.getUriForFile throws IllegalArgumentException for files outside
                    // its configured paths, which leads here.
                    Toast.makeText(fileBrowser.activity, "Unable to share file.!", Toast.LENGTH_LONG).show();
                }
                // Selection mode and the fragment's selectAll flag are cleared whether or not the
                // share worked.
                fileBrowser.fileAdapter.selectionActive = false;
                fileBrowser.selectAll = false;
                fileBrowser.fileAdapter.notifyDataSetChanged();
                fileBrowser.optionsMenu.dismiss();
                break;
            case 6:
                View dialogLayout = fileBrowser.activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileBrowser.activity, R.style.alertDialogMed));
                dialogBuilder.setTitle(fileBrowser.activity.getString(R.string.menu_new_folder));
                dialogBuilder.setCancelable(false);
                final EditText nameInput = dialogLayout.findViewById(R.id.bookmarkInput);
                nameInput.setHint("Enter folder name");
                dialogBuilder.setView(dialogLayout);
                // A positive listener is needed here so the dialog creates the OK button; the
                // click handling is swapped out after show().
                dialogBuilder.setPositiveButton(android.R.string.ok, new EmptyOkListener());
                dialogBuilder.setNegativeButton(android.R.string.cancel, new CancelDismissListener());
                AlertDialog dialog = dialogBuilder.create();
                // show() must come first, because AlertDialog.getButton returns null until the
                // dialog has been created.
                dialog.show();
                // Replace the default click so the dialog stays open until the name is validated
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CreateFolderClickListener(fileBrowser, nameInput, dialog));
                fileBrowser.fileAdapter.selectionActive = false;
                fileBrowser.fileAdapter.selectAll = false;
                // The folder reload and selection reset run while the dialog is still open, before
                // any folder is created.
                fileBrowser.loadFolderContents(fileBrowser.currentDir, null);
                fileBrowser.fileAdapter.notifyDataSetChanged();
                fileBrowser.optionsMenu.dismiss();
                break;
        }
    }
}
