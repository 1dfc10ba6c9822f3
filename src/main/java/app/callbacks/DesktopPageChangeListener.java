/*
 * Reacts to desktop page selection by posting an update to the desktop option view. The update
 * says whether the newly selected page is the configured home page. Only onPageSelected does work;
 * the scroll callbacks are ignored.
 */
package app.callbacks;

import app.views.DesktopOptionUpdate;

import app.items.AppIconItem;

import app.util.AppSettings;

import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

public final class DesktopPageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;
    public final AppSettings settings;

    public DesktopPageChangeListener(HomeActivity activity, AppSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        DesktopOptionView options = activity.getDesktopOptionView();
        SharedPreferences[] empty = new SharedPreferences[0];
        // The empty array fills the trailing varargs. The stored home page index defaults to 0, so
        // with no setting saved, page 0 counts as home.
        int seldesktop = settings.getInt(R.string.pref_homescreen, 0, empty);
        boolean homescreen = (seldesktop == position);
        // The update is posted only when a first adapter exists and holds items. Posting runs it
        // later on the view's thread rather than inside the pager callback.
        if(options.adapters.length != 0) {
            FastItemAdapter<AppIconItem> adapter = options.adapters[0];
            int count = adapter.getAdapterItemCount();
            if (count != 0) {
                options.post(new DesktopOptionUpdate(options, homescreen));
            }
        }
    }
}
