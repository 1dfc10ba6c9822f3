/*
 * Carries out desktop option and widget actions for the home activity. Opening the picker starts
 * LoadWidgetLabelsTask on a new thread, which hands over to ShowWidgetPickerTask on the UI thread.
 * For a chosen widget id, configureWidget first refuses certain widgets on certain makers, then
 * either launches the provider's configuration activity or calls placeWidget directly. placeWidget
 * sizes the widget in cells, finds room on the current page, saves the item and adds it. Actions
 * take one free cell, and page removal waits for a confirm dialog.
 */
package widgetpicker;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import listener.WidgetListener;
import app.model.DesktopOptions;
import app.util.AppUtils;
import app.util.ShortcutContainer;

public final class WidgetPlacementHandler implements DesktopOptionView.DesktopOptionListener, WidgetListener {

    public final HomeActivity activity;

    public WidgetPlacementHandler(HomeActivity activity) {
        this.activity = activity;
    }

    public void configureWidget(AppWidgetProviderInfo appWidgetProviderInfo, int i) {
        if (appWidgetProviderInfo != null) {
            // A null info skips all checks and goes straight to placeWidget, which looks the info
            // up again from the widget id.
            String label = appWidgetProviderInfo.label.toLowerCase();
            boolean huawei = Build.MANUFACTURER.equalsIgnoreCase("huawei");
            boolean honor = Build.MANUFACTURER.equalsIgnoreCase("honor");

            // The label is matched against package-like weather strings, each only on its own
            // maker's devices; a match shows a toast and stops.
            if ((label.toLowerCase().contains("com.huawei.android.totemweather") && huawei)
                    || (label.toLowerCase().contains("com.hihonor.android.totemweather") && honor)) {
                Toast.makeText(activity, "Permission denied for this widget", Toast.LENGTH_LONG).show();
                return;
            }

            String manufacturer = Build.MANUFACTURER;
            // Calendar widgets are refused on three makers; the test is a substring match, so any
            // label containing calendar counts.
            if (label.toLowerCase().contains("calendar")
                    && (manufacturer.equalsIgnoreCase("honor")
                    || manufacturer.equalsIgnoreCase("infinix")
                    || manufacturer.equalsIgnoreCase("tecno"))) {
                Toast.makeText(activity, "Permission denied for this widget", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (appWidgetProviderInfo != null && appWidgetProviderInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetProviderInfo.configure);
            // The result comes back with REQUEST_CONFIGURE_WIDGET, carrying the same widget id.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);

            // If the configure activity cannot be started, the same refusal toast appears and the
            // widget is not placed.
            try {
                activity.startActivityForResult(intent, HomeActivity.REQUEST_CONFIGURE_WIDGET);
            } catch (Exception e) {
                Toast.makeText(activity, "Permission denied for this widget", Toast.LENGTH_LONG).show();
            }
        } else {
            placeWidget(i);
        }
    }

    public void placeWidget(int i) {
        // The manager returns null for an unknown id, and then nothing happens at all.
        AppWidgetProviderInfo appWidgetInfo = HomeActivity.appWidgetManager.getAppWidgetInfo(i);

        if (appWidgetInfo != null) {
            String packageName = appWidgetInfo.provider.getPackageName();
            String label = appWidgetInfo.label.toLowerCase();
            boolean huawei = Build.MANUFACTURER.equalsIgnoreCase("huawei");
            boolean honor = Build.MANUFACTURER.equalsIgnoreCase("honor");

            // Unlike configureWidget, the first maker test reads the provider's package name
            // rather than the label, and the calendar test below covers two makers instead of
            // three.
            if ((packageName.contains("com.huawei.android.totemweather") && huawei)
                    || (label.toLowerCase().contains("com.hihonor.android.totemweather") && honor)) {
                Toast.makeText(activity, "Permission denied for this widget", Toast.LENGTH_LONG).show();
                return;
            }

            String manufacturer = Build.MANUFACTURER;
            if (label.contains("calendar")
                    && (manufacturer.equalsIgnoreCase("infinix") || manufacturer.equalsIgnoreCase("tecno"))) {
                Toast.makeText(activity, "Permission denied for this widget", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (appWidgetInfo != null) {
            ComponentName componentName = appWidgetInfo.provider;

            DesktopOptions desktopOptions = new DesktopOptions();
            desktopOptions.type = DesktopOptions.ShortcutType.WIDGET;
            desktopOptions.component = componentName.getPackageName() + "#" + componentName.getClassName();
            desktopOptions.widgetId = i;

            desktopOptions.spanX = 1;
            desktopOptions.spanY = 1;

            Desktop desktop = activity.getDesktop();

            List<CellContainer> pages = desktop.getPages();

            try {
                if (pages != null && desktop.getCurrentItem() < pages.size()) {
                    // Rounds the minimum size up to whole cells as (min - 1) / cell + 1: a width
                    // of 250 on cells of 100 gives 249 / 100 = 2, plus 1 is 3; exactly 200 gives
                    // 2; a width of 0 gives 0 + 1 = 1, since Java division truncates toward zero.
                    // A cell size of zero throws and lands in the catch below.
                    desktopOptions.spanX =
                            ((appWidgetInfo.minWidth - 1)
                                    / pages.get(desktop.getCurrentItem()).getCellWidth())
                                    + 1;

                    desktopOptions.spanY =
                            ((appWidgetInfo.minHeight - 1)
                                    / pages.get(desktop.getCurrentItem()).getCellHeight())
                                    + 1;

                    CellContainer cellContainer = desktop.getCurrentPage();

                    int spanX = desktopOptions.spanX;
                    int spanY = desktopOptions.spanY;

                    Point occupiedCell = null;

                    // Scan column by column for the first free cell that fits the widget's span
                    for (int x = 0; x < cellContainer.occupied[0].length; ++x) {
                        // Candidates are Point(y, x), so the point's x carries the first index of
                        // occupied and its y the second, and that is how isAreaOccupied and the
                        // saved position receive them; an empty occupied array throws into the
                        // catch.
                        for (int y = 0; y < cellContainer.occupied.length; ++y) {
                            if (!cellContainer.occupied[y][x]) {
                                Point candidate = new Point(y, x);

                                if (!cellContainer.isAreaOccupied(spanX, spanY, candidate)) {
                                    occupiedCell = candidate;
                                    // Leaves the inner loop; the check after it leaves the outer
                                    // loop.
                                    break;
                                }
                            }
                        }

                        if (occupiedCell != null) {
                            break;
                        }
                    }

                    if (occupiedCell != null) {
                        desktopOptions.x = occupiedCell.x;
                        desktopOptions.y = occupiedCell.y;

                        // The item is stored for the current page first, then added to that page's
                        // view.
                        int currentItem = desktop.getCurrentItem();
                        ShortcutContainer container = ShortcutContainer.Desktop;

                        HomeActivity.itemStore.saveItem(desktopOptions, currentItem, container);

                        desktop.addItemToPage(desktopOptions, desktop.getCurrentItem());
                    } else {
                        // No room for the span on the current page, so the user is told to add a
                        // page.
                        AppUtils.showToast(activity, R.string.add_new_page);
                    }
                } else {
                    // Reached when pages is null or the current item lies past its end.
                    AppUtils.showToast(activity, R.string.unable_to_add_widget_to_page);
                }
            } catch (Exception e) {
                AppUtils.showToast(activity, R.string.unable_to_add_widget_to_page);
                e.printStackTrace();
            }
        }
    }

    public void addAction(int i) {
        HomeActivity context = activity;

        // findFreeCell gives one free cell on the current page, or null when there is none;
        // actions take a 1 by 1 span there.
        Point cellCoordinate = context.getDesktop().getCurrentPage().findFreeCell();

        if (cellCoordinate != null) {
            int cellX = cellCoordinate.x;
            int cellY = cellCoordinate.y;

            DesktopOptions desktopOptions = new DesktopOptions();

            DesktopOptions.ShortcutType shortcutType = DesktopOptions.ShortcutType.ACTION;
            desktopOptions.type = shortcutType;
            desktopOptions.spanX = 1;
            desktopOptions.spanY = 1;

            desktopOptions.x = cellX;
            desktopOptions.y = cellY;
            desktopOptions.actionId = i;

            Desktop desktop = context.getDesktop();

            // The action is shown in its cell first, then saved against the current page index.
            desktop.addItemToCell(desktopOptions, cellCoordinate.x, cellCoordinate.y);

            int currentItem = context.getDesktop().getCurrentItem();
            ShortcutContainer container = ShortcutContainer.Desktop;

            HomeActivity.itemStore.saveItem(desktopOptions, currentItem, container);
        } else {
            AppUtils.showToast(context, R.string.add_new_page);
        }
    }

    /**
     * Opens the widget picker: the providers' app labels load off the UI thread behind a progress
     * dialog, then ShowWidgetPickerTask shows them.
     */
    @Override
    public void showWidgetPicker() {
        // Not cancelable, so it stays up until ShowWidgetPickerTask dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.widgets_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Providers are fetched here on the UI thread, and only the label lookups run on the new
        // thread; fresh labels and groups maps each time keep groups from piling up across
        // openings, and side is passed as 0.
        List<AppWidgetProviderInfo> providers = HomeActivity.appWidgetManager.getInstalledProviders();
        new Thread(new LoadWidgetLabelsTask(this, providers, new HashMap(), activity.getPackageManager(),
                new boolean[1], progressDialog, new LinkedHashMap(), 0)).start();
    }

    /**
     * Asks before the current page goes with its items; the desktop removes it on confirming.
     */
    @Override
    public void removePage() {
        // Only the positive button has a callback, which reaches the desktop through
        // DialogButtonListener.
        new MaterialDialog.Builder(activity)
                .title(R.string.desktop_remove_page)
                .content(R.string.desktop_remove_page_confirm)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new DialogButtonListener(this))
                .show();
    }
}
