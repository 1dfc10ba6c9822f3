/*
 * A click listener whose behaviour is chosen by an integer type fixed at construction. Types 4 and
 * 5 call the activity's own onBackPressed, and any other type does nothing on a click.
 */
package com.sytenia.s20launcher.activity;

import android.app.Activity;
import android.view.View;

/**
 * Back buttons: 4 is SettingsActivity's toolbar navigation, 5 StoreActivity's back button. Both
 * act as the activity's own back press.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int type;

    public BackClickListener(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 4:
            case 5:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }
}
