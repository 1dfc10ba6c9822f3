/*
 * Builds the desktop options panel as a dimmed full-size overlay with two centered horizontal rows
 * of tiles pinned to the bottom, and sends every tile tap through onOption. The panel starts
 * hidden. show() makes it visible and posts updates for the home and lock tiles, which
 * updateHomeButton and updateLockButton apply by replacing tiles at fixed positions. Options that
 * leave the panel go to the DesktopOptionListener (remove page, widgets, actions) or straight to
 * HomeActivity (wallpapers, settings). The view's context must be a HomeActivity, because show and
 * onOption cast it.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.SettingsActivity;

import app.items.AppIconItem;
import app.items.TextIconItem;
import app.util.AppUtils;
import app.util.AppSettings;
import app.views.DesktopOptionUpdate;
import app.work.TaskRunnable;

/**
 * The desktop's options panel, opened by a long press on an empty part of a page. adapters[0]
 * holds the page options (home page marker, lock, remove page), adapters[1] the rest (wallpapers,
 * widgets, actions, settings). A tap outside the rows closes it.
 */
public final class DesktopOptionView extends FrameLayout {

    /** What the panel asks of the home screen (WidgetPlacementHandler). */
    public interface DesktopOptionListener {

        /** Places a new item running action id on the current page. */
        void addAction(int action);

        /** Lets the user pick a widget for the current page. */
        void showWidgetPicker();

        /** Asks before the current page and its items go (then Desktop.onDialogConfirmed). */
        void removePage();
    }

    /**
     * Option ids passed to makeItem and switched on in onOption. They are tile identities, not
     * adapter positions: HOME and LOCK sit at positions 0 and 1 of adapters[0] only because the
     * constructor adds them in that order.
     */
    public static final int HOME = 0, LOCK = 1, REMOVE_PAGE = 2, WALLPAPERS = 3, WIDGETS = 4, ACTIONS = 5, SETTINGS = 6;

    /** The actions that can be placed from the panel, with their text and icon. */
    public static final int[][] ACTION_ITEMS = {{8, R.string.action_internet, R.drawable.ic_dock_internet}};

    /**
     * A generic array cannot be created directly, hence the raw array and the suppressed warning.
     * Index 0 is the top row and index 1 the bottom row, because the constructor adds their
     * RecyclerViews in that order.
     */
    @SuppressWarnings("unchecked")
    public final FastItemAdapter<AppIconItem>[] adapters = new FastItemAdapter[]{new FastItemAdapter<AppIconItem>(), new FastItemAdapter<AppIconItem>()};
    /**
     * Must be set before the remove page, widgets or actions tiles are used, since onOption and
     * showActionPicker call it directly.
     */
    public DesktopOptionListener listener;

    public DesktopOptionView(Context context) {
        this(context, null);
    }

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden until show(); isShowing() reads this visibility.
        setVisibility(GONE);
        // A translucent black scrim, alpha 110 of 255, over the desktop behind the panel.
        setBackgroundColor(Color.argb(110, 0, 0, 0));
        // Taps that land on the scrim outside the rows reach this listener and close the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(0, 0, 0, AppUtils.dpToPx(24));
        // Makes one horizontally scrolling RecyclerView per adapter, each only as wide as its
        // tiles and centered, stacked top to bottom in adapter order.
        for (FastItemAdapter<AppIconItem> adapter : adapters) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            rows.addView(recyclerView, lp);
        }
        // The rows sit at the bottom center with 24 dp of padding below them; the rest of the
        // frame is scrim.
        addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The tiles start in their off state (outlined home, open lock), and show() corrects them
        // for the current page.
        adapters[0].add(makeItem(HOME, R.drawable.desktop_home_outline, R.string.desktop_home_page));
        adapters[0].add(makeItem(LOCK, R.drawable.desktop_lock_open, R.string.desktop_lock));
        adapters[0].add(makeItem(REMOVE_PAGE, R.drawable.desktop_remove_page, R.string.desktop_remove_page));
        adapters[1].add(makeItem(WALLPAPERS, R.drawable.minibar_wallpapers, R.string.minibar_wallpapers));
        adapters[1].add(makeItem(WIDGETS, R.drawable.desktop_widgets, R.string.desktop_widgets));
        adapters[1].add(makeItem(ACTIONS, R.drawable.desktop_actions, R.string.desktop_actions));
        adapters[1].add(makeItem(SETTINGS, R.drawable.minibar_settings, R.string.menu_settings));
    }

    /**
     * Builds one tile 84 dp wide, with the icon above white centered text. The final option is
     * captured, so the tile's click calls onOption with it. Changing a tile means building a new
     * one here.
     */
    public AppIconItem makeItem(final int option, int iconRes, int titleRes) {
        AppIconItem item = new AppIconItem(getContext(), iconRes, titleRes, true);
        item.iconGravity = Gravity.TOP;
        item.textGravity = Gravity.CENTER;
        item.textColor = Color.WHITE;
        item.itemWidth = AppUtils.dpToPx(84);
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOption(option);
            }
        };
        return item;
    }

    /** Opens the panel with the current page's home marker and the lock state. */
    public void show() {
        HomeActivity activity = (HomeActivity) getContext();
        setVisibility(VISIBLE);
        // Compares the stored home page index (0 when never set) with the pager's current page, so
        // page 2 gets the filled home icon only when the preference is 2.
        int homescreen = AppSettings.getInstance().getInt(R.string.pref_homescreen, 0);
        // Posted rather than run now, so these updates run from the view's message queue after the
        // panel is made visible. TaskRunnable type 6 is the same task onOption posts after
        // toggling the lock.
        post(new DesktopOptionUpdate(this, homescreen == activity.getDesktop().getCurrentItem()));
        post(new TaskRunnable(6, activity, AppSettings.getInstance()));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void updateHomeButton(boolean homescreen) {
        // Overwrites position 0 of the top row, where the constructor put the HOME tile, with a
        // fresh tile that has either the filled or the outlined icon.
        adapters[0].set(0, makeItem(HOME, homescreen ? R.drawable.desktop_home : R.drawable.desktop_home_outline, R.string.desktop_home_page));
    }

    public void updateLockButton(boolean locked) {
        // Position 1 holds the LOCK tile. Both the icon and the text flip, so a locked desktop
        // shows the unlock text.
        adapters[0].set(1, makeItem(LOCK, locked ? R.drawable.desktop_lock : R.drawable.desktop_lock_open,
                locked ? R.string.desktop_unlock : R.string.desktop_lock));
    }

    public void onOption(int option) {
        HomeActivity activity = (HomeActivity) getContext();
        AppSettings settings = AppSettings.getInstance();
        // HOME and LOCK leave the panel open so the changed tile can be seen. Every other option
        // hides the panel first, so it does not cover what comes next.
        switch (option) {
            case HOME:
                // Makes the page now on screen the home page and fills the tile at once, without
                // waiting for a posted update.
                activity.getDesktop().setHomescreen(activity.getDesktop().getCurrentItem());
                updateHomeButton(true);
                break;
            case LOCK:
                // Stores the opposite of isEnabled(), the same lock flag DragManager reads, then
                // posts the same TaskRunnable that show() posts.
                settings.putBoolean(R.string.pk_desktop_lock, !settings.isEnabled());
                post(new TaskRunnable(6, activity, settings));
                break;
            case REMOVE_PAGE:
                hide();
                listener.removePage();
                break;
            case WALLPAPERS:
                hide();
                // Wallpapers open through showAdThen with this key, not through a direct
                // startActivity as settings do.
                activity.showAdThen("open_wallpapers_activity");
                break;
            case WIDGETS:
                hide();
                listener.showWidgetPicker();
                break;
            case ACTIONS:
                hide();
                showActionPicker(activity);
                break;
            case SETTINGS:
                hide();
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
        }
    }

    /** Lists the placeable actions; the chosen one goes on the current page. */
    public void showActionPicker(HomeActivity activity) {
        // Built fresh from ACTION_ITEMS on each call, so row positions equal ACTION_ITEMS indexes.
        FastItemAdapter<TextIconItem> actions = new FastItemAdapter<>();
        for (int[] action : ACTION_ITEMS) actions.add(new TextIconItem(action[1], action[2]));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(actions);
        // Created before the click listener is attached, so the listener can dismiss it.
        final AlertDialog dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.alertDialogMed))
                .setTitle(R.string.desktop_actions)
                .setView(recyclerView)
                .create();
        actions.withOnClickListener(new com.mikepenz.fastadapter.listeners.OnClickListener<TextIconItem>() {
            @Override
            public boolean onClick(View v, IAdapter<TextIconItem> adapter, TextIconItem item, int position) {
                dialog.dismiss();
                // The position indexes ACTION_ITEMS directly, so tapping row 0 calls addAction(8).
                // Returning true marks the click as handled.
                listener.addAction(ACTION_ITEMS[position][0]);
                return true;
            }
        });
        dialog.show();
    }
}
