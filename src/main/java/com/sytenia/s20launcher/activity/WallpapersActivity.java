/*
 * Shows wallpapers from WallpaperAdapter in a two-column grid under a white light status bar, with
 * an adaptive banner ad beneath unless ads are removed. The banner's container is sized up front,
 * but the AdView is only attached to it once an ad loads, and the container is hidden again on
 * failure. The AdView exists only when ads are on, and pause, resume and destroy are forwarded to
 * it then. Both Back and the back button close the screen with the same slide transition.
 */
package com.sytenia.s20launcher.activity;

import app.util.AppUtils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.adapter.WallpaperAdapter;

import app.decoration.GridSpacingDecoration;

public class WallpapersActivity extends Activity {

    public AdView adView;

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set here and in onAttachedToWindow to follow whether the window is attached; the field
        // starts as true.
        attached = false;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpapers_activity);
        Window window = getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // ORs the light-status-bar flag into the existing flags, so the icons draw dark on the
        // white bar without clearing other flags.
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.setStatusBarColor(Color.WHITE);
        decorView.setSystemUiVisibility(flags);

        LinearLayout adContainer = findViewById(R.id.ad_container);
        if (!HomeActivity.isAdRemoved){
            AdSize adSize = AppUtils.getAdSize(this, adContainer);
            adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.theme_wallpaper_ad_id));
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    // Removing first keeps addView from throwing when a later load fires this
                    // again with adView already inside the container.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        }else {
            adContainer.setVisibility(View.GONE);
        }

        RecyclerView recycler = findViewById(R.id.recycler_themes);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new GridSpacingDecoration(this));
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        WallpaperAdapter adapter = new WallpaperAdapter(WallpapersActivity.this);
        recycler.setItemAnimator(null);
        recycler.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    public boolean attached = true;

    @Override
    public final void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null when ads were removed, so each forward to the ad is guarded.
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

}
