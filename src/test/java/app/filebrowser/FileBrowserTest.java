/*
 * Robolectric tests that drive the file browser fragment inside a real HomeActivity. setUp points
 * external storage at a fresh directory and opens the browser. Each test writes files there, works
 * the UI by clicks, long presses and menu positions through small helpers, then checks both the
 * listing and the files on disk. settle drains the main looper repeatedly after every action, so
 * loads and dialogs finish before any assertion. Menu items are picked by index, so the helpers'
 * position comments must match the menus' order.
 */
package app.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DesktopOptions;
import app.model.FileEntry;
import app.model.PowerMenuEntry;
import app.model.StorageItem;
import app.util.AppUtils;
import app.util.Catalog;
import app.util.ShortcutContainer;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The file browser, on folders and files made under external storage. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Root of the fake external storage, derived in setUp; every test file is written under it.
     */
    private File sd;
    private HomeActivity home;
    /**
     * The fragment under test; it is fetched again whenever a test opens a different browser
     * entry.
     */
    private FileBrowserFragment fb;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline on the calling thread, so loads started by the fragment
        // complete within settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps each authority's roots for the process: this test's storage is new.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Clears the AppUtils clipboard so that paste starts with nothing. The first paste in
        // copyOrMoveThenPasteIntoAnotherFolder relies on this.
        AppUtils.setClipboard(null, 0);
        // Robolectric's external storage directory and its app files dir differ: make the storage
        // list's "Internal Storage" row and Environment agree.
        File files = ContextCompat.getExternalFilesDirs(RuntimeEnvironment.getApplication(), null)[0];
        // Everything before "/Android" in the app files path is taken as the volume root. For
        // example, /x/Android/data/pkg/files gives /x.
        sd = new File(files.getAbsolutePath().split("/Android")[0]);
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        // The activity is built only after Environment is redirected, so it sees the test storage
        // from its first lookup.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openFileBrowser("Home", null);
        settle();
        // openFileBrowser leaves the browser in contentFragment; the cast fails if any other
        // fragment is shown.
        fb = (FileBrowserFragment) home.contentFragment;
    }

    private void settle() {
        // Eight rounds of 600 ms of looper time, 4.8 s in all, with a short real sleep between
        // rounds. This gives delayed posts and work on other threads time to land.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private File write(String path, String text) throws Exception {
        File file = new File(sd, path);
        // Parent folders are made first, so a path such as "Download/a.txt" works on an empty
        // storage root.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private View row(RecyclerView list, int position) {
        // Scrolling first makes the row bound, because findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // folderItems is expected to hold only FileEntry objects; anything else fails the cast.
        for (Object entry : fb.folderItems) {
            names.add(((FileEntry) entry).name);
        }
        return names;
    }

    private View row(String name) {
        // An unknown name gives index -1, which finds no view holder, so tests must name only
        // entries that are listed.
        return row(fb.folderRecycler, names().indexOf(name));
    }

    private void tap(String name) {
        row(name).performClick();
        settle();
    }

    private void tile(int position) {
        // Tiles are the home list's location shortcuts; position 2 is Downloads, as the first test
        // checks.
        row((RecyclerView) fb.rootView.findViewById(R.id.locationList), position).performClick();
        settle();
    }

    private void click(int id) {
        fb.rootView.findViewById(id).performClick();
        settle();
    }

    /** Options menu: 0 select all, 1 sort, 2 paste, 3 extract, 4 shortcut, 5 share, 6 new folder. */
    private void menu(int position) {
        // The options menu must be open before its list view is clicked; positions follow the
        // order listed above.
        click(R.id.display_menu);
        fb.optionsMenu.getMenuListView().performItemClick(null, position, 0);
        settle();
    }

    /** Long press on a row; its context menu (0 copy, 1 move, 2 delete) is chosen, or closed. */
    private void longPress(String name, int item) {
        row(name).performLongClick();
        settle();
        // The context menu is a platform AlertDialog, not the appcompat one that dialog() returns,
        // hence the two dialog types.
        android.app.AlertDialog contextMenu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A negative item closes the menu untouched, keeping only the selection the long press
        // made.
        if (item < 0) {
            contextMenu.dismiss();
        } else {
            contextMenu.getListView().performItemClick(null, item, 0);
        }
        settle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void ok() {
        // Acts on whichever dialog opened last.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void homeShowsTilesAndStorage_tileOpensFolderListing() throws Exception {
        // Download gets a file and a subfolder so that folder-first ordering can be checked below.
        write("Download/a.txt", "hello");
        new File(sd, "Download/sub").mkdirs();
        new File(sd, "Movies").mkdirs();
        // A dot folder, used below to check that hidden entries are listed but refused.
        new File(sd, ".hidden").mkdirs();
        RecyclerView tiles = fb.rootView.findViewById(R.id.locationList);
        // The home list is expected to hold eight location tiles, whatever the storage holds.
        assertEquals(8, tiles.getAdapter().getItemCount());
        assertEquals("Downloads", ((TextView) row(tiles, 2).findViewById(R.id.title)).getText().toString());
        RecyclerView storage = fb.rootView.findViewById(R.id.storageList);
        View volume = row(storage, 0);
        assertEquals("Internal Storage", ((TextView) volume.findViewById(R.id.title_storage)).getText().toString());
        // Both sizes have two decimals, as in "12.34 GB / 64.00 GB". Only the shape is checked,
        // since real space varies by host.
        assertTrue(((TextView) volume.findViewById(R.id.volumeSpace)).getText().toString().matches("\\d+\\.\\d\\d GB / \\d+\\.\\d\\d GB"));

        tile(2);
        assertEquals(View.VISIBLE, fb.folderLayout.getVisibility());
        // Folders are listed before files, so sub precedes a.txt.
        assertEquals(Arrays.asList("sub", "a.txt"), names());
        // "hello" is five bytes, shown as "Size: 5 B".
        assertEquals("Size: 5 B", ((TextView) row("a.txt").findViewById(R.id.file_size)).getText().toString());
        assertEquals(View.GONE, fb.emptyText.getVisibility());

        fb.showHomeList();
        // The tile at position 5 leads to a location holding nothing, so the listing is empty and
        // the empty text shows.
        tile(5);
        assertTrue(names().isEmpty());
        assertEquals(View.VISIBLE, fb.emptyText.getVisibility());

        // A storage row lists its root; a hidden folder is refused and the home list comes back.
        volume.performClick();
        settle();
        // Opening the storage row makes its root, sd, the browser's rootDir.
        assertEquals(sd, fb.rootDir);
        // Hidden entries are still listed; only opening one is refused.
        assertTrue(names().contains(".hidden"));
        tap(".hidden");
        assertEquals(View.VISIBLE, fb.homeScroll.getVisibility());
        assertEquals(View.GONE, fb.folderLayout.getVisibility());

        // Two storage scans close together still list the volume once.
        fb.loadStorageVolumes();
        fb.loadStorageVolumes();
        settle();
        // Both the backing list and the adapter are checked, since a duplicate could reach either
        // one.
        assertEquals(1, fb.storageItems.size());
        assertEquals(1, storage.getAdapter().getItemCount());
    }

    @Test
    public void foldersOpenOnTapAndUpGoesToParent_closeAndMaximize() {
        new File(sd, "Docs/inner/deep").mkdirs();
        // Storage row 0 is the internal volume, whose root is sd.
        View volume = row((RecyclerView) fb.rootView.findViewById(R.id.storageList), 0);
        volume.performClick();
        settle();
        // Up from the storage row's root goes back to the home list.
        click(R.id.nav_up);
        assertEquals(View.VISIBLE, fb.homeScroll.getVisibility());
        assertEquals(View.GONE, fb.folderLayout.getVisibility());
        volume.performClick();
        settle();
        tap("Docs");
        tap("inner");
        // The title shows the folder name and the path label shows its absolute path.
        assertEquals("inner", fb.titleText.getText().toString());
        assertEquals(new File(sd, "Docs/inner").getAbsolutePath(), fb.pathLabel.getText().toString());
        assertEquals(Arrays.asList("deep"), names());
        // Up from a subfolder goes one level and refreshes title, path and listing together.
        click(R.id.nav_up);
        assertEquals("Docs", fb.titleText.getText().toString());
        assertEquals(new File(sd, "Docs").getAbsolutePath(), fb.pathLabel.getText().toString());
        assertEquals(Arrays.asList("inner"), names());

        // The layout params are kept to observe the margin that the launch button toggles.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) home.getFileBrowserLayout().getLayoutParams();
        click(R.id.launchBtn);
        assertTrue(home.launched);
        // The launched state sets a 15 dp left margin, converted to pixels; toggling again
        // restores 0.
        assertEquals(AppUtils.dpToPx(15f), params.leftMargin);
        click(R.id.launchBtn);
        assertFalse(home.launched);
        assertEquals(0, params.leftMargin);
        // Closing the browser shows the desktop again and clears contentFragment.
        click(R.id.fileBrowserClose);
        assertEquals(View.VISIBLE, home.getDesktopLayout().getVisibility());
        assertEquals(View.GONE, home.getFileBrowserLayout().getVisibility());
        assertNull(home.contentFragment);
    }

    @Test
    public void trashShowsUnderItsLocalizedName() {
        // A nested folder inside the hidden trash directory, the same folder the delete tests
        // fill.
        new File(sd, ".Launcher Trash/old/deep").mkdirs();
        // Opening the trash through the catalog replaces the fragment, so fb is fetched again.
        home.openCatalogEntry(Catalog.TRASH);
        settle();
        fb = (FileBrowserFragment) home.contentFragment;
        // The path label shows "Trash" in place of the hidden directory's real path, and
        // subfolders are appended to it, as in "Trash/old".
        assertEquals("Trash", fb.pathLabel.getText().toString());
        assertEquals(Arrays.asList("old"), names());
        tap("old");
        assertEquals("Trash/old", fb.pathLabel.getText().toString());
        tap("deep");
        // Up from deep returns to old with the Trash-relative path, and a second Up reaches the
        // trash root label.
        click(R.id.nav_up);
        assertEquals("old", fb.titleText.getText().toString());
        assertEquals("Trash/old", fb.pathLabel.getText().toString());
        click(R.id.nav_up);
        assertEquals("Trash", fb.titleText.getText().toString());
        assertEquals("Trash", fb.pathLabel.getText().toString());
    }

    @Test
    public void tapOnFileOpensChooserWithProviderUri() throws Exception {
        // png is registered in the shadow MIME map so that the image file resolves to a type; txt
        // is left unregistered.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        write("Download/notes.txt", "x");
        write("Download/photo.png", "x");
        tile(2);
        tap("photo.png");
        // A tap on a file wraps an ACTION_VIEW intent in a chooser; the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.sytenia.s20launcher.provider", view.getData().getAuthority());
        assertEquals("image/*", view.getType());
        tap("notes.txt");
        Intent other = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", other.getType());

        // API 24 refuses a plain file URI: it gets a content URI too.
        View photo = row("photo.png");
        // The row is fetched before SDK_INT changes, and the real level is restored in finally so
        // later tests are unaffected.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            photo.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent old = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", old.getData().getScheme());
    }

    @Test
    public void longPressSelects_menuSelectsAllAndDeselects() throws Exception {
        write("Download/a.txt", "a");
        write("Download/b.txt", "b");
        tile(2);
        // A long press enters selection mode and selects only the pressed row.
        longPress("a.txt", -1);
        assertTrue(fb.fileAdapter.selectionActive);
        assertTrue(((FileEntry) fb.folderItems.get(0)).selected);
        assertFalse(((FileEntry) fb.folderItems.get(1)).selected);
        // In selection mode every row shows its check box, including unselected ones.
        assertEquals(View.VISIBLE, row("b.txt").findViewById(R.id.check).getVisibility());
        // Menu item 0 selects every row. A second press, with all rows selected, clears every
        // selection and leaves selection mode.
        menu(0);
        assertTrue(((FileEntry) fb.folderItems.get(1)).selected);
        menu(0);
        assertEquals(home.getString(R.string.menu_deselect), ((PowerMenuEntry) fb.optionsMenu.getItemList().get(0)).title);
        assertFalse(fb.fileAdapter.selectionActive);
        assertFalse(((FileEntry) fb.folderItems.get(0)).selected);
        assertFalse(((FileEntry) fb.folderItems.get(1)).selected);
    }

    @Test
    public void sortMenuOrdersTheListing() throws Exception {
        // Sizes of 10, 3, 7 and 1 bytes and times of 2000, 4000, 1000 and 3000 seconds give each
        // sort a distinct order.
        write("Download/a.zip", "0123456789").setLastModified(2000_000L);
        write("Download/b.txt", "012").setLastModified(4000_000L);
        write("Download/m.csv", "0123456").setLastModified(1000_000L);
        write("Download/z.doc", "0").setLastModified(3000_000L);
        tile(2);
        // Expected order by submenu position: name ascending, name descending, size largest first,
        // newest first, extension ascending (csv, doc, txt, zip), then extension descending.
        List<List<String>> orders = Arrays.asList(
                Arrays.asList("a.zip", "b.txt", "m.csv", "z.doc"),
                Arrays.asList("z.doc", "m.csv", "b.txt", "a.zip"),
                Arrays.asList("a.zip", "m.csv", "b.txt", "z.doc"),
                Arrays.asList("b.txt", "z.doc", "a.zip", "m.csv"),
                Arrays.asList("m.csv", "z.doc", "b.txt", "a.zip"),
                Arrays.asList("a.zip", "b.txt", "z.doc", "m.csv"));
        for (int position = 0; position < orders.size(); position++) {
            // Each round reopens the sort submenu from the options menu and picks one of its rows.
            menu(1);
            fb.secondaryMenu.getMenuListView().performItemClick(null, position, 0);
            settle();
            assertEquals("sort " + position, orders.get(position), names());
        }
    }

    @Test
    public void copyOrMoveThenPasteIntoAnotherFolder() throws Exception {
        File source = write("Download/a.txt", "hello");
        new File(sd, "Download/sub").mkdirs();
        tile(2);
        // Paste with an empty clipboard only shows a toast.
        menu(2);
        assertEquals("Please select a file/folder to paste", ShadowToast.getTextOfLatestToast());

        // Copy a.txt (context item 0), enter sub and paste. A confirmation dialog appears, and ok
        // performs the copy.
        longPress("a.txt", 0);
        tap("sub");
        menu(2);
        assertTrue(dialog().isShowing());
        ok();
        assertEquals(Arrays.asList("a.txt"), names());
        // A copy leaves the source in place, and the content arrives intact in sub.
        assertTrue(source.exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(sd, "Download/sub/a.txt").toPath()), StandardCharsets.UTF_8));

        click(R.id.nav_up);
        // Move a.txt (item 1) into sub, where a.txt already exists. The moved file is renamed "a
        // (1).txt", the source is gone and the clipboard is cleared.
        longPress("a.txt", 1);
        tap("sub");
        menu(2);
        ok();
        assertEquals(Arrays.asList("a (1).txt", "a.txt"), names());
        assertFalse(source.exists());
        assertNull(AppUtils.getClipboardFile());
    }

    @Test
    public void contextMenuDeleteMovesSelectedEntriesIntoTrash() throws Exception {
        write("Download/a.txt", "a");
        write("Download/b.txt", "b");
        write("Download/c.txt", "c");
        tile(2);
        // The long press starts selection with a.txt, the check box adds b.txt, and a long press
        // on b.txt then deletes the whole selection.
        longPress("a.txt", -1);
        row("b.txt").findViewById(R.id.check).performClick();
        longPress("b.txt", 2);
        assertEquals(Arrays.asList("c.txt"), names());
        // Delete moves entries into the hidden trash folder under the storage root instead of
        // erasing them.
        File trash = new File(sd, ".Launcher Trash");
        assertTrue(new File(trash, "a.txt").isFile());
        assertTrue(new File(trash, "b.txt").isFile());
        assertTrue(fb.selectedItems.isEmpty());
    }

    @Test
    public void extractSelectedZipWithNestedEntries() throws Exception {
        File zip = new File(sd, "Download/arc.zip");
        zip.getParentFile().mkdirs();
        // The archive holds a root file, an explicit folder entry, and a file two levels deep
        // whose middle folder has no entry of its own.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/inner/x.txt"));
            out.write("nested".getBytes(StandardCharsets.UTF_8));
        }
        tile(2);
        // Extract with nothing selected only shows a toast.
        menu(3);
        assertEquals("Please select a compressed file to unzip", ShadowToast.getTextOfLatestToast());
        longPress("arc.zip", -1);
        menu(3);
        // Extraction writes beside the archive and creates the unlisted inner folder. The listing
        // then puts the folder dir first.
        assertEquals("nested", new String(Files.readAllBytes(new File(sd, "Download/dir/inner/x.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("dir", "arc.zip", "top.txt"), names());
    }

    @Test
    public void newFolderDialogRefusesEmptyAndExistingNames() throws Exception {
        new File(sd, "Download/sub").mkdirs();
        tile(2);
        menu(6);
        AlertDialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.bookmarkInput);
        // An empty name sets an error on the field.
        ok();
        assertNotNull(name.getError());
        name.setText("sub");
        ok();
        // An existing name gets the folder-exists error, and the dialog stays open.
        assertEquals(home.getString(R.string.fb_error_folder_exists), name.getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("fresh");
        ok();
        // A new name closes the dialog, creates the folder and relists it in name order before
        // sub.
        assertFalse(dialog.isShowing());
        assertTrue(new File(sd, "Download/fresh").isDirectory());
        assertEquals(Arrays.asList("fresh", "sub"), names());
    }

    @Test
    public void shareSelectedFile_folderShortcutLandsOnCurrentPage() throws Exception {
        write("Download/a.txt", "a");
        new File(sd, "Download/sub").mkdirs();
        tile(2);
        longPress("a.txt", -1);
        // Menu item 5 shares the selection. The SEND intent sits in the chooser's EXTRA_INTENT,
        // with a provider URI as its stream.
        menu(5);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sytenia.s20launcher.provider", stream.getAuthority());

        // With sub selected, menu item 4 saves a folder shortcut onto the desktop page currently
        // shown.
        longPress("sub", -1);
        menu(4);
        int page = home.getDesktop().getCurrentItem();
        DesktopOptions saved = null;
        for (DesktopOptions item : HomeActivity.itemStore.getItems(ShortcutContainer.Desktop, page)) {
            // The item with actionId 10 is taken as the shortcut; if several match, the loop keeps
            // the last one. Its data and label are checked below.
            if (item.actionId == 10) {
                saved = item;
            }
        }
        assertNotNull(saved);
        assertEquals(new File(sd, "Download/sub").getAbsolutePath(), saved.data);
        assertEquals("sub", saved.label);
        // The page view also gains a child, so the shortcut is drawn and not only stored.
        assertTrue(home.getDesktop().getCurrentPage().getChildCount() > 0);
    }

    @Test
    public void removableStorageAsksForItsRoot_bannerHides() throws Exception {
        // With only internal storage present, the banner stays hidden.
        assertEquals(View.GONE, fb.rootView.findViewById(R.id.bannerContainer).getVisibility());

        // A sibling folder of sd stands as a removable volume and is added by hand as storage row
        // 1.
        File card = new File(sd.getParentFile(), "ABCD-1234");
        File photo = new File(card, "photo.jpg");
        card.mkdirs();
        Files.write(photo.toPath(), new byte[] {1});
        fb.storageItems.add(new StorageItem(card, "SD card", R.drawable.ic_sd, false));
        fb.storageAdapter.notifyDataSetChanged();
        row((RecyclerView) fb.rootView.findViewById(R.id.storageList), 1).performClick();
        settle();
        // Delete on this volume first needs a tree grant. The action is parked in pendingAction,
        // the file stays, and a permission dialog opens.
        longPress("photo.jpg", 2);
        assertEquals("delete", fb.pendingAction);
        assertTrue(photo.exists());
        assertEquals("Permission Required", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // ok starts the document tree picker. Returning a tree URI for the card then runs the
        // parked delete into the internal trash, after which isNeeded reports no further grant.
        ok();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // The document id is the card folder's name followed by a colon and an empty path, the
        // external storage provider's form for a volume root.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "ABCD-1234:");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        settle();
        assertFalse(photo.exists());
        assertTrue(new File(sd, ".Launcher Trash/photo.jpg").exists());
        assertFalse(GrantPermissionClickListener.isNeeded(fb, card));
    }
}
