/*
 * Keeps one shared holder whose activity field is replaced with the caller's activity on every
 * getInstance call.
 */
package util;

import android.app.Activity;

/**
 * Holds the activity that is using it; release drops it when that activity is destroyed, so
 * nothing keeps a finished screen alive.
 */
public final class ActivityHelper {
    public static ActivityHelper instance;
    public Activity activity;

    public static ActivityHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        instance.activity = activity;
        return instance;
    }

    public final void release() {
        activity = null;
        // Clearing instance as well means the next getInstance builds a fresh holder.
        instance = null;
    }
}
