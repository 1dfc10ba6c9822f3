/*
 * Runs one piece of home screen startup work chosen by action. Action 0 starts the shared widget
 * host listening, and any other value initializes the mobile ads library.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.MobileAds;

public final class HomeStartupTask implements Runnable {
    public final int action;
    public final HomeActivity activity;

    public HomeStartupTask(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action){
            case 0:
                try {
                    HomeActivity.appWidgetHost.startListening();
                } catch (Exception ex) {
                    activity.startWidgetHost();
                }
                break;
            default:
                MobileAds.initialize(activity);
                break;
        }
    }
}
