/*
 * Robolectric tests that start HomeActivity, drive its desktop with synthetic touches, long clicks
 * and taps in the options panel, then check both the views (occupied cells, visibility, current
 * page) and what HomeActivity.itemStore and AppSettings kept. Work the activity posts runs only
 * when idle advances the paused main looper, so each step is followed by an idle. Calling start
 * again after settings or items were written builds a fresh activity that reads them back, as a
 * restart would. Cells are named by column and row and turned into screen points from the current
 * page's location and cell size.
 */
package com.sytenia.s20launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.callbacks.InterstitialLoadCallback;
import app.model.DesktopOptions;
import app.util.AppSettings;
import app.util.ShortcutContainer;
import listener.DropTargetListener;
import manager.DragManager;
import widgetpicker.EdgeScrollLeftHandler;
import widgetpicker.EdgeScrollRightHandler;

/** Desktop pages, items, moves and the options panel, driven through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    /**
     * The item store, the ad flag and the drag manager are static, so they are cleared here; the
     * next HomeActivity then builds its own store and drag manager and treats ads as not removed.
     */
    @Before
    public void setUp() {
        HomeActivity.itemStore = null;
        HomeActivity.isAdRemoved = false;
        DragManager.instance = null;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within it; 100 ms follows
        // ordinary steps, and longer waits are used where the code posts delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static HomeActivity start() {
        // setup() takes the activity through create, start and resume before the idle runs what it
        // posted.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        return activity;
    }

    private static void putInt(int key, int value) {
        AppSettings s = AppSettings.getInstance();
        // The key string comes from the resource id through AppSettings.key, so it matches what
        // AppSettings reads; commit writes at once, so the next start already sees the value.
        s.prefs.edit().putInt(s.key(key), value).commit();
    }

    private static List<DesktopOptions> stored(int page) {
        // Reads what the store kept for that page index, which can differ from the views shown, so
        // the tests compare the two.
        return HomeActivity.itemStore.getItems(ShortcutContainer.Desktop, page);
    }

    /** An action item placed as the options panel places it: at the first free cell, stored. */
    private static View addAction(HomeActivity activity) {
        activity.widgetPlacementHandler.addAction(8);
        idle(100);
        CellContainer page = activity.getDesktop().getCurrentPage();
        // The new view is taken as the page's last child, so this expects addAction to append its
        // view to the current page.
        return page.getChildAt(page.getChildCount() - 1);
    }

    private static View find(View view, String text) {
        // Depth-first; the first TextView whose whole text matches wins, and null means no such
        // text anywhere below view.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void option(HomeActivity activity, String text) {
        activity.getDesktop().getCurrentPage().performLongClick();
        idle(100);
        assertTrue(activity.getDesktopOptionView().isShowing());
        // The label's own TextView may have no listener, so the loop climbs to the first ancestor
        // that has one; a label that is not found leaves view null and fails with a
        // NullPointerException.
        View view = find(activity.getDesktopOptionView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(100);
    }

    private static void touch(Desktop desktop, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single pointer at (x, y) with down and event time both now, sent through the Desktop
        // as a real finger would be rather than to one item.
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Screen point at the centre of a cell of the current page. */
    private static float[] cell(Desktop desktop, int x, int y) {
        CellContainer page = desktop.getCurrentPage();
        int[] loc = new int[2];
        page.getLocationOnScreen(loc);
        // Centre of cell (x, y): e.g. a page at screen (0, 100) with cells 120 by 150 gives, for
        // cell (2, 3), (0 + 120 × 2.5, 100 + 150 × 3.5) = (300, 625).
        return new float[]{loc[0] + page.getCellWidth() * (x + 0.5f), loc[1] + page.getCellHeight() * (y + 0.5f)};
    }

    private static float[] centre(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new float[]{loc[0] + view.getWidth() / 2f, loc[1] + view.getHeight() / 2f};
    }

    private static <T> T target(Class<T> type) {
        // The first drop target registered with DragManager that is of this type, or null; the
        // edge-scroll tests move onto its view.
        for (DropTargetListener t : DragManager.getInstance().targets) if (type.isInstance(t)) return type.cast(t);
        return null;
    }

    @Test
    public void folderShortcutIsShownKeptAndOpensTheFileBrowser() {
        // The first start creates the settings the putInt calls write into; only the second start
        // reads 2 pages of 4 rows by 3 columns.
        start();
        putInt(R.string.pk_home_page_nums, 2);
        putInt(R.string.pk_home_page_rows, 4);
        putInt(R.string.pk_home_page_cols, 3);
        HomeActivity activity = start();
        Desktop desktop = activity.getDesktop();
        assertEquals(2, desktop.getPages().size());
        // occupied is indexed [column][row]: its length is the 3 columns and each column holds the
        // 4 rows.
        assertEquals(3, desktop.getCurrentPage().occupied.length);
        assertEquals(4, desktop.getCurrentPage().occupied[0].length);

        // As the file browser makes it: shown at a free cell, stored under the current page.
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        Point free = desktop.getCurrentPage().findFreeCell();
        DesktopOptions shown = DesktopOptions.create(10);
        shown.label = "Docs";
        shown.data = folder.getAbsolutePath();
        desktop.addItemAt(shown, free.x, free.y);
        // The shown item gets its cell from addItemAt's arguments; the stored copy carries x and y
        // itself, under the current page index, so a restart can place it again.
        DesktopOptions kept = DesktopOptions.create(10);
        kept.label = shown.label;
        kept.data = shown.data;
        kept.x = free.x;
        kept.y = free.y;
        HomeActivity.itemStore.addItem(kept, desktop.getCurrentItem(), ShortcutContainer.Desktop);

        activity = start();
        CellContainer page = activity.getDesktop().getPages().get(0);
        View view = find(page, "Docs");
        // On the empty page findFreeCell gave (0, 0), so after the restart the rebuilt shortcut is
        // back there.
        assertTrue(page.occupied[0][0]);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // The file browser is checked only after 600 ms, longer than other steps; the fragment's
        // name and path arguments come from the item's label and data.
        idle(600);
        assertEquals(View.VISIBLE, activity.getFileBrowserLayout().getVisibility());
        assertEquals("Docs", activity.contentFragment.getArguments().getString("name"));
        assertEquals(folder.getAbsolutePath(), activity.contentFragment.getArguments().getString("path"));
    }

    @Test
    public void longPressDragsItemToAFreeCellAndSavesIt() {
        HomeActivity activity = start();
        Desktop desktop = activity.getDesktop();
        CellContainer page = desktop.getCurrentPage();
        View item = addAction(activity);
        // The first action takes (0, 0) and the second the next free cell, (1, 0).
        View other = addAction(activity);

        // Pressed and let go in place: the drag ends and the item shows again.
        float[] p = cell(desktop, 0, 0);
        // The down event comes before the long click, as in a real press, so the up at the same
        // point ends the drag with no move.
        touch(desktop, MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertTrue(item.performLongClick());
        touch(desktop, MotionEvent.ACTION_UP, p[0], p[1]);
        assertFalse(DragManager.getInstance().isDragging());
        assertEquals(View.VISIBLE, item.getVisibility());

        // Dropped on the other item's cell: nothing moves.
        assertTrue(item.performLongClick());
        assertTrue(DragManager.getInstance().isDragging());
        p = cell(desktop, 1, 0);
        touch(desktop, MotionEvent.ACTION_MOVE, p[0], p[1]);
        touch(desktop, MotionEvent.ACTION_UP, p[0], p[1]);
        assertFalse(DragManager.getInstance().isDragging());
        // The drop onto (1, 0), the other item's cell, is refused, so the first stored item keeps
        // column 0.
        assertEquals(0, stored(0).get(0).x);

        assertTrue(item.performLongClick());
        p = cell(desktop, 2, 3);
        touch(desktop, MotionEvent.ACTION_MOVE, p[0], p[1]);
        touch(desktop, MotionEvent.ACTION_UP, p[0], p[1]);
        assertEquals(View.VISIBLE, item.getVisibility());
        // A move frees the old cell and marks the new one, and the store updates the same item
        // rather than adding one, so the count stays 2.
        assertFalse(page.occupied[0][0]);
        assertTrue(page.occupied[2][3]);
        DesktopOptions moved = stored(0).get(0);
        assertEquals(2, moved.x);
        assertEquals(3, moved.y);
        assertEquals(2, stored(0).size());

        // A locked desktop keeps its items in place.
        AppSettings.getInstance().putBoolean(R.string.pk_desktop_lock, true);
        // With the lock set, the long click is not handled and no drag starts.
        assertFalse(other.performLongClick());
        assertFalse(DragManager.getInstance().isDragging());
    }

    @Test
    public void dragEdgesTurnPagesAndAddOneAtEitherEnd() {
        start();
        // show_grid is written between the two starts so the second activity reads it.
        AppSettings.getInstance().putBoolean(R.string.pk_desktop_show_grid, true);
        HomeActivity activity = start();
        Desktop desktop = activity.getDesktop();
        View item = addAction(activity);
        assertTrue(item.performLongClick());

        View right = target(EdgeScrollRightHandler.class).getView();
        float[] p = centre(right);
        // Held on the right edge of the only page, the drag adds a second page and turns to it;
        // the new page shows its grid while the drag lasts.
        touch(desktop, MotionEvent.ACTION_MOVE, p[0], p[1]);
        idle(100);
        assertEquals(2, desktop.getPages().size());
        assertEquals(1, desktop.getCurrentItem());
        assertFalse(desktop.getPages().get(1).hideGrid);

        p = centre(target(EdgeScrollLeftHandler.class).getView());
        touch(desktop, MotionEvent.ACTION_MOVE, p[0], p[1]);
        idle(100);
        assertEquals(0, desktop.getCurrentItem());
        // Kept another second on the left edge of page 0, the drag adds a page in front; the
        // stored items, the home page setting and the page count all shift by one.
        idle(1000);
        // A page went in front: the item's page and the home page move on with the page it was on.
        assertEquals(3, desktop.getPages().size());
        assertEquals(0, desktop.getCurrentItem());
        assertTrue(stored(0).isEmpty());
        assertEquals(1, stored(1).size());
        assertEquals(1, AppSettings.getInstance().getInt(R.string.pref_homescreen, 0));
        assertEquals(3, AppSettings.getInstance().getInt(R.string.pk_home_page_nums, 0));

        // Let go on the edge, the item stays on the page it came from, now index 1, no page is
        // removed, and page 0 hides its grid again.
        touch(desktop, MotionEvent.ACTION_UP, p[0], p[1]);
        idle(2000);
        assertEquals(3, desktop.getPages().size());
        assertTrue(desktop.getPages().get(0).hideGrid);
        assertEquals(item, desktop.getPages().get(1).getChildAt(0));
        assertEquals(View.VISIBLE, item.getVisibility());
    }

    @Test
    public void optionsPanelSetsHomePageLocksAndOpensSettings() {
        start();
        putInt(R.string.pk_home_page_nums, 2);
        HomeActivity activity = start();
        // false turns to page 1 without scrolling, so the panel opens over that page at once.
        activity.getDesktop().setCurrentItem(1, false);
        option(activity, "Home page");
        assertEquals(1, AppSettings.getInstance().getInt(R.string.pref_homescreen, 0));
        // A fresh start opens on the stored home page, 1; later options still go to the first
        // activity.
        assertEquals(1, start().getDesktop().getCurrentItem());

        // After Lock, isEnabled reports true and the panel offers Unlock in place of Lock.
        option(activity, "Lock");
        assertTrue(AppSettings.getInstance().isEnabled());
        assertTrue(find(activity.getDesktopOptionView(), "Unlock") != null);

        option(activity, "Settings");
        assertFalse(activity.getDesktopOptionView().isShowing());
        // getNextStartedActivity returns the intent the activity passed to startActivity, recorded
        // by Robolectric.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Wallpapers goes through showAdThen: a loaded interstitial shows before the screen opens.
        boolean[] shown = {false};
        // The ad given to the callback only records show() and drops the content callback, so
        // nothing in the test reports the ad closed and the wallpaper screen is left as
        // pendingAction.
        new InterstitialLoadCallback(activity).onAdLoaded(new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            public void show(Activity on) {
                shown[0] = true;
            }
        });
        option(activity, "Wallpapers");
        assertTrue(shown[0]);
        assertEquals("open_wallpapers_activity", activity.pendingAction);
    }
}
