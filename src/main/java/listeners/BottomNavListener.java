/*
 * Handles taps in the store's bottom navigation bar.
 */
package listeners;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.sytenia.s20launcher.activity.WallpapersActivity;

/**
 * The store's bottom navigation (menu store_nav): Themes is the store itself, Wallpapers opens
 * WallpapersActivity and leaves Themes selected for the way back.
 */
public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
    public final int mode;
    public final StoreActivity activity;
    public final Menu menu;

    public BottomNavListener(int mode, StoreActivity activity, Menu menu) {
        this.mode = mode;
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false keeps the bar from selecting Wallpapers, so Themes is still highlighted
        // when the user comes back. The new activity slides up while the store stays still.
        if (item.getItemId() == R.id.nav_wallpapers) {
            activity.startActivity(new Intent(activity, WallpapersActivity.class));
            activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
            return false;
        }
        // Returns true to select Themes. Any other item id is refused and stays unselected.
        return item.getItemId() == R.id.nav_themes;
    }
}
