/*
 * Launches an app from the home screen in two steps. A mode 0 task, built with the tapped view,
 * turns that view into reveal animation options and hands a mode 1 task to the activity's
 * executor. The mode 1 task starts the app's main activity. Both modes share the app list, index,
 * item and LauncherApps passed through.
 */
package app.callbacks;

import app.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.view.View;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.HomeActivity.ToastRunnable;

import java.util.List;

import app.model.AppItem;

public final class HomeAppLaunchTask implements Runnable {
    public final Context context;
    public final HomeActivity activity;
    public final int position;
    public final AppItem item;
    public final LauncherApps launcherApps;
    public final List apps;
    public final Object extra;
    public final int mode;

    public HomeAppLaunchTask(HomeActivity activity, int position, View view, LauncherApps launcherApps, List list, AppItem appItem, Context context) {
        // Constructor for the first step; the view is kept in extra so the options can be built
        // from it.
        mode = 0;
        this.activity = activity;
        this.position = position;
        this.extra = view;
        this.launcherApps = launcherApps;
        this.apps = list;
        this.item = appItem;
        this.context = context;
    }

    public HomeAppLaunchTask(HomeActivity homeActivity, LauncherApps launcherApps, List list, int index, AppItem appItem, Bundle bundle, Context context) {
        mode = 1;
        this.activity = homeActivity;
        this.launcherApps = launcherApps;
        this.apps = list;
        this.position = index;
        this.item = appItem;
        this.extra = bundle;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 takes this default branch.
            default:
                // An index of -1 means the app is not in the list, so a toast is shown instead of
                // a launch.
                if (position != -1) {
                    // The reveal options are built here, before the hand-off, because they need
                    // the view; the launch itself runs on the executor.
                    Bundle b = HomeActivity.makeRevealOptions((View) extra);
                    HomeAppLaunchTask cb = new HomeAppLaunchTask(activity, launcherApps, apps, position, item, b, context);
                    activity.executor.execute(cb);
                } else {
                    AppUtils.showToast(context, R.string.app_not_present);
                }
                break;
            case 1:
                try {
                    // apps must hold LauncherActivityInfo entries and position must be in range. A
                    // bad index or any launch failure lands in the catch.
                    ComponentName componentName = ((LauncherActivityInfo) apps.get(position)).getComponentName();
                    // Starts the activity in the user profile that item belongs to.
                    launcherApps.startMainActivity(componentName, item.user.getUserHandle(), null, (Bundle) extra);
                } catch (Exception ex) {
                    // The toast is posted to the UI thread because, when started from the first
                    // step, this branch runs on the executor.
                    activity.runOnUiThread(new ToastRunnable(context));
                }
                break;
        }
    }
}
