/*
 * pageViews holds the desktop pages in order. DesktopAdapter reads it for the count and for page
 * positions. On every notifyDataSetChanged the adapter compares pageViews with its last snapshot:
 * it shifts stored items and the home page for each newly inserted page and saves the page count.
 * Stored items become views through createItemView and are placed with addItemToPage. As a drop
 * target, Desktop gets drops in onDrop, which moves the view to a cell of the current page and
 * saves its position.
 */
package com.sytenia.s20launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import app.callbacks.DesktopPageChangeListener;
import app.items.DesktopCallback;
import app.items.DesktopLongClickListener;
import app.model.DesktopOptions;
import app.util.AppUtils;
import app.util.AppSettings;
import app.util.ShortcutContainer;
import app.work.TaskRunnable;
import listener.DropTargetListener;
import util.DragItem;
import manager.DragManager;
import widgetpicker.EdgeScrollLeftHandler;
import widgetpicker.EdgeScrollRightHandler;

/**
 * The desktop: a pager of CellContainer pages, pk_home_page_nums of them with
 * pk_home_page_rows x pk_home_page_cols cells each, showing the items HomeActivity.itemStore keeps
 * under each page. Items are dragged after a long press and dropped here; a long press on an
 * empty part of a page opens the options panel.
 */
public final class Desktop extends ViewPager implements DesktopCallback, DropTargetListener {

    /** The pages in order; getPages() hands out this same list. */
    public final ArrayList<CellContainer> pageViews = new ArrayList<>();
    public final DesktopAdapter pagerAdapter = new DesktopAdapter(this);
    public PagerIndicator pageIndicator;
    public HomeActivity activity;

    public Desktop(Context context) {
        this(context, null);
    }

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by HomeActivity once its views exist: fills the pages, joins the page indicator, the
     * options panel and the drag edges (views desktop_edge_left / desktop_edge_right, when the
     * layout has them), and shows the home page.
     */
    public void init(HomeActivity activity, PagerIndicator pageIndicator) {
        this.activity = activity;
        this.pageIndicator = pageIndicator;
        // The adapter is set before refreshPages, so the notify inside refreshPages reaches the
        // pager.
        setAdapter(pagerAdapter);
        refreshPages();
        if (pageIndicator != null) pageIndicator.setViewPager(this);
        addOnPageChangeListener(new DesktopPageChangeListener(activity, AppSettings.getInstance()));
        activity.getDesktopOptionView().listener = activity.widgetPlacementHandler;

        ArrayList<DropTargetListener> targets = new ArrayList<>();
        targets.add(this);
        View left = activity.findViewById(R.id.desktop_edge_left);
        View right = activity.findViewById(R.id.desktop_edge_right);
        if (left != null) targets.add(new EdgeScrollLeftHandler(activity, new Handler(Looper.getMainLooper()), left));
        if (right != null) targets.add(new EdgeScrollRightHandler(activity, new Handler(Looper.getMainLooper()), right));
        // The target list is replaced whole on every init, with the desktop first and then
        // whichever edges exist.
        DragManager.getInstance().setTargets(targets.toArray(new DropTargetListener[0]));

        // No animation; ViewPager clamps an index past the last page to the last page.
        setCurrentItem(AppSettings.getInstance().getInt(R.string.pref_homescreen, 0), false);
    }

    public ArrayList<CellContainer> getPages() {
        return pageViews;
    }

    public CellContainer getCurrentPage() {
        // This relies on pageViews never being empty; refreshPages and onDialogConfirmed both keep
        // at least one page.
        return pageViews.get(getCurrentItem());
    }

    /** Rebuilds every page from the settings and the stored items. */
    public void refreshPages() {
        // There is always at least one page, even when the setting holds 0 or a negative number.
        int count = Math.max(1, AppSettings.getInstance().getInt(R.string.pk_home_page_nums, 1));
        pageViews.clear();
        for (int i = 0; i < count; i++) pageViews.add(pagerAdapter.createPage());
        // The snapshot is set to the new pages before the notify, so no page counts as inserted
        // and a rebuild never shifts stored items or the home page.
        pagerAdapter.pages = new ArrayList<>(pageViews);
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < count; i++) {
            // Items that do not fit, or whose app is gone, make addItemToPage return false and are
            // skipped; they stay in itemStore.
            for (DesktopOptions item : HomeActivity.itemStore.getItems(ShortcutContainer.Desktop, i)) {
                addItemToPage(item, i);
            }
        }
        if (pageIndicator != null) pageIndicator.invalidate();
    }

    /**
     * Adds an empty page after the last one and goes there. With showGrid the grids show while
     * the show-grid preference is on (as during a drag).
     */
    public void addPage(boolean showGrid) {
        // The snapshot is not updated here, so the notify treats the new last page as inserted:
        // with 3 pages it calls itemStore.insertPage(3), and a home page of 0 to 2 is left alone.
        pageViews.add(pagerAdapter.createPage());
        pagerAdapter.notifyDataSetChanged();
        if (showGrid && AppSettings.getInstance().getBoolean(R.string.pk_desktop_show_grid, false)) {
            for (CellContainer page : pageViews) page.setHideGrid(false);
        }
        setCurrentItem(pageViews.size() - 1);
        if (pageIndicator != null) pageIndicator.invalidate();
    }

    /** The remove-page dialog was confirmed: the current page goes with its items. */
    public void onDialogConfirmed() {
        // itemStore drops the page's stored items before the view goes, so the indexes of both
        // still agree at that point.
        int index = getCurrentItem();
        HomeActivity.itemStore.removePage(index);
        pageViews.remove(index);
        if (pageViews.isEmpty()) pageViews.add(pagerAdapter.createPage());
        int homescreen = AppSettings.getInstance().getInt(R.string.pref_homescreen, 0);
        // A home page after the removed one moves down by one. The removed page itself stays home,
        // so its successor takes over, unless it was the last page. Example with 4 pages: remove 1
        // and home 3 becomes 2; home 1 stays 1; remove 3 and home 3 becomes 2.
        if (homescreen > index || homescreen >= pageViews.size()) {
            setHomescreen(Math.max(0, homescreen - 1));
        }
        // The snapshot is set before the notify, so a replacement page added for an emptied
        // desktop is not taken as an insertion.
        pagerAdapter.pages = new ArrayList<>(pageViews);
        pagerAdapter.notifyDataSetChanged();
        if (pageIndicator != null) pageIndicator.invalidate();
    }

    public void setHomescreen(int page) {
        AppSettings settings = AppSettings.getInstance();
        // apply updates the preferences in memory at once and writes them to disk in the
        // background, so the next getInt sees the new value.
        settings.prefs.edit().putInt(settings.key(R.string.pref_homescreen), page).apply();
    }

    /** Shows item at cell (x, y) of the current page. */
    public void addItemAt(DesktopOptions item, int x, int y) {
        addItemToCell(item, x, y);
    }

    /** Shows item at cell (x, y) of the current page. */
    public void addItemToCell(DesktopOptions item, int x, int y) {
        // The item's coordinates are overwritten even when the add then fails.
        item.x = x;
        item.y = y;
        addItemToPage(item, getCurrentItem());
    }

    /** Shows item in its cells on page; false when the page does not exist or has no room. */
    public boolean addItemToPage(DesktopOptions item, int page) {
        if (page < 0 || page >= pageViews.size()) return false;
        CellContainer cellContainer = pageViews.get(page);
        // Position and span are checked before a view is built, so no view is created for an item
        // that does not fit.
        if (cellContainer.isAreaOccupied(item.spanX, item.spanY, new Point(item.x, item.y))) return false;
        View view = createItemView(item);
        if (view == null) return false;
        cellContainer.addViewToCell(view, item.x, item.y, item.spanX, item.spanY);
        return true;
    }

    public View createItemView(final DesktopOptions item) {
        if (item.type == DesktopOptions.ShortcutType.WIDGET) {
            // Widget items get a WidgetView, with none of the click or long-press listeners set
            // below.
            return new WidgetView(getContext(), item, this);
        }
        // The parent is passed only for inflating layout params; addViewToCell replaces them with
        // CellContainer.LayoutParams.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_app_cell, this, false);
        view.setTag(item);
        ImageView iconView = view.findViewById(R.id.home_cell_icon);
        TextView labelView = view.findViewById(R.id.home_cell_label);
        int size = AppUtils.dpToPx(AppSettings.getInstance().getIconSize());
        iconView.getLayoutParams().width = size;
        iconView.getLayoutParams().height = size;
        if (item.type == DesktopOptions.ShortcutType.APP) {
            ComponentName component = getComponent(item);
            if (component == null) return null;
            PackageManager pm = getContext().getPackageManager();
            try {
                // A stored label wins; otherwise the activity's own label is loaded, and
                // getActivityInfo throws when the component is no longer installed.
                labelView.setText(item.label != null ? item.label : pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // The app is gone; its item stays stored but is not shown.
                return null;
            }
            // The icon URI uses the current process's user handle, so desktop app items load from
            // this profile, while drawer cells use the item's own user.
            Picasso.get().load(AppGridAdapter.iconUri(component.getPackageName(), component.getClassName(), Process.myUserHandle(), size)).into(iconView);
        } else {
            iconView.setImageResource(DesktopOptionHandler.getIcon(item));
            labelView.setText(DesktopOptionHandler.getLabel(activity, item));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, item);
            }
        });
        view.setOnLongClickListener(new DesktopLongClickListener(view, item, this));
        return view;
    }

    /** "package#class" of an app item. */
    public static ComponentName getComponent(DesktopOptions item) {
        // "a.b#a.b.Main" gives package a.b and class a.b.Main; the limit of 2 keeps any further
        // '#' in the class part.
        if (item.component == null || !item.component.contains("#")) return null;
        String[] parts = item.component.split("#", 2);
        return new ComponentName(parts[0], parts[1]);
    }

    /** An app starts; an action item's action runs. */
    public void onItemClick(View view, DesktopOptions item) {
        if (item.type == DesktopOptions.ShortcutType.APP) {
            activity.launchItem(view, item);
        } else {
            // The action is queued on this view's message queue and does not run inside the click
            // callback.
            post(new TaskRunnable(new DesktopOptionHandler(), activity, item));
        }
    }

    @Override
    public void removeItem(View view) {
        // A view whose parent is not a CellContainer is left where it is.
        if (view.getParent() instanceof CellContainer) {
            ((CellContainer) view.getParent()).removeItemView(view);
        }
    }

    /** Cell of the current page under a screen point, for an item of spanX by spanY centred on it. */
    public Point getCellAt(PointF point, int spanX, int spanY) {
        CellContainer page = getCurrentPage();
        int cellWidth = page.getCellWidth();
        int cellHeight = page.getCellHeight();
        // Before layout the cells have no size; returning null avoids a division by zero.
        if (cellWidth <= 0 || cellHeight <= 0) return null;
        int[] location = new int[2];
        page.getLocationOnScreen(location);
        // The span's centre is shifted back to its top-left cell: point x 500, page at 0, no
        // padding, 216 px cells, spanX 2 gives (500 - 108) / 216 = 1.81, so column 1, and the item
        // covers columns 1 and 2.
        int x = (int) ((point.x - location[0] - page.getPaddingLeft() - (spanX - 1) * cellWidth / 2f) / cellWidth);
        int y = (int) ((point.y - location[1] - page.getPaddingTop() - (spanY - 1) * cellHeight / 2f) / cellHeight);
        // The result is clamped so the whole span stays on the grid: with 5 columns and spanX 2, x
        // is at most 3.
        return new Point(Math.max(0, Math.min(x, page.cellSpanH - spanX)), Math.max(0, Math.min(y, page.cellSpanV - spanY)));
    }

    /** Moves the dragged item to the cell under the drop point when it fits there, and saves it. */
    @Override
    public void onDrop(DragItem dragData, PointF position, DesktopOptions options) {
        CellContainer page = getCurrentPage();
        Point cell = getCellAt(position, options.spanX, options.spanY);
        if (cell == null) return;
        View view = dragData.view;
        // The item's own cells count as free when it moves within its page.
        boolean samePage = view.getParent() == page;
        // The cells are freed only for the test and marked again before the decision, so a
        // rejected drop leaves the map unchanged.
        if (samePage) page.setOccupied(view, false);
        boolean fits = !page.isAreaOccupied(options.spanX, options.spanY, cell);
        if (samePage) page.setOccupied(view, true);
        if (!fits) return;
        // The source removes the view and frees its old cells before the view is placed in its new
        // ones.
        dragData.source.removeItem(view);
        options.x = cell.x;
        options.y = cell.y;
        page.addViewToCell(view, cell.x, cell.y, options.spanX, options.spanY);
        // The item is saved under the page that was current at the drop.
        HomeActivity.itemStore.saveItem(options, getCurrentItem(), ShortcutContainer.Desktop);
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public void onDragEnd() {
        // The grids are hidden on every page, including those shown by addPage.
        for (CellContainer page : pageViews) page.setHideGrid(true);
    }

    @Override
    public void onDragEnter(DragItem dragData) {
        if (AppSettings.getInstance().getBoolean(R.string.pk_desktop_show_grid, false)) {
            for (CellContainer page : pageViews) page.setHideGrid(false);
        }
    }

    @Override
    public void onDragExit() {
    }

    @Override
    public void onDragMove(PointF pointF) {
    }

    @Override
    public void startScroll() {
    }

    @Override
    public View getView() {
        return this;
    }

    /** While a drag runs, its touches go to DragManager instead of the pages. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (DragManager.getInstance().isDragging()) {
            // The event taken from the child is not handed to onTouchEvent: a drop without a move
            // would be lost.
            onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DragManager dragManager = DragManager.getInstance();
        if (!dragManager.isDragging()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragManager.onMove(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                dragManager.onDrop(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
                dragManager.endDrag();
                break;
        }
        // During a drag every event is consumed; actions other than move, up and cancel are
        // ignored.
        return true;
    }

    /**
     * The pages of the desktop. A page that others put into pageViews (EdgeScrollLeftHandler puts
     * one in front) moves the stored items of the pages from there on, and the home page, one page
     * on; the page count is kept in pk_home_page_nums.
     */
    public static final class DesktopAdapter extends PagerAdapter {

        public final Desktop desktop;
        /** The pages as last notified. */
        public ArrayList<CellContainer> pages = new ArrayList<>();

        public DesktopAdapter(Desktop desktop) {
            this.desktop = desktop;
        }

        /**
         * Columns and rows are read for every new page, so a changed grid size applies from the
         * next refreshPages on.
         */
        public CellContainer createPage() {
            CellContainer page = new CellContainer(desktop.getContext(),
                    AppSettings.getInstance().getInt(R.string.pk_home_page_cols, 5),
                    AppSettings.getInstance().getInt(R.string.pk_home_page_rows, 5));
            page.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    desktop.activity.getDesktopOptionView().show();
                    return true;
                }
            });
            return page;
        }

        @Override
        public void notifyDataSetChanged() {
            ArrayList<CellContainer> pageViews = desktop.pageViews;
            for (int i = 0; i < pageViews.size(); i++) {
                // contains compares page references, so only CellContainer objects missing from
                // the snapshot count as inserted.
                if (!pages.contains(pageViews.get(i))) {
                    HomeActivity.itemStore.insertPage(i);
                    int homescreen = AppSettings.getInstance().getInt(R.string.pref_homescreen, 0);
                    // The home page is read again for each inserted page, so several insertions
                    // stack: home 2 with a page inserted at 0 becomes 3, while a page inserted at
                    // 3 leaves it at 2.
                    if (homescreen >= i) desktop.setHomescreen(homescreen + 1);
                }
            }
            pages = new ArrayList<>(pageViews);
            AppSettings settings = AppSettings.getInstance();
            // The page count is saved on every notify, whatever caused the change.
            settings.prefs.edit().putInt(settings.key(R.string.pk_home_page_nums), pageViews.size()).apply();
            // The base notify runs last, so when the pager asks getItemPosition the snapshot and
            // pageViews already agree.
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return desktop.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CellContainer page = desktop.pageViews.get(position);
            // A page that is instantiated again may still be attached to a container, and addView
            // would throw for an attached view.
            if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = desktop.pageViews.indexOf(object);
            // POSITION_NONE makes the pager destroy pages that left pageViews; the others report
            // their new index, so pages moved by an insertion end up in their new places.
            return index == -1 ? POSITION_NONE : index;
        }
    }
}
