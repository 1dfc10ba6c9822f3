/*
 * Switch listener that relabels the switch and stores the show-minibar setting. When a home
 * activity exists, it also closes that activity's drawer, then locks the drawer closed for off or
 * unlocks it for on.
 */
package com.sytenia.s20launcher.activity;

import app.util.AppSettings;

import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytenia.s20launcher.R;

public final class MinibarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        compoundButton.setText(checked ? R.string.suggestion_on : R.string.suggestion_off);
        AppSettings.getInstance().putBoolean(R.string.show_minibar_key, checked);

        HomeActivity home = HomeActivity.instance;
        // The setting is saved even when no home activity is alive.
        if (home != null) {
            home.closeDrawer();
            HomeActivity.instance.viewHolder.drawerLayout.setDrawerLockMode(checked ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
