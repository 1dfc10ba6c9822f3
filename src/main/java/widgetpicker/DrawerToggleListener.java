/*
 * Handles drawer changes reported as two flags, opening and starting. As the drawer opens, it
 * fades the page indicator in and the desktop out and hides the minibar, dock and search bar; as
 * it closes, it does the reverse. After a close it can also put the drawer back at its first
 * position.
 */
package widgetpicker;

import androidx.viewpager.widget.ViewPager;

import callback.ValueChangeListener;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.PagerIndicator;

import app.util.AppSettings;
import app.util.AppUtils;

public final class DrawerToggleListener implements ValueChangeListener<Boolean, Boolean> {

    public final HomeActivity activity;
    public final PagerIndicator indicator;

    public DrawerToggleListener(HomeActivity homeActivity, PagerIndicator pagerIndicator) {
        this.activity = homeActivity;
        this.indicator = pagerIndicator;
    }

    public final void onValueChanged(Boolean opening, Boolean starting) {
        HomeActivity homeActivity = this.activity;
        // Opening and starting: the swap waits 100 ms, posted on the drawer view; opening and not
        // starting does nothing.
        if (opening.booleanValue()) {
            if (starting.booleanValue()) {
                homeActivity.getAppDrawer().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppUtils.showView(200L, indicator);
                        AppUtils.hideView(200L, activity.getDesktop());
                        activity.animateMinibar(false);
                        activity.animateDock(false);
                        activity.animateSearchBar(false);
                    }
                }, 100);
            }
        } else if (starting.booleanValue()) {
            // Closing and starting: the reverse swap runs at once, with the same 200 ms fades.
            AppUtils.hideView(200L, indicator);
            AppUtils.showView(200L, homeActivity.getDesktop());
            homeActivity.animateMinibar(true);
            homeActivity.animateDock(true);
            homeActivity.animateSearchBar(true);
        } else {
            // Closing and not starting: the drawer jumps back only when remembering the position
            // is turned off (it defaults to on); mode 1 scrolls its list to the top, and every
            // other mode snaps the pager to page 0 without animation.
            boolean enabled = AppSettings.getInstance().getBoolean(R.string.pk_drawer_remember_position, true);
            if (!enabled) {
                // Reset the drawer back to its first page / top position
                AppDrawerController appDrawer = homeActivity.getAppDrawer();
                if (appDrawer.mode != 1) {
                    ViewPager viewPager = appDrawer.pager;
                    viewPager.setCurrentItem(0, false);
                } else {
                    appDrawer.listView.recyclerView.scrollToPosition(0);
                }
            }
        }
    }
}
