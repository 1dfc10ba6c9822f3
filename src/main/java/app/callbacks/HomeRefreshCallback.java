/*
 * Refreshes the home screen's dock items and desktop pages when a refresh is signalled, skipping
 * either part the activity has not created.
 */
package app.callbacks;

import app.listeners.RefreshListener;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class HomeRefreshCallback implements RefreshListener {
    public final HomeActivity activity;

    public HomeRefreshCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if(activity.getDock()!=null){
            activity.getDock().refreshItems();
        }
        if(activity.getDesktop()!=null){
            activity.getDesktop().refreshPages();
        }
    }
}
