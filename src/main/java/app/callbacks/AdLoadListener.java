/*
 * Routes banner and native ad load events by mode. Mode 0 drives the settings screen's banner
 * container, and any other mode counts failed native ads for the store screen. The activity is
 * cast to the screen type that the mode implies, so a mismatched pair fails with a
 * ClassCastException.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sytenia.s20launcher.activity.SettingsActivity;
import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadListener extends AdListener {
    public final int mode;
    public final AppCompatActivity activity;

    public AdLoadListener(AppCompatActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(){
        switch(mode){
            default:
                super.onAdLoaded();
                break;
            // The banner is shown only once it has loaded. Clearing the container first leaves the
            // ad view as its only child.
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                settingsActivity.adContainer.setVisibility(View.VISIBLE);
                settingsActivity.adContainer.removeAllViews();
                settingsActivity.adContainer.addView(settingsActivity.adView);
                break;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error){
        switch (mode){
            default:
                StoreActivity storeActivity = (StoreActivity) activity;
                storeActivity.nativeAdIndex++;
                // Here nativeAdIndex counts failures. Once loaded plus failed reaches 3, the ads
                // are inserted: for example, 2 loaded and 1 failed gives 3.
                if (storeActivity.nativeAds.size() + storeActivity.nativeAdIndex == 3) {
                    storeActivity.insertNativeAds();
                }
                break;
            case 0:
                super.onAdFailedToLoad(error);
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                settingsActivity.adContainer.removeAllViews();
                settingsActivity.adContainer.setVisibility(View.GONE);
                break;
        }
    }
}
