/*
 * Application object that tracks the foreground activity and drives one app-open ad through a
 * shared AdState. onCreate sets up settings, Picasso and the lifecycle observers, and restores the
 * ad counter. onActivityStarted records the activity used as context. loadAppOpenAd, called from
 * screens such as FullScreenImageActivity, starts a load limited by a one-hour window and a count
 * of two. onMoveToForeground shows a loaded ad when the whole process returns to the foreground.
 * The window start is kept in preferences as setTime, and the count is kept in
 * HomeActivity.adShownCount with a copy in preferences.
 */
package com.sytenia.s20launcher;

import app.util.AppUtils;
import app.util.PrefUtils;
import app.util.AppSettings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.icon.AppIconRequestHandler;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.squareup.picasso.Picasso;

import listener.CallbackHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ads.AdLoadCallback;
import ads.AdShowCallback;
import ads.AdState;

/**
 * Registered in onCreate both as activity lifecycle callbacks and as a process lifecycle observer,
 * so it sees single activity starts as well as whole-app foreground events.
 */
public class AppObject extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Last activity started while no ad was showing, used as the context for loading and showing
     * ads; it stays null until the first activity starts.
     */
    public Activity currentActivity;
    public static AppObject instance;
    /**
     * Shared ad state, read and written here, by FullScreenImageActivity and by the load and show
     * callbacks.
     */
    public AdState adState;
    /** Set by HomeActivity.handlePurchase together with HomeActivity.isAdRemoved. */
    public final PurchaseState purchase = new PurchaseState();

    /**
     * The result of the ad-removal purchase.
     */
    public static final class PurchaseState {
        public boolean premium;
    }

    /**
     * Example: the window started 30 minutes ago and one load was counted, so 30 < 60 and 1 < 2
     * allow a load and the count becomes 2, which refuses further calls inside the window. If the
     * window is 90 minutes old instead, the count resets to 0, setTime becomes now, and 90 > 60
     * allows the load.
     */
    public final void loadAppOpenAd() {
        String setTime = PrefUtils.getSetTime(this);
        // Measured from the stored start before any reset below, so this call still sees the
        // expired age after the reset.
        long loadDuration = (AppUtils.minutesSince(setTime));
        if (PrefUtils.getSetTime(this).isEmpty() || loadDuration > 60) {
            // reset the count and store the current time
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            setTime = sdf.format(calendar.getTime());
            SharedPreferences.Editor myEdit = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext())
                    .edit();
            myEdit.putString("setTime", setTime);
            myEdit.apply();

            HomeActivity.adShownCount = 0;
            PrefUtils.saveAdShownCount(this, HomeActivity.adShownCount);
        }
        if ((loadDuration < 60 && HomeActivity.adShownCount < 2) || loadDuration > 60) { // if the timer expired or fewer than two ads were shown
            AdState adState = this.adState;
            Activity activity = this.currentActivity;
            // Also requires that no load is in flight, and that there is either no ad or one that
            // wasLoadedWithinHours(4, ...) no longer accepts. The counter therefore counts started
            // loads, not shown ads.
            if (!adState.loading && (adState.ad == null || !AppUtils.wasLoadedWithinHours(4, adState.loadTime))) {
                HomeActivity.adShownCount = HomeActivity.adShownCount + 1;
                PrefUtils.saveAdShownCount(activity, HomeActivity.adShownCount);

                // Marked before the request so a second call during the load is refused;
                // AdLoadCallback is given this same AdState.
                adState.loading = true;
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).actionCount = 0;
                    PrefUtils.saveActionCount(activity, 0);
                }
                AdRequest request = new AdRequest.Builder().build();
                try {
                    AppOpenAd.load(activity, activity.getString(R.string.admob_app_open_ad_id), request, new AdLoadCallback(adState));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // An activity started while an ad is showing does not replace currentActivity, so later
        // loads and shows still use the screen the ad appeared over.
        if (!this.adState.showing) {
            this.currentActivity = activity;
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so other code can reach the application through instance; AppSettings is
        // initialised before any activity calls AppSettings.getInstance.
        instance = this;
        AppSettings.init(this);
        try {
            Picasso picasso =
                    new Picasso.Builder(this)
                            .addRequestHandler(new AppIconRequestHandler(this))
                            .build();
            Picasso.setSingletonInstance(picasso);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // Since API 28, WebView data directories cannot be shared between processes, so every
            // process other than the main package process gets its own suffix.
            if (!getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        this.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        AdState adState = new AdState();
        adState.ad = null;
        adState.loading = false;
        adState.showing = false;
        adState.awaitingResult = false;
        adState.loadTime = 0;
        // Starts with no ad, nothing loading or showing and a zero load time, so the first
        // loadAppOpenAd call may request an ad.
        this.adState = adState;
        // The shown count of the current window is kept in preferences beside setTime.
        HomeActivity.adShownCount = PrefUtils.getAdShownCount(this);
    }

    /**
     * Called by ProcessLifecycleOwner when the app as a whole comes to the foreground, not on each
     * activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        try {
            if (!HomeActivity.isAdRemoved) {
                if (!this.adState.showing) {
                    Activity activity = this.currentActivity;
                    // Only FullScreenImageActivity, or HomeActivity with its overlay GONE, may
                    // have an ad shown over it; every other activity returns here.
                    if (!(activity instanceof FullScreenImageActivity)) {
                        if (activity instanceof HomeActivity) {
                            if (((HomeActivity) activity).getOverlayLayout().getVisibility() != View.GONE) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    AdState adState = this.adState;
                    Activity currentActivity = this.currentActivity;
                    CallbackHolder holder = new CallbackHolder(21);

                    if (!adState.showing && (adState.ad != null && AppUtils.wasLoadedWithinHours(4, adState.loadTime))) {
                        adState.ad.setFullScreenContentCallback(new AdShowCallback(adState, holder, currentActivity));
                        // showing is set before show, so onActivityStarted ignores screens started
                        // by the ad and repeated foreground events skip; AdShowCallback receives
                        // the same AdState.
                        adState.showing = true;
                        adState.ad.show(currentActivity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
