/*
 * Base activity that picks one of three themes from AppSettings before its views are built, and
 * colours the system bars to match. Mode "0" is light, "1" is dark and any other value is black.
 * Subclasses may use settings after calling super.onCreate. onResume relaunches the activity when
 * the stored mode no longer equals the mode it was created with.
 */
package com.sytenia.s20launcher.activity;

import app.util.AppSettings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sytenia.s20launcher.R;

public abstract class ColorActivity extends AppCompatActivity {
    public AppSettings settings;
    public String initialTheme;

    /**
     * Light mode asks for dark bar icons. API 26 and up also gets dark navigation icons and the
     * given colour. Older levels get the colour scaled to 80% per channel, so white 255 becomes
     * 204. The other modes clear both light-icon flags.
     */
    public final void setSystemBarColor(int toolbarColor) {
        int apiLevel = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(toolbarColor);

        View view = getWindow().getDecorView();
        int navBarFlags = view.getSystemUiVisibility();
        if (settings.getThemeMode().equals("0")) {
            navBarFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (apiLevel >= Build.VERSION_CODES.O) {
                navBarFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().setNavigationBarColor(toolbarColor);
            } else {
                getWindow().setNavigationBarColor(Color.argb(Color.alpha(toolbarColor),
                        Math.max((int)(Color.red(toolbarColor) * 0.8 ), 0),
                        Math.max((int)(Color.green(toolbarColor) * 0.8 ), 0),
                        Math.max((int)(Color.blue(toolbarColor) * 0.8 ), 0)));
            }
        } else {
            navBarFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().setNavigationBarColor(toolbarColor);
            if (apiLevel >= Build.VERSION_CODES.O) {
                navBarFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        view.setSystemUiVisibility(navBarFlags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = AppSettings.getInstance();
        initialTheme = settings.getThemeMode();
        if (settings.getThemeMode().equals("0")) {
            // The theme must be set before super.onCreate so the views are inflated with it.
            setTheme(R.style.AppThemeLight);
            setSystemBarColor(Color.WHITE);
            getWindow().setBackgroundDrawableResource(R.color.background_light);
        } else if (settings.getThemeMode().equals("1")) {
            setTheme(R.style.AppThemeDark);
            setSystemBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        } else {
            setTheme(R.style.AppThemeBlack);
            setSystemBarColor(Color.BLACK);
            getWindow().setBackgroundDrawableResource(R.color.background_black);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!settings.getThemeMode().equals(initialTheme) ) {
            Intent i = new Intent(this, getClass());
            // NEW_TASK with CLEAR_TASK drops the current task and starts a fresh instance of the
            // same class under the new theme.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            overridePendingTransition(0, 0);
            startActivity(i);
        }
    }
}
