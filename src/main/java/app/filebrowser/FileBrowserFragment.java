/*
 * Runs the launcher's file browser panel inside HomeActivity, switching between a home screen
 * (quick-access grid and storage list) and a folder view whose grid FolderScanTask fills when
 * loadFolderContents starts it. onCreateView builds the views, takes the start folder from saved
 * state or external storage, and opens the folder named by the "name" and "path" arguments, while
 * loadStorageVolumes gathers volumes off the main thread. Toolbar buttons, the options menu
 * (handled by PowerMenuItemListener) and the long-press context menu share the public state
 * fields: currentDir, selectedFile, selectedItems, pendingAction and the adapter's selection
 * flags. Copy, move, delete and paste go through the AppUtils clipboard and FileOperationTask,
 * whose Callback objects schedule a list refresh 500 ms later. pendingAction holds "delete" or
 * "paste" so that onActivityResult can resume the action after a storage permission grant.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileListAdapter;
import app.adapter.LocationAdapter;
import app.adapter.PowerMenuAdapter;
import app.adapter.StorageAdapter;
import app.callback.Callback;
import androidx.core.content.ContextCompat;
import app.decoration.GridSpacingDecoration;
import app.model.AppItem;
import app.model.FileEntry;
import app.model.PowerMenuEntry;
import app.model.StorageItem;
import app.task.FileOperationTask;
import app.task.FolderScanTask;
import app.util.AppUtils;
import app.util.AppSettings;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileBrowserFragment extends Fragment implements View.OnClickListener
{
    /**
     * The host activity, set in onCreateView and cast to HomeActivity wherever launcher state is
     * needed; the menu, label and dialog code all read it.
     */
    public Activity activity;
    public ProgressDialog loadingDialog;
    public View rootView;
    public RelativeLayout pathBar, toolbarBar, folderLayout;
    public NestedScrollView homeScroll;
    public ImageView backButton, optionsButton, iconView;
    public TextView pathLabel, titleText, headerText, emptyText;
    public View separatorView;
    public LinearLayout footerLeft, footerRight;
    /**
     * currentDir is the folder on display and the base for paste, extract and up-navigation, and
     * it is saved across recreation under "current-dir"; selectedFile is the file that copy, move
     * and share act on.
     */
    public File currentDir, lastDir, trashDir, selectedFile;
    /**
     * Root of the storage last opened from the storage list (StorageItemClickListener).
     */
    public File rootDir;
    public CustomPowerMenu optionsMenu, secondaryMenu;
    /**
     * Work list for delete and paste: collectSelectedItems replaces it with the checked entries,
     * and processDeleteQueue takes one entry off the front per call.
     */
    public ArrayList<FileEntry> selectedItems;
    /**
     * The same raw list instance is handed to FileListAdapter, and showHomeList clears it in
     * place; assigning another list here would leave the adapter on the old one.
     */
    public ArrayList folderItems;
    public FileEntry selectedEntry;
    public RecyclerView folderRecycler;
    public FileListAdapter fileAdapter;
    public StorageAdapter storageAdapter;
    /**
     * Mirrors fileAdapter.selectAll when "select all" is chosen from the options menu; navigateUp
     * and the share action reset it.
     */
    public Boolean selectAll = false;
    /**
     * Holds "delete", "paste", or "" once run; only runPendingAction reads it.
     */
    public String pendingAction;
    public AdView adView;

    // Quick access shortcuts shown on the home screen, paired with their icons
    public static final String[] QUICK_ACCESS_NAMES = { "Desktop", "Documents", "Downloads", "Images", "Audio", "Videos", "Trash", "More Apps" };

    /**
     * Must stay the same length and order as QUICK_ACCESS_NAMES: onCreateView indexes both arrays
     * with one counter, so a shorter icon array throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] QUICK_ACCESS_ICONS = {
        R.drawable.quick_access_desktop,
        R.drawable.quick_access_documents,
        R.drawable.quick_access_download,
        R.drawable.quick_access_images,
        R.drawable.quick_access_music,
        R.drawable.quick_access_video,
        R.drawable.quick_access_trash,
        R.drawable.ic_file_apk,
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so state arrives
     * through getArguments() and the saved Bundle rather than through constructor parameters.
     */
    public FileBrowserFragment() { }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        final View rootView;
        super.onCreateView(inflater, container, bundle);
        activity = getActivity();
        // Themed spinner that back presses and outside taps cannot dismiss; this class configures
        // it but never shows it.
        loadingDialog = new ProgressDialog(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.AlertDialogTheme));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle(getString(R.string.title_loading));
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        // Inflated without a parent, so the container's layout params are not applied; the view is
        // also kept in the field for later findViewById calls.
        rootView = this.rootView = inflater.inflate(R.layout.fragment_file_browser, null);
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        LinearLayout adContainer = rootView.findViewById(R.id.bannerContainer);
        // Banners load only when HomeActivity.isAdRemoved is false; otherwise the container is
        // collapsed to GONE and adView stays null.
        if (!HomeActivity.isAdRemoved)
        {
            AdSize adSize = AppUtils.getAdaptiveAdSize(activity, adContainer);
            // The container's height is set up front to the adaptive size, converted from dp to
            // pixels, so the space is reserved before the ad arrives.
            adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.ad_banner_folder));
            adView.setAdSize(adSize);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener()
            {
                @Override
                public final void onAdFailedToLoad(LoadAdError error)
                {
                    super.onAdFailedToLoad(error);
                    // A failed load empties and hides the container, giving its reserved height
                    // back to the layout.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }
                @Override
                public final void onAdLoaded()
                {
                    adContainer.setVisibility(View.VISIBLE);
                    // Removing children first lets a later onAdLoaded add the same AdView again;
                    // adding a view that already has a parent throws IllegalStateException.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }
        homeScroll = rootView.findViewById(R.id.homeScroll);
        folderLayout = rootView.findViewById(R.id.folder_view);
        emptyText = rootView.findViewById(R.id.empty_view);
        pathLabel = rootView.findViewById(R.id.folder_path);
        titleText = rootView.findViewById(R.id.folder_name);
        iconView = rootView.findViewById(R.id.icon);
        // These toolbar buttons all route to onClick, which dispatches on the view id.
        rootView.findViewById(R.id.nav_up).setOnClickListener(this);
        rootView.findViewById(R.id.display_menu).setOnClickListener(this);
        rootView.findViewById(R.id.fileBrowserClose).setOnClickListener(this);
        rootView.findViewById(R.id.launchBtn).setOnClickListener(this);
        rootView.findViewById(R.id.folderClose).setOnClickListener(this);
        // A recreated fragment resumes in the folder that onSaveInstanceState stored as a path
        // string, rebuilt here into a File.
        if (bundle != null && bundle.getSerializable("current-dir") != null)
        {
            String dirPath = bundle.getSerializable("current-dir").toString();
            currentDir = new File(dirPath);
        }
        else
        {
            // The default start is the external storage directory (/sdcard), falling back to the
            // filesystem root when it is missing or not a directory.
            File dir = Environment.getExternalStorageDirectory();
            currentDir = dir.exists() && dir.isDirectory() ? dir : new File("/");
        }
        ArrayList<AppItem> locationItems = new ArrayList<>();
        // One AppItem per quick-access name in array order, so each position in LocationAdapter
        // matches the same index in both arrays.
        for (int i = 0; i < QUICK_ACCESS_NAMES.length; i++)
        {
            Drawable icon = ContextCompat.getDrawable(activity, QUICK_ACCESS_ICONS[i]);
            AppItem item = new AppItem(0);
            item.title = QUICK_ACCESS_NAMES[i];
            item.icon = icon;
            locationItems.add(item);
        }
        RecyclerView locationRecycler = rootView.findViewById(R.id.locationList);
        locationRecycler.setHasFixedSize(true);
        // The spacing decoration and the layout manager both take 3, so the gaps line up with a
        // three-column grid.
        locationRecycler.addItemDecoration(new GridSpacingDecoration(activity, 3));
        locationRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        locationRecycler.setAdapter(new LocationAdapter(this, locationItems));
        // folderItems is the adapter's own list, so changes to it appear once notifyDataSetChanged
        // is called.
        folderItems = new ArrayList(); folderRecycler = rootView.findViewById(R.id.folder_list);
        fileAdapter = new FileListAdapter(this, activity, folderItems);
        // Delayed 500 ms so the panels have been measured; the folder grid gets its layout
        // manager, adapter and context-menu registration only when this runs.
        homeScroll.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                // Fallback of 3 columns when neither panel is visible.
                int i = 3;
                if (activity == null) return;
                // One grid column per ~110dp of visible width
                if (homeScroll.getVisibility() == View.VISIBLE)
                {
                    // Width is converted from pixels to dp, truncated, divided by 110 and rounded
                    // half up: 440 px at density 2.0 gives 220 dp, 220/110 + 0.5 = 2.5, so 2
                    // columns, and 385 dp gives 4.0, so 4; a panel not yet laid out has width 0
                    // and gives 0.
                    double homeScrollWidth = Math.ceil(homeScroll.getWidth() / activity.getResources().getDisplayMetrics().density);
                    i = (int) ((int) homeScrollWidth / 110.0f + 0.5);
                }
                else
                {
                    if (folderLayout.getVisibility() == View.VISIBLE)
                    {
                        double folderLayoutWidth = Math.ceil(folderLayout.getWidth() / activity.getResources().getDisplayMetrics().density);
                        i = (int) ((int) folderLayoutWidth / 110.0f + 0.5);
                    }
                }
                // At least one column, because GridLayoutManager rejects a span count below 1.
                if (i <= 0) i = 1;
                folderRecycler.addItemDecoration(new GridSpacingDecoration(activity, i));
                folderRecycler.setLayoutManager(new GridLayoutManager(activity, i));
                folderRecycler.setAdapter(fileAdapter);
                // This registration is what makes a long press on the folder grid open
                // onCreateContextMenu.
                registerForContextMenu(folderRecycler);
                // Shows the check icon when launchBtn had already toggled the window before this
                // fragment was built.
                HomeActivity homeActivity = (HomeActivity) activity;
                if (homeActivity.launched)
                {
                    ((ImageButton) rootView.findViewById(R.id.launchBtn)).setImageResource(R.drawable.ic_check_circle);
                }
            }
        }, 500);
        pathBar = rootView.findViewById(R.id.folderPath);
        toolbarBar = rootView.findViewById(R.id.folderActionbar);
        backButton = rootView.findViewById(R.id.nav_up);
        optionsButton = rootView.findViewById(R.id.display_menu);
        separatorView = rootView.findViewById(R.id.separator);
        headerText = rootView.findViewById(R.id.header_title);
        footerLeft = rootView.findViewById(R.id.footerLeft);
        footerRight = rootView.findViewById(R.id.footerRight);
        RecyclerView storageRecycler = rootView.findViewById(R.id.storageList);
        storageRecycler.setHasFixedSize(true);
        // Dividers go between storage rows but not under the last one.
        MaterialDividerItemDecoration divider = new MaterialDividerItemDecoration(activity, MaterialDividerItemDecoration.VERTICAL);
        divider.setLastItemDecorated(false);
        storageRecycler.addItemDecoration(divider);
        // storageItems is final and changed in place by loadStorageVolumes, so the adapter keeps
        // seeing the current entries; it is declared further down, but field initializers run
        // before onCreateView, so it is not null here.
        storageAdapter = new StorageAdapter(this, storageItems);
        storageRecycler.setAdapter(storageAdapter);
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws. A name other than "Home" with a non-null path opens that folder,
        // "Home" sets the home icon and title, and a null name or a null path leaves the inflated
        // views as they are.
        String name = getArguments().getString("name");
        String path = getArguments().getString("path");
        if (name != null && !name.equals("Home"))
        {
            if (path != null)
            {
                folderLayout.setVisibility(View.VISIBLE);
                homeScroll.setVisibility(View.GONE);
                optionsButton.setVisibility(View.VISIBLE);
                File dir = new File(path);
                // The scan starts before the existence check; if loadFolderContents rejects the
                // folder it calls showHomeList, and when the folder exists the lines below then
                // overwrite those home labels.
                loadFolderContents(dir, null);
                if (dir.exists())
                {
                    // Example: "/sdcard/.Launcher Trash/docs" splits on "/." into "/sdcard" and
                    // "Launcher Trash/docs"; the dot is put back, giving ".Launcher Trash/docs",
                    // and the trash folder's name is swapped for the localized title.
                    if (path.contains(".Launcher Trash"))
                    {
                        // Show the trash folder under its localized name
                        String displayPath = "." + path.split("/\\.")[1];
                        pathLabel.setText(displayPath.replace(".Launcher Trash", activity.getString(R.string.title_trash)));
                        iconView.setImageResource(R.drawable.quick_access_trash);
                    }
                    else
                    {
                        pathLabel.setText(path);
                        iconView.setImageResource(R.drawable.drawer_folder);
                    }
                    titleText.setText(name);
                }
            }
        }
        else if (name != null)
        {
            iconView.setImageResource(R.drawable.ic_home);
            titleText.setText(name);
        }
        // Started last, after storageAdapter exists, because loadStorageVolumes notifies it.
        loadStorageVolumes();
        return rootView;
    }

    /**
     * Rebuilds storageItems. The list is emptied on the calling thread, entries are gathered on a
     * background thread, and the UI thread puts them in place of the list's entries and notifies
     * the adapter once at the end.
     */
    public final void loadStorageVolumes()
    {
        // Emptying first clears stale rows at once; the adapter is notified only when something
        // was removed.
        if (!storageItems.isEmpty())
        {
            storageItems.clear();
            storageAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable()
        {
            @Override
            public final void run()
            {
                // App-specific external directories, one per volume, with null entries for volumes
                // that are unavailable; their paths are what tie a StorageVolume to a folder that
                // can be browsed.
                File[] externalDirs = ContextCompat.getExternalFilesDirs(activity, null);
                StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                File sdcard = Environment.getExternalStorageDirectory();
                final ArrayList<StorageItem> items = new ArrayList<>();
                // From Android N on, StorageManager.getStorageVolumes lists the volumes with their
                // UUIDs and descriptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    List storageVolumes = storageManager.getStorageVolumes();
                    // With a single volume, the only row added is internal storage, rooted at the
                    // first app-specific dir cut at "/Android", and only when that dir is not
                    // null.
                    if (storageVolumes.size() > 1)
                    {
                        for (int i = 0; i < storageVolumes.size(); i++)
                        {
                            // The primary volume becomes the internal storage row at the external
                            // storage directory; each other volume gets a row from the search
                            // below.
                            if (!((StorageVolume) storageVolumes.get(i)).isPrimary())
                            {
                                // Find the app-specific dir that lives on this removable volume
                                int dirIndex = 0;
                                // Linear search: dirIndex stops at the first app-specific directory
                                // that is not under primary storage and whose path contains the volume
                                // UUID, or ends at -1 if none matches. A volume with a null UUID
                                // never matches.
                                while (true)
                                {
                                    if (dirIndex >= externalDirs.length)
                                    {
                                        dirIndex = -1;
                                        break;
                                    }
                                    else if (externalDirs[dirIndex] != null && storageVolumes.get(i) != null && ((StorageVolume) storageVolumes.get(i)).getUuid() != null && !externalDirs[dirIndex].getAbsolutePath().contains(sdcard.getAbsolutePath()) && externalDirs[dirIndex].getAbsolutePath().contains(((StorageVolume) storageVolumes.get(i)).getUuid()))
                                    {
                                        break;
                                    }
                                    else
                                    {
                                        dirIndex++;
                                    }
                                }
                                if (dirIndex != -1)
                                {
                                    // The matched dir is cut at "/Android" to get the volume root,
                                    // so "/storage/1A2B-3C4D/Android/data/<pkg>/files" gives
                                    // "/storage/1A2B-3C4D", labelled with the volume's
                                    // description.
                                    items.add(new StorageItem(new File(externalDirs[dirIndex].getAbsolutePath().split("/Android")[0]), ((StorageVolume) storageVolumes.get(i)).getDescription(activity), R.drawable.ic_sd, false));
                                }
                                else
                                {
                                    // Without a matching app dir, the row points at
                                    // "/mnt/media_rw/" plus the UUID and uses the drive icon
                                    // instead of the SD icon.
                                    items.add(new StorageItem(new File("/mnt/media_rw/" + ((StorageVolume) storageVolumes.get(i)).getUuid()), ((StorageVolume) storageVolumes.get(i)).getDescription(activity), R.drawable.ic_ssd, false));
                                }
                            }
                            else
                            {
                                items.add(new StorageItem(sdcard, "Internal Storage", R.drawable.drawer_phone, true));
                            }
                        }
                    }
                    else if (externalDirs[0] != null)
                    {
                        items.add(new StorageItem(new File(externalDirs[0].getAbsolutePath().split("/Android")[0]), "Internal Storage", R.drawable.drawer_phone, true));
                    }
                }
                else
                {
                    // Before N, each external files dir outside the external storage directory is
                    // listed as an SD card root, after the internal row.
                    items.add(new StorageItem(sdcard, "Internal Storage", R.drawable.drawer_phone, true));
                    for (File file : externalDirs)
                    {
                        if (file != null && !file.getAbsolutePath().contains(sdcard.getAbsolutePath()))
                        {
                            items.add(new StorageItem(new File(file.getAbsolutePath().split("/Android")[0]), "SD Card", R.drawable.ic_sd, false));
                        }
                    }
                }
                // The list the adapter shows and its notifications belong to the main thread, so
                // the background scan posts its entries back.
                activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        // Cleared again on the main thread so that, if two scans overlap, the
                        // later post replaces the earlier rows instead of adding to them.
                        storageItems.clear();
                        storageItems.addAll(items);
                        storageAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Always shows the desktop and hides the browser. With removeContent it also removes
     * contentFragment; commitAllowingStateLoss lets this run after the activity state was saved,
     * where commit() would throw IllegalStateException.
     */
    public final void setHomeVisible(boolean removeContent)
    {
        HomeActivity homeActivity = (HomeActivity) activity;
        homeActivity.getDesktopLayout().setVisibility(View.VISIBLE);
        homeActivity.getFileBrowserLayout().setVisibility(View.GONE);
        if (removeContent && homeActivity.contentFragment != null)
        {
            FragmentTransaction transaction = homeActivity.getFragmentManager().beginTransaction();
            transaction.remove(homeActivity.contentFragment);
            transaction.commitAllowingStateLoss();
            homeActivity.contentFragment = null;
        }
    }

    /**
     * Rebuilds selectedItems as a new list of the adapter entries whose selected flag is set, in
     * adapter order; with nothing selected the result is an empty list, not null.
     */
    public final void collectSelectedItems()
    {
        selectedItems = new ArrayList<>();
        for (int i = 0; i < fileAdapter.items.size(); i++)
        {
            if (((FileEntry) fileAdapter.items.get(i)).selected)
            {
                selectedItems.add((FileEntry) fileAdapter.items.get(i));
            }
        }
    }

    /**
     * Handles one entry per call, taken from the front of selectedItems, and leaves the rest in
     * the list for a later call; an empty list returns without starting any task.
     */
    public final void processDeleteQueue()
    {
        // Recomputed from the external storage directory on each call; it is the destination of
        // the move below.
        trashDir = new File(Environment.getExternalStorageDirectory(), ".Launcher Trash");
        if (selectedItems.isEmpty())
        {
            return;
        }
        File sourceFile = selectedItems.get(0).file;
        selectedItems.remove(0);
        // The trash folder itself is not moved into itself; deleteCallback.onSuccess runs as if it
        // had been, so the callback's follow-up still happens.
        if (sourceFile.getName().equals(".Launcher Trash"))
        {
            deleteCallback.onSuccess();
            return;
        }
        // Deleting moves the file into the trash folder
        AppUtils.setClipboard(sourceFile, 1);
        // Clipboard mode 1 is the same id as the context menu's move item; FileOperationTask gets
        // the clipboard mode and trashDir as its destination and reports through deleteCallback.
        new FileOperationTask(this, AppUtils.getClipboardMode(), deleteCallback).execute(new File[] { trashDir });
    }

    /**
     * Appends each regular file under parentDir, at any depth, to fileItems as an unselected entry
     * with size 0; directories are walked recursively but not added. fileItems is not cleared
     * here, so a caller that wants a fresh list must clear it first.
     */
    public final void collectFiles(File parentDir)
    {
        // A null folder, or one whose listFiles returns null because it is not a readable
        // directory, ends the walk for that branch.
        if (parentDir == null || parentDir.listFiles() == null) return;
        File[] listFiles = parentDir.listFiles();
        if (listFiles != null)
        {
            for (File listedFile : listFiles)
            {
                if (listedFile.isFile())
                {
                    String absolutePath = listedFile.getAbsolutePath();
                    FileEntry entry = new FileEntry(0);
                    entry.selected = false;
                    entry.name = (entry.file = new File(absolutePath)).getName();
                    entry.size = 0L;
                    fileItems.add(entry);
                }
                else collectFiles(listedFile);
            }
        }
    }

    /**
     * Starts an asynchronous scan of dir, or falls back to the home screen when dir is null, is
     * not a directory, or is hidden without being exactly the trash folder under external storage.
     */
    public final void loadFolderContents(File dir, File file)
    {
        // A detached fragment has no activity, so nothing is started or shown.
        if (!isAdded() || getActivity() == null)
        {
            return;
        }
        if (dir != null && dir.isDirectory() && (!AppUtils.isHiddenDir(dir) || dir.getAbsolutePath().equals(new File(Environment.getExternalStorageDirectory(), ".Launcher Trash").getAbsolutePath())))
        {
            if (file != null)
            {
                new File(file.getAbsolutePath());
            }
            // THREAD_POOL_EXECUTOR lets the scan run alongside tasks started with execute(), which
            // share the default serial executor.
            new FolderScanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dir);
            return;
        }
        showHomeList();
    }

    /**
     * Clears selection mode, then goes to the home screen from "/" or loads the parent folder
     * otherwise. The labels are updated at once, while the listing arrives later from
     * FolderScanTask. When the parent is hidden (but the trash), the labels are left unchanged.
     */
    public final void navigateUp()
    {
        emptyText.setVisibility(View.GONE);
        // The fragment's own selectAll flag is cleared only when the adapter is in select-all mode
        // too; the adapter's flags are cleared regardless.
        if (fileAdapter.selectionActive && fileAdapter.selectAll && selectAll)
        {
            selectAll = false;
        }
        fileAdapter.selectionActive = false;
        fileAdapter.selectAll = false;
        fileAdapter.notifyDataSetChanged();
        // "/" has no parent, so going up from it shows the home screen instead of calling
        // getParentFile.
        if (currentDir.getAbsolutePath().equals("/"))
        {
            homeScroll.setVisibility(View.VISIBLE);
            folderLayout.setVisibility(View.GONE);
            resetTitle();
        }
        else
        {
            rootView.findViewById(R.id.display_menu).setVisibility(View.VISIBLE);
            if (!currentDir.getAbsolutePath().equals("/"))
            {
                // currentDir is not changed here; the lines below read its parent again to set the
                // labels.
                loadFolderContents(currentDir.getParentFile(), currentDir);
            }
            // Mirrors the test in loadFolderContents, except that the trash is recognised here by
            // folder name rather than by full path.
            if (currentDir != null && currentDir.getParentFile() != null && currentDir.getParentFile().isDirectory() && (!AppUtils.isHiddenDir(currentDir.getParentFile()) || currentDir.getParentFile().getName().equals(".Launcher Trash")))
            {
                String absolutePath = currentDir.getParentFile().getAbsolutePath();
                if (absolutePath.contains(".Launcher Trash"))
                {
                    String[] split = absolutePath.split("/\\.");
                    String displayPath = "." + split[1];
                    // More than two pieces means another "/." segment follows the trash folder:
                    // "/sdcard/.Launcher Trash/.cache" splits into three, and the title is then
                    // the plain folder name; otherwise the trash name in the title is localized.
                    if (split.length > 2)
                    {
                        titleText.setText(currentDir.getParentFile().getName());
                    }
                    else
                    {
                        titleText.setText(currentDir.getParentFile().getName().replace(".Launcher Trash", activity.getString(R.string.title_trash)));
                    }
                    pathLabel.setText(displayPath.replace(".Launcher Trash", getString(R.string.title_trash)));
                    iconView.setImageResource(R.drawable.quick_access_trash);
                    return;
                }
                titleText.setText(currentDir.getParentFile().getName());
                pathLabel.setText(currentDir.getParentFile().getAbsolutePath());
                iconView.setImageResource(R.drawable.drawer_folder);
            }
        }
    }

    /**
     * Hides the folder grid and empties its list in place, so the adapter keeps the same instance.
     */
    public final void showHomeList()
    {
        homeScroll.setVisibility(View.VISIBLE);
        folderLayout.setVisibility(View.GONE);
        folderItems.clear();
        fileAdapter.notifyDataSetChanged();
        resetTitle();
    }

    /**
     * INVISIBLE rather than GONE hides the menu button while keeping its space in the layout.
     */
    public final void resetTitle()
    {
        pathLabel.setText(activity.getString(R.string.title_home));
        titleText.setText(activity.getString(R.string.title_home));
        iconView.setImageResource(R.drawable.ic_home);
        rootView.findViewById(R.id.display_menu).setVisibility(View.INVISIBLE);
    }

    /**
     * The two colors chosen in onClick go to PowerMenuAdapter and on to the listener for the sort
     * submenu. Item order must match the positions in
     * PowerMenuItemListener.onItemClick: 0 select, 1 sort, 2 paste, 3 extract, 4 shortcut, 5
     * share, 6 new folder.
     */
    public final void showOptionsMenu(View anchor, int textColor, int backgroundColor)
    {
        ArrayList<PowerMenuEntry> items = new ArrayList<>();
        // The first entry's text is the state switch: PowerMenuItemListener compares the clicked
        // title with these two strings to choose between selecting and clearing all.
        if (fileAdapter.selectAll)
        {
            items.add(new PowerMenuEntry(activity.getString(R.string.menu_deselect), ContextCompat.getDrawable(activity, R.drawable.menu_deselect)));
        }
        else
        {
            items.add(new PowerMenuEntry(activity.getString(R.string.menu_select_all), ContextCompat.getDrawable(activity, R.drawable.menu_deselect)));
        }
        items.add(new PowerMenuEntry(activity.getString(R.string.title_sort), ContextCompat.getDrawable(activity, R.drawable.drawer_sort)));
        items.add(new PowerMenuEntry(activity.getString(R.string.title_paste), ContextCompat.getDrawable(activity, R.drawable.menu_paste)));
        items.add(new PowerMenuEntry(activity.getString(R.string.title_extract), ContextCompat.getDrawable(activity, R.drawable.drawer_extract)));
        items.add(new PowerMenuEntry(activity.getString(R.string.title_shortcut), ContextCompat.getDrawable(activity, R.drawable.menu_create_sortcut)));
        items.add(new PowerMenuEntry(activity.getString(R.string.title_share), ContextCompat.getDrawable(activity, R.drawable.drawer_share)));
        items.add(new PowerMenuEntry(activity.getString(R.string.title_folder), ContextCompat.getDrawable(activity, R.drawable.menu_create_sortcut)));
        optionsMenu = new CustomPowerMenu.Builder(activity, new PowerMenuAdapter(textColor, backgroundColor))
        .addItemList(items).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT)
        .setMenuRadius(10f).setMenuShadow(10f).setOnMenuItemClickListener(new PowerMenuItemListener(this, anchor, textColor, backgroundColor)).build();
        // Placed by gravity at the top right with a 40 dp downward offset, rather than next to the
        // anchor.
        optionsMenu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, AppUtils.dpToPx(40.0f));
    }

    /**
     * One handler for the five toolbar buttons, keyed by view id; after whichever branch runs, the
     * adapter's selectAll flag is turned off.
     */
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.nav_up)
        {
            // On the storage page the up button returns home, on the home page it does nothing,
            // and anywhere else it goes to the parent folder; the pages are told apart only by
            // their localized label text.
            if (pathLabel.getText().toString().equals(activity.getString(R.string.title_storage)))
            {
                showHomeList();
            }
            else if (!pathLabel.getText().toString().equals(activity.getString(R.string.title_home)))
            {
                navigateUp();
            }
        }
        else if (id == R.id.display_menu)
        {
            // Theme mode "0" gets one text and background colour pair and each other mode another;
            // both are passed to the menu adapter and on to the sort submenu.
            if (AppSettings.getInstance().getThemeMode().equals("0"))
            {
                showOptionsMenu(view, ContextCompat.getColor(activity, R.color.blacktr80), ContextCompat.getColor(activity, R.color.mtrl_card_view_background));
            }
            else
            {
                showOptionsMenu(view, ContextCompat.getColor(activity, R.color.white80), ContextCompat.getColor(activity, R.color.white50));
            }
        }
        else if (id == R.id.fileBrowserClose)
        {
            // Closing removes the content fragment before HomeActivity is told the browser closed;
            // folderClose below only hides the panel and keeps the fragment.
            setHomeVisible(true);
            ((HomeActivity) activity).onFileBrowserClosed();
        }
        else if (id == R.id.launchBtn)
        {
            // Toggle between the framed and full-size browser window
            HomeActivity homeActivity = (HomeActivity) activity;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeActivity.getFileBrowserLayout().getLayoutParams();
            // When not launched, a 15 dp margin is set on each side, launched flips to true and
            // the check icon shows; when launched, the margins go back to 0 and the launch icon
            // returns.
            if (!homeActivity.launched)
            {
                int margin = AppUtils.dpToPx(15.0f);
                layoutParams.setMargins(margin, margin, margin, margin);
                homeActivity.getFileBrowserLayout().setLayoutParams(layoutParams);
            }
            else
            {
                layoutParams.setMargins(0, 0, 0, 0);
                homeActivity.getFileBrowserLayout().setLayoutParams(layoutParams);
            }
            homeActivity.launched = !homeActivity.launched;
            if (homeActivity.launched)
            {
                ((ImageButton) rootView.findViewById(R.id.launchBtn)).setImageResource(R.drawable.ic_check_circle);
            }
            else
            {
                ((ImageButton) rootView.findViewById(R.id.launchBtn)).setImageResource(R.drawable.btn_launch);
            }
        }
        else if (id == R.id.folderClose)
        {
            setHomeVisible(false);
        }
        // Any toolbar click ends select-all mode in the adapter.
        if (fileAdapter.selectAll)
        {
            fileAdapter.selectAll = false;
        }
    }

    /**
     * Runs the stored action and then clears pendingAction; when its precondition fails (no
     * selection for delete, a null selectedItems for paste) the action stays pending.
     */
    public final void runPendingAction()
    {
        if (pendingAction != null && !pendingAction.isEmpty())
        {
            if (!pendingAction.equals("delete"))
            {
                if (pendingAction.equals("paste") && selectedItems != null)
                {
                    // The flag passed to showPasteDialog is whether anything is selected: true
                    // shows the extract message, false the clipboard paste message.
                    showPasteDialog(Boolean.valueOf(!selectedItems.isEmpty()));
                    pendingAction = "";
                }
            }
            else if (selectedItems != null && !selectedItems.isEmpty())
            {
                processDeleteQueue();
                pendingAction = "";
            }
        }
    }

    /**
     * The folder list's context menu, shown on a long press: copy or move the long-pressed entry
     * to the clipboard (item ids are the clipboard modes), or delete the selected entries.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(0, 0, 0, R.string.fb_copy);
        menu.add(0, 1, 1, R.string.fb_move);
        menu.add(0, 2, 2, R.string.fb_delete);
    }

    /**
     * Delete stays pending while removable storage asks for its permission first.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Id 2 is delete; ids 0 and 1 are passed to AppUtils.setClipboard as the copy or move mode
        // for selectedFile.
        if (item.getItemId() == 2)
        {
            collectSelectedItems();
            pendingAction = "delete";
            // The delete is stored first so that, when permission has to be asked for,
            // onActivityResult can run it once the folder is granted.
            if (GrantPermissionClickListener.isNeeded(this, currentDir))
            {
                GrantPermissionClickListener.ask(this);
            }
            else
            {
                runPendingAction();
            }
        }
        else if (selectedFile != null)
        {
            AppUtils.setClipboard(selectedFile, item.getItemId());
        }
        // Returning true marks the item as handled, so the selection is not passed on to other
        // context-menu handlers.
        return true;
    }

    /**
     * The folder chosen after showRootPermissionDialog: the grant is kept and the pending action
     * runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI continues; a cancelled picker leaves
        // pendingAction set for a later grant.
        if (requestCode == GrantPermissionClickListener.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            // A persistable grant is kept by the system across restarts, not just for this
            // activity's lifetime.
            activity.getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            runPendingAction();
        }
    }

    /**
     * The folder-view counterpart of showHomeList, leaving the list and the labels untouched.
     */
    public final void showFolderView()
    {
        rootView.findViewById(R.id.display_menu).setVisibility(View.VISIBLE);
        folderLayout.setVisibility(View.VISIBLE);
        homeScroll.setVisibility(View.GONE);
    }

    /**
     * Declared after the methods, but field initializers run before onCreateView, so storageItems
     * and fileItems are not null there.
     */
    public Boolean selectAllFlag = false;
    public final ArrayList<StorageItem> storageItems = new ArrayList<>();
    /**
     * Flat list of files filled by collectFiles; nothing in this class clears it.
     */
    public final ArrayList<FileEntry> fileItems = new ArrayList<>();

    /**
     * Colours are applied on each resume, so a theme change made while the panel was paused shows
     * as soon as it returns.
     */
    public final void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
        // Theme mode "0" and every other mode each get a full set of colours and icons for the
        // bars, labels, footers and folder panel.
        if (AppSettings.getInstance().getThemeMode().equals("0"))
        {
            pathBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.black85));
            toolbarBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.white87));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.blacktr80));
            pathLabel.setTextColor(ContextCompat.getColor(activity, R.color.blacktr75));
            backButton.setImageResource(R.drawable.ic_back_drk);
            optionsButton.setImageResource(R.drawable.ic_menu_drk);
            pathLabel.setBackgroundResource(R.drawable.bg_rect_wht50);
            separatorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.blacktr65));
            footerLeft.setBackgroundResource(R.drawable.bg_rect_wht50);
            headerText.setTextColor(ContextCompat.getColor(activity, R.color.blacktr80));
            footerRight.setBackgroundResource(R.drawable.bg_rect_wht50);
            folderLayout.setBackgroundResource(R.drawable.bg_rect_wht50);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.blacktr80));
        }
        else
        {
            pathBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.white85));
            toolbarBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.c2222_28));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.white80));
            pathLabel.setTextColor(ContextCompat.getColor(activity, R.color.white75));
            backButton.setImageResource(R.drawable.ic_back_wht);
            optionsButton.setImageResource(R.drawable.ic_menu_wht);
            pathLabel.setBackgroundResource(R.drawable.bg_rect222_28);
            separatorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white65));
            footerLeft.setBackgroundResource(R.drawable.bg_rect222_28);
            headerText.setTextColor(ContextCompat.getColor(activity, R.color.white80));
            footerRight.setBackgroundResource(R.drawable.bg_rect222_28);
            folderLayout.setBackgroundResource(R.drawable.bg_rect222_28);
            emptyText.setTextColor(ContextCompat.getColor(activity, R.color.white80));
        }
    }

    public final void onStart()
    {
        // Keeps the soft keyboard hidden when the panel starts.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }

    public final void onPause()
    {
        // The ad follows the fragment's lifecycle: paused here, resumed in onResume and destroyed
        // in onDestroy; adView is null when ads are removed.
        super.onPause();
        if (adView != null)
        {
            adView.pause();
        }
    }

    public final void onDestroy()
    {
        super.onDestroy();
        if (adView != null)
        {
            adView.destroy();
        }
    }

    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (currentDir != null)
        {
            // Saved as a String path; onCreateView reads the same "current-dir" key and rebuilds
            // the File.
            bundle.putSerializable("current-dir", currentDir.getAbsolutePath());
        }
    }

    /**
     * Success schedules HomeRefreshRunnable on homeScroll 500 ms later and ends selection mode at
     * once; failures are ignored and change nothing.
     */
    public final Callback<Void> homeCallback = new Callback<Void>()
    {
        @Override
        public final void onSuccess()
        {
            homeScroll.postDelayed(new HomeRefreshRunnable(FileBrowserFragment.this), 500L);
            fileAdapter.selectionActive = false;
        }

        @Override
        public final void onFailure(Exception ignored)
        {
        }
    };

    /**
     * Used by the paste dialog; same pattern as homeCallback, but with PasteRefreshRunnable.
     */
    public final Callback<Void> folderCallback = new Callback<Void>()
    {
        @Override
        public final void onSuccess()
        {
            homeScroll.postDelayed(new PasteRefreshRunnable(FileBrowserFragment.this), 500L);
            fileAdapter.selectionActive = false;
        }

        @Override
        public final void onFailure(Exception ignored)
        {
        }
    };

    /**
     * Passed to FileOperationTask by processDeleteQueue, and called directly when the queued entry
     * is the trash folder itself.
     */
    public final RefreshCallback deleteCallback = new RefreshCallback(this);

    /**
     * Non-cancelable dialog with only an OK button, handled by GrantPermissionClickListener.
     * storageName is inserted into the message.
     */
    public static void showRootPermissionDialog(FileBrowserFragment fbFragment, String storageName)
    {
        View bottomSheetView = fbFragment.activity.getLayoutInflater().inflate(R.layout.bottom_sheet_folder, null);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fbFragment.activity, R.style.alertDialogMed));
        ImageView imageView = bottomSheetView.findViewById(R.id.bottomSheetLogo);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(bottomSheetView);
        dialogBuilder.setTitle("Permission Required");
        dialogBuilder.setMessage("Please choose the root directory of " + storageName + " to grant Computer launcher permission to complete this action");
        imageView.setImageResource(R.drawable.ic_grant);
        dialogBuilder.setPositiveButton("ok", new GrantPermissionClickListener(fbFragment));
        dialogBuilder.create().show();
    }

    /**
     * pasteMode true shows the extract message without checking the clipboard; false needs a
     * clipboard file and shows a toast and returns when there is none. OK starts FileOperationTask
     * into currentDir, reporting to folderCallback.
     */
    public final void showPasteDialog(Boolean pasteMode)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.alertDialogMed));
        String msg;
        if (pasteMode)
        {
            msg = activity.getString(R.string.msg_extract);
        }
        else
        {
            if (AppUtils.getClipboardFile() == null)
            {
                Toast.makeText(activity, "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                return;
            }
            else
            {
                msg = activity.getString(R.string.msg_paste, AppUtils.getClipboardFile().getName());
            }
        }
        builder.setTitle(activity.getString(R.string.title_paste_dialog));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public final void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // The clipboard mode is read at click time, not when the dialog opened, so that
                // value decides the operation.
                int operationType = AppUtils.getClipboardMode();
                new FileOperationTask(FileBrowserFragment.this, operationType, folderCallback).execute(new File[]{currentDir});
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
        builder.create().show();
    }
}
