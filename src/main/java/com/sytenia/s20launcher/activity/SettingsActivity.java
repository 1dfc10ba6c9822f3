/*
 * Hosts the settings screen: it applies the saved language to the activity's resources, styles the
 * toolbar from the theme mode, and places SettingsFragment in the settings container. It also
 * reserves and loads a banner ad unless ads are removed. Preference clicks that name a fragment
 * come back through onPreferenceStartFragment, which swaps that fragment into the same container.
 * Request codes 17 and 18, from returned activities and from permission prompts, are answered with
 * dialogs or a toast.
 */
package com.sytenia.s20launcher.activity;

import app.util.AppUtils;
import utils.PermissionDeniedCallback;
import utils.PermissionGrantedCallback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenia.s20launcher.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import app.callbacks.AdLoadListener;

import app.items.DialogUtils;

import app.filebrowser.SettingsFragment;

import localization.LocaleUtils;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.content.ContextCompat;

public class SettingsActivity extends ColorActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Alias of this activity, assigned in onCreate and used by the dialogs and callbacks below.
     */
    public SettingsActivity activity;
    public Toolbar toolbar;
    public AdSize adSize;
    /**
     * Stays null when ads are removed, which the lifecycle methods check before forwarding to it.
     */
    public AdView adView;
    public LinearLayout adContainer;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View decorView = getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        // An empty preference, or one that LocaleUtils cannot turn into a Locale, falls back to
        // the system locale.
        String languagePref = settings.getString(R.string.key_languages, "");
        Locale locale = LocaleUtils.fromTag(languagePref);
        if (locale == null || languagePref.isEmpty()) {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        // Updated before setContentView so that the layout and the toolbar title set below resolve
        // strings in the chosen locale.
        Configuration config = getResources().getConfiguration();
        config.locale = locale != null ? locale : Resources.getSystem().getConfiguration().locale;
        getResources().updateConfiguration(config, null);
        Locale.setDefault(locale);
        setContentView(R.layout.settings_activity);
        activity    = SettingsActivity.this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this, 4));
        // Mode "0" gives a white bar with a black title and ic_arrow_back_new; "1" gives the theme
        // blue bar; any other value gives a black bar, and both non-"0" cases use white text and
        // ic_arrow_back1.
        if (settings.getThemeMode().equals("0")){
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_arrow_back_new, null));
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);
        }
        else if (settings.getThemeMode().equals("1")){
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_arrow_back1, null));
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_theme_blue));
            toolbar.setTitleTextColor(Color.WHITE);
        }else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_arrow_back1, null));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE);
        }
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }

        adContainer = findViewById(R.id.ad_container);
        if (!HomeActivity.isAdRemoved){
            // The container's height is fixed from the adaptive ad size, converted from dp to
            // pixels, before any ad arrives; this method never adds the AdView to the container.
            adSize = AppUtils.getAdSize(activity, adContainer);
            adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.settings_ad_id));
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdLoadListener(this, 0));
        }else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView is null when ads were removed, so each lifecycle forward is guarded.
        if (adView != null){
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null){
            adView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null){
            adView.resume();
        }
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // A preference without a fragment class name is ignored, but the method still returns
        // true, which tells the preference library the click was handled.
        String fragmentClassName = preference.getFragment();
        if (fragmentClassName != null) {
            // Built from the class name with the preference's extras as arguments, then pushed on
            // the back stack so Back returns to the previous screen; commitAllowingStateLoss lets
            // the swap go through even after state was saved.
            final Fragment fragment = Fragment.instantiate(SettingsActivity.this, fragmentClassName, preference.getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment).addToBackStack(fragment.getTag()).commitAllowingStateLoss();
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when a screen launched with code 18 or 17 returns, and checks the permission again
        // instead of reading resultCode. If granted, it shows the matching dialog, whose callback
        // opens app settings for 18 or requests the permission for 17. Otherwise it shows a toast,
        // and other codes are ignored.
        if (requestCode == 18) {
            if (AppUtils.hasPermission(activity, -1)) {
                DialogUtils.show(activity, activity.getString(R.string.msg_whats_app_restored_title), activity.getString(R.string.msg_whats_app_restored_des), (MaterialDialog dialog, DialogAction which)-> AppUtils.openAppSettings(activity));
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.msg_oops_something_went_wrong));
            }
        } else if (requestCode == 17) {
            if (AppUtils.hasPermission(activity, -1)) {
                DialogUtils.show(activity, activity.getString(R.string.msg_storage_permission_title), activity.getString(R.string.msg_storage_permission_des), (MaterialDialog dialog, DialogAction which) -> AppUtils.requestPermission(activity));
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.msg_oops_something_went_wrong));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final SettingsActivity activity = this.activity;
        // An empty grantResults, as Android delivers when the prompt is interrupted, shows
        // nothing; only the first result is checked, and a denial also shows nothing.
        if (grantResults.length > 0) {
            if (requestCode == 17) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the same title and message as this code's branch in onActivityResult,
                    // but passes a callback object instead of a lambda.
                    DialogUtils.show(activity, activity.getString(R.string.msg_storage_permission_title), activity.getString(R.string.msg_storage_permission_des), new PermissionGrantedCallback(activity));
                }
            } else if (requestCode == 18) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.show(activity, activity.getString(R.string.msg_whats_app_restored_title), activity.getString(R.string.msg_whats_app_restored_des), new PermissionDeniedCallback(activity));
                }
            }
        }
    }
}
