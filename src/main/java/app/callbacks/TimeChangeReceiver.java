/*
 * Clears the home screen's search text whenever the clock ticks, the time zone changes or the time
 * is set.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class TimeChangeReceiver extends BroadcastReceiver {
    public final HomeActivity activity;

    public TimeChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other broadcast is ignored. Because ACTION_TIME_TICK arrives each minute, the text
        // is cleared at least once a minute while the receiver is registered.
        if (!action.equals(Intent.ACTION_TIME_TICK) &&
                !intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) &&
                !intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            return;
        }
        activity.clearSearchText();
    }
}
