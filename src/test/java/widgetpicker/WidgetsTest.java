/*
 * Robolectric tests that install packages and widget providers into the shadow package and widget
 * managers, then pick widgets from the desktop options panel or call
 * WidgetPlacementHandler.placeWidget directly. They check how the picker groups and expands
 * providers, when a bind or configure screen is requested, where a widget lands on the grid, how
 * many cells it spans and what the item store kept. setUp clears the static item store and drag
 * manager and takes the shadow of the app's widget manager, which every helper that adds providers
 * or bound widgets goes through. The picker shows a progress dialog while it loads labels, so
 * openPicker polls with real sleeps and looper idles until that dialog is replaced.
 */
package widgetpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.WidgetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.WidgetGroupAdapter;
import app.model.DesktopOptions;
import app.util.ShortcutContainer;
import manager.DragManager;
import views.LauncherWidgetHostView;

/** Widgets picked from the desktop options panel, bound, configured and placed, on providers the test installs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    /**
     * Used to install providers, register widgets already bound to an id and allow or refuse
     * binding.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HomeActivity.itemStore = null;
        DragManager.instance = null;
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private void installApp(String label, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The picker shows this label for the package's group; a package never installed has none,
        // as com.gone below.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private AppWidgetProviderInfo provider(String pkg, String cls, int minWidth, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // The component is pkg plus "." plus cls, and the label is cls; the info is returned so
        // tests can compare it with adapter entries and bound widgets.
        info.provider = new ComponentName(pkg, pkg + "." + cls);
        info.label = cls;
        info.minWidth = minWidth;
        // minWidth and minHeight are compared with the page's cell size when spans are worked out,
        // as spansRoundUpFromCellSize shows.
        info.minHeight = minHeight;
        widgets.addInstalledProvider(info);
        return info;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, the view itself first; null when no view of the type is below.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A long press on the page opens the options panel; the option with this text is tapped. */
    private static void option(HomeActivity activity, String text) {
        activity.getDesktop().getCurrentPage().performLongClick();
        idle();
        // The label's TextView may have no listener, so the loop climbs to the first ancestor with
        // one; a missing label leaves view null and fails.
        View view = find(activity.getDesktopOptionView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** "Widgets" from the options panel: waits for the labels to load, returns the picker's list. */
    private static RecyclerView openPicker(HomeActivity activity) throws InterruptedException {
        option(activity, "Widgets");
        // At most 200 rounds of a 10 ms real sleep, about 2 s, while the newest dialog is still
        // the progress dialog; the sleep lets work outside the main looper finish and the idle
        // delivers its result.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(10);
            idle();
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The dialog before the picker must be the progress dialog, already dismissed.
        assertTrue(shown.get(shown.size() - 2) instanceof ProgressDialog);
        assertFalse(shown.get(shown.size() - 2).isShowing());
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Measuring 480 wide, at most 2000 tall, and laying the list out by hand binds its rows,
        // so findViewHolderForAdapterPosition has holders to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static void tapRow(RecyclerView list, int position) {
        // Laid out again because an expand or collapse changed the rows since the last layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static List<DesktopOptions> desktopItems(HomeActivity activity) {
        // The stored items of the page the desktop shows now.
        return HomeActivity.itemStore.getItems(ShortcutContainer.Desktop, activity.getDesktop().getCurrentItem());
    }

    @Test
    public void pickerGroupsProvidersByLabelSortedAndExpands() throws Exception {
        installApp("Zeta Clock", "com.zeta");
        installApp("alpha Weather", "com.alpha");
        provider("com.zeta", "Clock", 40, 40);
        AppWidgetProviderInfo small = provider("com.alpha", "Small", 40, 40);
        AppWidgetProviderInfo big = provider("com.alpha", "Big", 200, 100);
        provider("com.gone", "Gone", 40, 40);
        HomeActivity activity = start();

        RecyclerView list = openPicker(activity);
        WidgetGroupAdapter adapter = (WidgetGroupAdapter) list.getAdapter();
        // entries holds package names as group rows, sorted by shown label ignoring case: "alpha
        // Weather" < "com.gone" < "Zeta Clock"; a case-sensitive order would have put "Zeta Clock"
        // first.
        assertEquals(Arrays.asList("com.alpha", "com.gone", "com.zeta"), adapter.entries);
        assertEquals("alpha Weather", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.sytenia.s20launcher.R.id.widget_group_label)).getText().toString());
        // A package with no label is listed under its package name.
        assertEquals("com.gone", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.sytenia.s20launcher.R.id.widget_group_label)).getText().toString());

        tapRow(list, 0);
        // Tapping a group inserts its providers right after it, in the order installed here; a
        // second tap removes them again.
        assertEquals(Arrays.asList("com.alpha", small, big, "com.gone", "com.zeta"), adapter.entries);
        tapRow(list, 0);
        assertEquals(Arrays.asList("com.alpha", "com.gone", "com.zeta"), adapter.entries);
    }

    @Test
    public void choosingWidgetsBindsConfiguresAndPlaces() throws Exception {
        installApp("alpha Weather", "com.alpha");
        AppWidgetProviderInfo direct = provider("com.alpha", "Direct", 1, 1);
        AppWidgetProviderInfo configured = provider("com.alpha", "Configured", 1, 1);
        configured.configure = new ComponentName("com.alpha", "com.alpha.Configure");
        HomeActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // Binding allowed, no configure activity: placed at once, in the first free cell.
        widgets.setAllowedToBindAppWidgets(true);
        RecyclerView list = openPicker(activity);
        tapRow(list, 0);
        tapRow(list, 1);
        // Choosing a widget closes the picker dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<DesktopOptions> items = desktopItems(activity);
        assertEquals(1, items.size());
        DesktopOptions item = items.get(0);
        assertEquals(DesktopOptions.ShortcutType.WIDGET, item.type);
        // The component is stored as package, "#", class.
        assertEquals("com.alpha#com.alpha.Direct", item.component);
        // The stored id is bound to the very provider chosen.
        assertEquals(direct, AppWidgetManager.getInstance(app).getAppWidgetInfo(item.widgetId));
        assertEquals(0, item.x);
        assertEquals(0, item.y);
        assertTrue(activity.getDesktop().getCurrentPage().occupied[0][0]);

        // Binding refused: the user is asked; allowed, the widget goes to its configure activity,
        // and its result places it.
        widgets.setAllowedToBindAppWidgets(false);
        list = openPicker(activity);
        tapRow(list, 0);
        tapRow(list, 2);
        ShadowActivity.IntentForResult bind = shadow.getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        assertEquals(HomeActivity.REQUEST_BIND_WIDGET, bind.requestCode);
        assertEquals(configured.provider, bind.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // receiveResult plays the user's consent back to the activity with the same id.
        shadow.receiveResult(bind.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowActivity.IntentForResult configure = shadow.getNextStartedActivityForResult();
        assertEquals(configured.configure, configure.intent.getComponent());
        assertEquals(HomeActivity.REQUEST_CONFIGURE_WIDGET, configure.requestCode);
        assertEquals(id, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Nothing is stored while the configure activity is open; only its OK result places the
        // widget.
        assertEquals(1, desktopItems(activity).size());
        shadow.receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        items = desktopItems(activity);
        assertEquals(2, items.size());
        assertEquals(id, items.get(1).widgetId);
        // The configured widget takes (1, 0), the next free cell after Direct at (0, 0).
        assertEquals(1, items.get(1).x);
    }

    /** Places the widget id bound to info from WidgetPlacementHandler, returns its stored item. */
    private static DesktopOptions place(HomeActivity activity, int id) {
        int before = desktopItems(activity).size();
        activity.widgetPlacementHandler.placeWidget(id);
        List<DesktopOptions> items = desktopItems(activity);
        // Null when the count did not grow, i.e. nothing was placed, as when no area is free.
        return items.size() > before ? items.get(items.size() - 1) : null;
    }

    @Test
    public void placedWidgetShowsAfterRestartAndLongPressStartsDrag() {
        AppWidgetProviderInfo info = provider("com.alpha", "Clock", 1, 1);
        // id 7 is bound to the provider by hand, so placeWidget can go without the picker; the
        // first activity stores it and the second rebuilds it from the store.
        widgets.addBoundWidget(7, info);
        place(start(), 7);

        HomeActivity activity = start();
        WidgetView widgetView = find(activity.getDesktop().getCurrentPage(), WidgetView.class);
        LauncherWidgetHostView hostView = (LauncherWidgetHostView) widgetView.hostView;
        assertEquals(7, hostView.getAppWidgetId());
        // The widget host is listening once the activity has started.
        assertTrue(shadowOf(HomeActivity.appWidgetHost).isListening());

        long t = SystemClock.uptimeMillis();
        hostView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Held past the long-press timeout by 100 ms, a press on the widget's host view starts a
        // drag of the WidgetView that wraps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(DragManager.getInstance().isDragging());
        assertEquals(widgetView, DragManager.getInstance().dragItem.view);
    }

    @Test
    public void actionGoesToFirstFreeCellAndRemovePageIsConfirmed() {
        HomeActivity activity = start();
        CellContainer page = activity.getDesktop().getCurrentPage();
        // Marked by hand with no item behind it: placement reads occupied, so the action skips (0,
        // 0) and lands at (1, 0).
        page.occupied[0][0] = true;
        option(activity, "Actions");
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).getChildAt(0);
        row.performClick();
        idle();
        List<DesktopOptions> items = desktopItems(activity);
        assertEquals(1, items.size());
        assertEquals(DesktopOptions.ShortcutType.ACTION, items.get(0).type);
        assertEquals(1, items.get(0).x);
        assertEquals(0, items.get(0).y);
        assertTrue(page.occupied[1][0]);

        option(activity, "Remove page");
        // Remove page asks first; only the positive button empties the page's stored items.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(desktopItems(activity).isEmpty());
    }

    @Test
    public void spansRoundUpFromCellSize() {
        HomeActivity activity = start();
        CellContainer page = activity.getDesktop().getCurrentPage();
        int w = page.getCellWidth(), h = page.getCellHeight();
        assertTrue(w > 0 && h > 0);
        // Each case is {minWidth, minHeight, spanX, spanY}: a span is the size divided by the cell
        // size, rounded up, at least 1; e.g. w + 1 gives 2, 2h + 1 gives 3, and 0 still gives 1.
        int[][] cases = {{0, 0, 1, 1}, {w, h, 1, 1}, {w + 1, 2 * h, 2, 2}, {2 * w + 1, 2 * h + 1, 3, 3}};
        int id = 20;
        for (int[] c : cases) {
            widgets.addBoundWidget(++id, provider("com.alpha", "W" + id, c[0], c[1]));
            DesktopOptions item = place(activity, id);
            assertEquals(c[2], item.spanX);
            assertEquals(c[3], item.spanY);
            // Removing each widget leaves the page empty for the next case; ids run from 21.
            activity.getDesktop().removeItem(find(page, WidgetView.class));
        }
    }

    @Test
    public void scanFindsFirstFreeAreaRowByRowElseAsksForNewPage() {
        HomeActivity activity = start();
        CellContainer page = activity.getDesktop().getCurrentPage();
        int w = page.getCellWidth();
        widgets.addBoundWidget(30, provider("com.alpha", "Wide", 2 * w, 1));
        // (1, 0) is taken: a 2x1 widget does not fit at (0, 0), and fits first at (2, 0).
        page.occupied[1][0] = true;
        DesktopOptions item = place(activity, 30);
        assertEquals(2, item.x);
        assertEquals(0, item.y);

        // Every cell is taken: nothing is stored, place returns null and the user is told by a
        // toast.
        for (boolean[] column : page.occupied) Arrays.fill(column, true);
        widgets.addBoundWidget(31, provider("com.alpha", "Small", 1, 1));
        assertNull(place(activity, 31));
        assertEquals("Add a new page first", ShadowToast.getTextOfLatestToast());
    }
}
