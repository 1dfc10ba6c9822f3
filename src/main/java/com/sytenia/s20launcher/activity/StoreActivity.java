/*
 * Shows a fixed catalogue of theme entries in a vertical list through StoreAdapter, and requests
 * native ads when ads are not removed. The themes list is handed to the adapter at creation.
 * loadThemes and insertNativeAds rewrite that list in place and then notify the adapter, so it
 * must be filled before ads are merged in. A package receiver is registered in onCreate and
 * unregistered in onDestroy, and each install or removal broadcast schedules a
 * PackageChangedRunnable on the UI thread.
 */
package com.sytenia.s20launcher.activity;

import utils.PackageChangedRunnable;

import ads.NativeAdListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.AdLoadListener;

import app.adapter.StoreAdapter;

import listeners.BottomNavListener;

import app.model.AppEntry;

public class StoreActivity extends AppCompatActivity {
    /**
     * Typed as Object because after insertNativeAds it holds both AppEntry items and ad objects.
     */
    public final ArrayList<Object> themes = new ArrayList<>();
    public StoreAdapter adapter;

    public int nativeAdIndex;
    /**
     * Raw list of loaded native ads, cleared, with nativeAdIndex reset to 0, before each request;
     * insertNativeAds takes the ads from it in order.
     */
    public final ArrayList nativeAds = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        Window window = getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.setStatusBarColor(Color.WHITE);
        decorView.setSystemUiVisibility(flags);
        RecyclerView recycler = findViewById(R.id.recycler_store_apps);
        BottomNavigationView btmNav = findViewById(R.id.bottomNavigationView);
        adapter = new StoreAdapter(this, themes);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        loadThemes();

        if (!HomeActivity.isAdRemoved){
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.store_ad_id))
                    .forNativeAd(new NativeAdListener(this, 17))
                    .withAdListener(new AdLoadListener(this, 1))
                    .build();

            AdRequest adRequest = new AdRequest.Builder().build();
            nativeAds.clear();
            nativeAdIndex = 0;
            // Asks the ads library for up to three native ads in one request.
            adLoader.loadAds(adRequest, 3);
        }

        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this, 5));
        btmNav.setItemIconTintList(null);
        Menu menu = btmNav.getMenu();
        btmNav.setOnItemSelectedListener(new BottomNavListener(7, this, menu));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them at all.
        filter.addDataScheme("package");
        // Must stay paired with the unregisterReceiver call in onDestroy; the receiver field is
        // already set by its initializer when onCreate runs.
        registerReceiver(packageReceiver, filter);
    }

    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getData() != null) {
                // For the data package:com.theme.blackwhite this yields com.theme.blackwhite.
                String packageName = intent.getData().getSchemeSpecificPart();
                boolean isRemoved  = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction());
                boolean isAdded    = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                // Only the package name is handed on, and the runnable is posted through
                // runOnUiThread.
                Runnable runnable = new PackageChangedRunnable(10, StoreActivity.this, packageName);
                runOnUiThread(runnable);
            }
        }
    };

    public final void loadThemes(){
        // Clearing first keeps repeated calls from stacking duplicates, and the order of these 14
        // entries fixes where ads land.
        themes.clear();
        themes.add(new AppEntry(R.drawable.icon3, R.drawable.pack3, "Galaxy S25 Theme","com.theme.galaxys20"));
        themes.add(new AppEntry(R.drawable.icon_pack29, R.drawable.pack29, "Galaxy Glow Icon Pack","com.sytenia.glow.iconpack"));
        themes.add(new AppEntry(R.drawable.icon_pack24, R.drawable.theme_bg24, "Android 15 Theme","com.theme.style.android13"));
        themes.add(new AppEntry(R.drawable.icon_pack27, R.drawable.theme_bg27, "Win 11 Theme","com.theme.win10theme2020"));
        themes.add(new AppEntry(R.drawable.theme_icon32, R.drawable.theme_bg32, "Black & White Theme","com.theme.blackwhite"));
        themes.add(new AppEntry(R.drawable.theme_icon34, R.drawable.theme_bg34, "Redmi Note 14","com.theme.redmi.note10"));
        themes.add(new AppEntry(R.drawable.theme_icon35, R.drawable.theme_bg35, "OS 18 Dark Theme/Icon Pack","com.theme.os15.darktheme"));
        themes.add(new AppEntry(R.drawable.theme_icon37, R.drawable.theme_bg37, "OS 18 Theme/Icon Pack","com.theme.pack.os16"));
        themes.add(new AppEntry(R.drawable.theme_icon36, R.drawable.theme_bg36, "Neon Theme/Icon Pack","com.neon.theme.icon.pack"));
        themes.add(new AppEntry(R.drawable.theme_icon5, R.drawable.theme_bg5, "Galaxy S25 Dark Theme","com.theme.dark.galaxys22"));
        themes.add(new AppEntry(R.drawable.theme_icon6, R.drawable.theme_bg6, "Galaxy S25 Light Theme","com.theme.light.galaxys22"));
        themes.add(new AppEntry(R.drawable.icon_pack18, R.drawable.pack18, "White Flat Icon Pack","com.theme.white.flaticonpack"));
        themes.add(new AppEntry(R.drawable.theme_icon43, R.drawable.theme_bg43, "Galaxy Note20 Theme/Icon Pack","com.theme.galaxy.note20"));
        themes.add(new AppEntry(R.drawable.theme_icon44, R.drawable.theme_bg44, "Portrait Icon Pack","com.theme.portrait.iconpack"));

        adapter.notifyDataSetChanged();
    }

    // Puts one loaded native ad after every third theme entry
    public final void insertNativeAds(){
        // Counts positions over whatever themes holds, so it expects only the entries from
        // loadThemes. With 14 entries and 3 ads, ads follow entries 3, 6 and 9, and the slot after
        // entry 12 stays empty. With 2 ads, only the first two slots are filled.
        List updatedList = new ArrayList();
        int nativeAdCount = 0;
        for (int i = 0; i < themes.size(); i++) {
            updatedList.add(themes.get(i));
            if ((i + 1) % 3 == 0) {
                if(nativeAdCount < nativeAds.size()){
                    updatedList.add(nativeAds.get(nativeAdCount++));
                }
            }
        }
        // Refills the same list object instead of replacing it, so the adapter sees the merged
        // list.
        themes.clear();
        themes.addAll(updatedList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed(){
        // Closes with a slide-right exit transition instead of the default back behaviour.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(packageReceiver);
    }
}
