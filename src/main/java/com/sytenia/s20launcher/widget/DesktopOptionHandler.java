/*
 * Maps an action item's actionId to what it runs, the icon it shows and the label it shows;
 * Desktop uses getIcon and getLabel for every item that is neither an app nor a widget. Any id
 * other than 8 and 10 does nothing in handle, but still gets the browser icon and label.
 */
package com.sytenia.s20launcher.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import app.model.DesktopOptions;
import app.util.AppUtils;

/**
 * Runs action items. Action 8 opens the web browser (the dock's stand-in when Chrome is
 * missing); action 10 is a folder shortcut that opens the file browser on its path.
 */
public final class DesktopOptionHandler {

    public static final int ACTION_BROWSER = 8;
    public static final int ACTION_FOLDER = 10;

    public static void handle(Activity activity, DesktopOptions item) {
        switch (item.actionId) {
            case ACTION_BROWSER:
                // The selector intent opens the browser app the system picks for
                // CATEGORY_APP_BROWSER; NEW_TASK starts it in its own task.
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no browser is installed the user sees a toast instead of a crash.
                    AppUtils.showToast(activity, R.string.app_not_present);
                }
                break;
            case ACTION_FOLDER:
                ((HomeActivity) activity).openFileBrowser(item.label, item.data);
                break;
        }
    }

    /** The icon an action item shows. */
    public static int getIcon(DesktopOptions item) {
        return item.actionId == ACTION_FOLDER ? R.drawable.drawer_folder : R.drawable.ic_dock_internet;
    }

    /** The label an action item shows: its own, else the action's name. */
    public static String getLabel(Activity activity, DesktopOptions item) {
        if (item.label != null) return item.label;
        return activity.getString(item.actionId == ACTION_FOLDER ? R.string.minibar_files : R.string.action_internet);
    }
}
