/*
 * Builds and runs the home screen activity. onCreate sets the static fields (instance, appContext,
 * itemStore and the widget manager and host), inflates the layout, loads DataStore and gives its
 * app list to the drawer and the search bar, then registers for package changes and time
 * broadcasts and opens the billing connection; onDestroy undoes those registrations. Every touch
 * passes through a gesture detector, so vertical flings open or close the app drawer, and a back
 * press closes only the topmost open layer. Minibar entries for the wallpapers and store screens
 * go through showAdThen, which stores pendingAction and then either shows the interstitial or
 * calls handlePendingAction directly.
 */
package com.sytenia.s20launcher.activity;

import android.app.ActivityOptions;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionHandler;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.PagerIndicator;
import com.sytenia.s20launcher.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapter.HomeAppsAdapter;
import app.callbacks.ConsentRequestTask;
import app.callbacks.HomeAppLaunchTask;
import app.callbacks.HomeRefreshCallback;
import app.callbacks.HomeStartupTask;
import app.callbacks.InterstitialLoadCallback;
import app.callbacks.NotificationAccessDialogCallback;
import app.callbacks.PurchaseResponseHandler;
import app.callbacks.TimeChangeReceiver;
import app.data.DataStore;
import app.filebrowser.FileBrowserFragment;
import app.items.LauncherWidgetHost;
import app.model.AppItem;
import app.model.DesktopOptions;
import app.util.AppUtils;
import app.util.Catalog;
import app.util.LauncherDataManager;
import app.util.AppSettings;
import app.util.ShortcutContainer;
import consent.ConsentInfoUpdate;
import consent.ConsentParams;
import consent.FormError;
import manager.DragManager;
import util.UserWrapper;
import widgetpicker.DrawerToggleListener;
import widgetpicker.WidgetPlacementHandler;

/**
 * The launcher's home screen: the desktop pages with their indicator, the dock, the search bar,
 * the app drawer, the minibar drawer and the file browser window. It also starts what runs
 * behind them: the purchase query, the consent request, the ads SDK and the widget host.
 */
public class HomeActivity extends AppCompatActivity implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Both LauncherWidgetHost constructions, in onCreate and in startWidgetHost, pass this id, so
     * every host built here uses the same id.
     */
    public static final int WIDGET_HOST_ID = 1024;
    /** Result of a widget's configuration activity (WidgetPlacementHandler.configureWidget). */
    public static final int REQUEST_CONFIGURE_WIDGET = 101;
    /** The user's answer to binding a widget (widgetpicker.WidgetBindHandler). */
    public static final int REQUEST_BIND_WIDGET = 102;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so an older instance can't clear a newer one that has already set itself.
     */
    public static HomeActivity instance;
    public static Context appContext;
    /**
     * Built from the application context in onCreate; addToDock writes through it, which is why
     * addToDock can be static.
     */
    public static LauncherDataManager itemStore;
    /** The premium state: the same value as AppObject's purchase.premium. */
    public static boolean isAdRemoved;
    public static int adShownCount;
    /**
     * startWidgetHost replaces this with a new host; onStop calls stopListening on whichever host
     * is current at that moment.
     */
    public static LauncherWidgetHost appWidgetHost;
    public static AppWidgetManager appWidgetManager;

    /** Runs app starts off the UI thread (HomeAppLaunchTask mode 1). */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Filled right after setContentView; every getter below reads through it, so none of them may
     * run before onCreate reaches that point.
     */
    public ViewHolder viewHolder;
    public LauncherApps launcherApps;
    public WidgetPlacementHandler widgetPlacementHandler;
    public TimeChangeReceiver timeChangeReceiver;
    /**
     * Kept in a field so that onDestroy unregisters the same object that onCreate registered.
     */
    public LauncherApps.Callback appsChangedCallback;
    /**
     * Receives every touch from dispatchTouchEvent.
     */
    public GestureDetector gestureDetector;

    /** Dock slots 0, 1 and 3 already filled by PurchaseResponseHandler.setupDefaultApps. */
    public boolean adLoading, billingReady, searchActive;
    public BillingClient billingClient;
    public zzj consentInformation;
    public InterstitialAd interstitialAd;
    /**
     * Set as soon as loadInterstitial starts a load; while it is true, loadInterstitial returns
     * without asking for another ad.
     */
    public boolean adRequested;
    /**
     * showAdThen passes this to AppUtils.wasLoadedWithinHours together with 4; this class only
     * reads it.
     */
    public long lastAdTime;
    /** What handlePendingAction opens: "open_store_activity" or "open_wallpapers_activity". */
    public String pendingAction;
    public int actionCount;
    /**
     * Limits the notification access dialog to once per activity instance, because onResume runs
     * every time the home screen comes back.
     */
    public boolean notificationDialogShown;

    /** The file browser shown in the file browser layout, or null. */
    public Fragment contentFragment;
    /** The file browser window is framed (margins) rather than full size. */
    public boolean launched;

    /**
     * The views of activity_home.
     */
    public static final class ViewHolder {
        public final DrawerLayout drawerLayout;
        public final ListView minibar;
        public final View desktopLayout;
        public final Desktop desktop;
        public final PagerIndicator desktopIndicator;
        public final Dock dock;
        public final SearchBar searchBar;
        public final View overlayLayout;
        public final AppDrawerController appDrawer;
        public final PagerIndicator drawerIndicator;
        public final DesktopOptionView desktopOptionView;
        public final View fileBrowserLayout;

        public ViewHolder(HomeActivity activity) {
            drawerLayout = activity.findViewById(R.id.home_drawer_layout);
            minibar = activity.findViewById(R.id.home_minibar);
            desktopLayout = activity.findViewById(R.id.home_desktop_layout);
            desktop = activity.findViewById(R.id.home_desktop);
            desktopIndicator = activity.findViewById(R.id.home_desktop_indicator);
            dock = activity.findViewById(R.id.home_dock);
            searchBar = activity.findViewById(R.id.home_search_bar);
            overlayLayout = activity.findViewById(R.id.home_overlay);
            appDrawer = activity.findViewById(R.id.home_app_drawer);
            drawerIndicator = activity.findViewById(R.id.home_drawer_indicator);
            desktopOptionView = activity.findViewById(R.id.home_desktop_option_view);
            fileBrowserLayout = activity.findViewById(R.id.home_file_browser_layout);
        }
    }

    /**
     * The toast of an app that could not be started.
     */
    public static final class ToastRunnable implements Runnable {
        /**
         * Built as a Runnable so the toast can be posted and shown later on a thread with a
         * looper, such as the UI thread.
         */
        public final Context context;

        public ToastRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Toast.makeText(context, R.string.home_launch_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Installs, updates and removals reload the app list and the items shown.
     */
    public final class AppsChangedCallback extends LauncherApps.Callback {
        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            reloadApps();
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            reloadApps();
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            reloadApps();
        }

        /**
         * Availability changes and package replacements also trigger the full reload; the package
         * names and the replacing flag are not looked at.
         */
        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            reloadApps();
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            reloadApps();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics are set before anything else in onCreate, so that code running later in this
        // method can reach them.
        instance = this;
        appContext = getApplicationContext();
        itemStore = new LauncherDataManager(appContext);
        appWidgetManager = AppWidgetManager.getInstance(appContext);
        // This host is only built here, not started; startWidgetHost later replaces it with a new
        // host and calls startListening.
        appWidgetHost = new LauncherWidgetHost(appContext, WIDGET_HOST_ID);
        launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because ViewHolder looks its views up in the inflated
        // layout.
        viewHolder = new ViewHolder(this);
        widgetPlacementHandler = new WidgetPlacementHandler(this);

        // The app list is loaded before the drawer and the search bar are given DataStore.apps, so
        // both start from the loaded list.
        DataStore.getInstance().load(this);
        setupMinibar();
        viewHolder.desktop.init(this, viewHolder.desktopIndicator);
        AppDrawerController appDrawer = viewHolder.appDrawer;
        // The drawer mode comes from the pk_app_drawer_mode choice, default 0; onVerticalFling
        // treats mode 1 differently when closing the drawer.
        appDrawer.init(this, AppSettings.getInstance().getChoice(R.string.pk_app_drawer_mode, 0), new DrawerToggleListener(this, viewHolder.drawerIndicator));
        appDrawer.setApps(DataStore.getInstance().apps);
        viewHolder.drawerIndicator.setViewPager(appDrawer.pager);
        viewHolder.searchBar.setApps(this, DataStore.getInstance().apps);

        // The default dock is filled once, on the first start.
        if (!AppSettings.getInstance().getBoolean(R.string.pk_default_dock_done, false)) {
            new PurchaseResponseHandler(this).setupDefaultApps();
            // The flag is stored only after setupDefaultApps returns, so if that call throws, the
            // flag stays unset and the default dock is filled again on the next start.
            AppSettings.getInstance().putBoolean(R.string.pk_default_dock_done, true);
        }
        // Runs on every create, whether or not the default apps were just added.
        getDock().refreshItems();

        // Only onFling is overridden; the detector sees each touch in dispatchTouchEvent before
        // the views do.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return onVerticalFling(velocityX, velocityY);
            }
        });

        appsChangedCallback = new AppsChangedCallback();
        launcherApps.registerCallback(appsChangedCallback);
        timeChangeReceiver = new TimeChangeReceiver(this);
        // ACTION_TIME_TICK arrives every minute; zone and clock changes are added so that
        // TimeChangeReceiver also hears manual time changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeChangeReceiver, filter);

        // The activity serves as the purchases listener here and as the state listener in
        // startConnection, so onBillingSetupFinished and onPurchasesUpdated below receive the
        // results.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Type 0 runs synchronously on the UI thread here, while startBackgroundInit runs type 1
        // on a new thread.
        new HomeStartupTask(this, 0).run();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppSettings settings = AppSettings.getInstance();
        // Settings changed elsewhere ask for the home screen to be built again.
        if (settings.getBoolean(R.string.pk_force_reload_home, false)) {
            // The flag is cleared before recreate, because otherwise the new instance's onResume
            // would find it set and recreate the activity again without end.
            settings.putBoolean(R.string.pk_force_reload_home, false);
            recreate();
            // Returning skips the notification check; the recreated activity runs its own
            // onResume.
            return;
        }
        // Opening the notification panel by double tap (choice 1) needs notification access.
        if (!notificationDialogShown && settings.getChoice(R.string.pk_gesture_choice, 0) == 1
                && !NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) {
            notificationDialogShown = true;
            // OK hands over to NotificationAccessDialogCallback; Cancel only closes the dialog,
            // and notificationDialogShown keeps it from showing again in this instance.
            new MaterialDialog.Builder(this)
                    .title(R.string.permission_required)
                    .content(R.string.home_notification_access_message)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new NotificationAccessDialogCallback(this))
                    .show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Widget updates stop while the activity is not visible; this class resumes listening only
        // through startWidgetHost, which builds a new host.
        appWidgetHost.stopListening();
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration, the package callback and the billing connection from
        // onCreate, using the same objects kept in fields.
        unregisterReceiver(timeChangeReceiver);
        launcherApps.unregisterCallback(appsChangedCallback);
        billingClient.endConnection();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer, in the order minibar drawer, file browser, app drawer,
        // option panel; when none is open the press does nothing, because super.onBackPressed is
        // never called, so back never finishes the home activity.
        if (viewHolder.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (getFileBrowserLayout().getVisibility() == View.VISIBLE && contentFragment != null) {
            ((FileBrowserFragment) contentFragment).setHomeVisible(true);
            // The cast holds because contentFragment is only ever assigned a FileBrowserFragment,
            // in openFileBrowser; onFileBrowserClosed then resets the window margins and clears
            // launched.
            onFileBrowserClosed();
        } else if (viewHolder.appDrawer.isOpen()) {
            closeAppDrawer();
        } else if (viewHolder.desktopOptionView.isShowing()) {
            viewHolder.desktopOptionView.hide();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, including ones that child views consume; its result is
        // ignored, so normal dispatch always goes on.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * A fling up on the desktop opens the app drawer; a fling down closes it (in list mode only
     * from the top of the list).
     */
    public boolean onVerticalFling(float velocityX, float velocityY) {
        // No fling counts while an item is being dragged, so a fast upward drag does not open the
        // drawer.
        if (DragManager.getInstance().isDragging()) return false;
        // The fling needs at least 1000 px/s vertically and more vertical than horizontal speed:
        // velocityY -1500 with velocityX 1200 passes, while velocityY -900, or velocityX 1600 with
        // velocityY -1500, returns false.
        if (Math.abs(velocityY) < 1000 || Math.abs(velocityY) < Math.abs(velocityX)) return false;
        AppDrawerController appDrawer = viewHolder.appDrawer;
        // Negative velocityY is an upward fling; the drawer opens only if the desktop is visible,
        // the option panel is hidden and the minibar drawer is closed.
        if (velocityY < 0 && !appDrawer.isOpen() && getDesktopLayout().getVisibility() == View.VISIBLE
                && !viewHolder.desktopOptionView.isShowing() && !viewHolder.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            openAppDrawer();
            return true;
        }
        // Positive velocityY is a downward fling; in mode 1, canScrollVertically(-1) stays true
        // while the list can still scroll up, so the drawer closes only once the list is at its
        // top, and in other modes any downward fling closes it.
        if (velocityY > 0 && appDrawer.isOpen() && (appDrawer.mode != 1 || !appDrawer.listView.recyclerView.canScrollVertically(-1))) {
            closeAppDrawer();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 means no widget id, whether data is null or lacks the extra; the delete branches
        // below check for it before freeing an id.
        int widgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
        if (requestCode == REQUEST_CONFIGURE_WIDGET) {
            if (resultCode == RESULT_OK) {
                // A configured widget is placed; a cancelled configuration deletes the allocated
                // id so that it is not left bound in the host.
                widgetPlacementHandler.placeWidget(widgetId);
            } else if (widgetId != -1) {
                appWidgetHost.deleteAppWidgetId(widgetId);
            }
        } else if (requestCode == REQUEST_BIND_WIDGET) {
            if (resultCode == RESULT_OK) {
                // Binding was allowed, so the provider info is looked up by id and configureWidget
                // follows; its configuration activity answers with REQUEST_CONFIGURE_WIDGET.
                widgetPlacementHandler.configureWidget(appWidgetManager.getAppWidgetInfo(widgetId), widgetId);
            } else if (widgetId != -1) {
                appWidgetHost.deleteAppWidgetId(widgetId);
            }
        }
    }

    public void openAppDrawer() {
        // The overlay is shown together with the drawer, and closeAppDrawer hides the two
        // together.
        viewHolder.overlayLayout.setVisibility(View.VISIBLE);
        viewHolder.appDrawer.open();
    }

    public void closeAppDrawer() {
        viewHolder.overlayLayout.setVisibility(View.GONE);
        viewHolder.appDrawer.close();
    }

    /**
     * Reads the app list again and shows it, with the dock and the desktop pages.
     */
    public void reloadApps() {
        // Runs for every package event; DataStore is reloaded first so that the drawer, the search
        // bar and HomeRefreshCallback all see the new list.
        DataStore.getInstance().load(this);
        viewHolder.appDrawer.setApps(DataStore.getInstance().apps);
        viewHolder.searchBar.setApps(this, DataStore.getInstance().apps);
        new HomeRefreshCallback(this).onRefresh();
    }

    /**
     * Starts an app from a tapped view: position is the app's index in its package's activity
     * list, -1 when it is gone.
     */
    public void launchApp(View view, AppItem item) {
        // Lists the launchable activities of the item's package in the item's user profile.
        List<LauncherActivityInfo> activities = launcherApps.getActivityList(item.packageName, item.user.getUserHandle());
        int position = -1;
        // The loop has no break, so if a class name appears twice the last index wins, and with no
        // match position stays -1; for example, activities [Main, Settings] with className
        // Settings give 1.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getComponentName().getClassName().equals(item.className)) {
                position = i;
            }
        }
        // The task is run right away on the calling thread, with both the index found and the
        // whole list.
        new HomeAppLaunchTask(this, position, view, launcherApps, activities, item, this).run();
    }

    /**
     * A tap on a desktop or dock item: an app starts, an action runs.
     */
    public void launchItem(View view, DesktopOptions item) {
        if (item.type == DesktopOptions.ShortcutType.APP) {
            // The component is stored as "package#class", the form addToDock writes, and must
            // contain a '#', otherwise component[1] is out of bounds; for example "a.b#a.b.Main"
            // gives package "a.b" and class "a.b.Main".
            String[] component = item.component.split("#");
            AppItem app = new AppItem();
            app.label = item.label;
            app.packageName = component[0];
            app.className = component[1];
            // Desktop and dock apps always start in the current user's profile, because only the
            // component string is stored.
            app.user = new UserWrapper(Process.myUserHandle());
            launchApp(view, app);
        } else {
            // Every type other than APP goes to DesktopOptionHandler.
            DesktopOptionHandler.handle(this, item);
        }
    }

    /**
     * Start options that reveal the new app from the tapped view.
     */
    public static Bundle makeRevealOptions(View view) {
        // The reveal starts from the view's own bounds, from 0,0 to its width and height, so the
        // new window grows out of the tapped item.
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
    }

    /**
     * Puts an app into a dock slot and stores it.
     */
    public static void addToDock(HomeActivity activity, AppItem item, int position) {
        DesktopOptions options = new DesktopOptions();
        options.type = DesktopOptions.ShortcutType.APP;
        options.label = item.label;
        // The same "package#class" form that launchItem splits.
        options.component = item.packageName + "#" + item.className;
        options.position = position;
        // 0 is passed together with the Dock container; the dock slot itself is carried in
        // options.position.
        itemStore.addItem(options, 0, ShortcutContainer.Dock);
        // The refresh is called on the activity passed in, not on instance, so it is that
        // activity's dock that gets redrawn.
        activity.getDock().refreshItems();
    }

    /**
     * Fills the minibar drawer with the chosen catalog entries; its lock mode follows
     * show_minibar_key.
     */
    public void setupMinibar() {
        // The list is final so the click listener reads the same list the adapter shows; position
        // indexes both of them.
        final ArrayList<Catalog.CatalogEntry> entries = AppSettings.getInstance().getMinibarEntries();
        viewHolder.minibar.setAdapter(new HomeAppsAdapter(this, entries));
        viewHolder.minibar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                closeDrawer();
                openCatalogEntry(entries.get(position).id);
            }
        });
        boolean show = AppSettings.getInstance().getBoolean(R.string.show_minibar_key, true);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes; with the default true,
        // the drawer stays unlocked.
        viewHolder.drawerLayout.setDrawerLockMode(show ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Opens the screen of a minibar entry.
     */
    public void openCatalogEntry(int id) {
        // Ids that have no case here do nothing.
        switch (id) {
            case Catalog.FILES:
                openFileBrowser("Home", null);
                break;
            case Catalog.TRASH:
                // The trash is a folder on external storage, passed as a plain path string.
                openFileBrowser(getString(R.string.title_trash), Environment.getExternalStorageDirectory() + "/.Launcher Trash");
                break;
            case Catalog.WALLPAPERS:
                // Wallpapers and store go through showAdThen, so an interstitial may appear before
                // the screen opens; settings and minibar editing open directly.
                showAdThen("open_wallpapers_activity");
                break;
            case Catalog.STORE:
                showAdThen("open_store_activity");
                break;
            case Catalog.SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case Catalog.EDIT_MINIBAR:
                startActivity(new Intent(this, MinibarEditActivity.class));
                break;
        }
    }

    public void closeDrawer() {
        viewHolder.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the file browser window on a folder (name and path as FileBrowserFragment reads
     * them; name "Home" is its home list).
     */
    public void openFileBrowser(String name, String path) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.home_file_browser_container, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, but the change is then lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
        // Kept so that onBackPressed can reach the fragment; each call replaces it, so only the
        // newest browser is tracked.
        contentFragment = fragment;
        // The app drawer and its overlay close, and the desktop is hidden behind the browser
        // window.
        closeAppDrawer();
        getDesktopLayout().setVisibility(View.GONE);
        getFileBrowserLayout().setVisibility(View.VISIBLE);
    }

    /**
     * After the file browser closed: its window goes back to full size for the next time.
     */
    public void onFileBrowserClosed() {
        launched = false;
        // The cast requires the layout's parent to be a RelativeLayout; zero margins give the
        // full-size window.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getFileBrowserLayout().getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        getFileBrowserLayout().setLayoutParams(params);
    }

    public void animateDock(boolean show) {
        if (show) AppUtils.showView(200L, viewHolder.dock);
        else AppUtils.hideView(200L, viewHolder.dock);
    }

    public void animateSearchBar(boolean show) {
        if (show) AppUtils.showView(200L, viewHolder.searchBar);
        else AppUtils.hideView(200L, viewHolder.searchBar);
    }

    /**
     * The minibar can be pulled out only while the desktop shows and the setting allows it.
     */
    public void animateMinibar(boolean show) {
        // show false always locks the drawer; show true unlocks it only if the setting, default
        // true, is on. For example, show true with show_minibar_key false gives
        // LOCK_MODE_LOCKED_CLOSED.
        boolean enabled = show && AppSettings.getInstance().getBoolean(R.string.show_minibar_key, true);
        viewHolder.drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void clearSearchText() {
        viewHolder.searchBar.clear();
    }

    public void startWidgetHost() {
        // Each call builds a new host with the same id and starts it; the previous host object is
        // dropped here without a call to stopListening.
        appWidgetHost = new LauncherWidgetHost(appContext, WIDGET_HOST_ID);
        appWidgetHost.startListening();
    }

    public Desktop getDesktop() {
        return viewHolder.desktop;
    }

    public Dock getDock() {
        return viewHolder.dock;
    }

    public AppDrawerController getAppDrawer() {
        return viewHolder.appDrawer;
    }

    public DesktopOptionView getDesktopOptionView() {
        return viewHolder.desktopOptionView;
    }

    public View getDesktopLayout() {
        return viewHolder.desktopLayout;
    }

    public View getFileBrowserLayout() {
        return viewHolder.fileBrowserLayout;
    }

    public View getOverlayLayout() {
        return viewHolder.overlayLayout;
    }

    // Billing: the purchase query goes to PurchaseResponseHandler.

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup queries the existing in-app purchases, and
        // PurchaseResponseHandler receives the result; any other response code leaves the premium
        // state unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchaseResponseHandler(this));
        }
    }

    /**
     * A lost connection is not handled; the client stays as it is until onDestroy ends the
     * connection.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // purchases can be null even with an OK response; every purchase in the list is checked,
        // and one in the PURCHASED state is enough to remove the ads.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * A completed purchase removes the ads: isAdRemoved and AppObject's purchase.premium.
     */
    public void handlePurchase(Purchase purchase) {
        // Pending and other states change nothing; nothing in this class sets isAdRemoved back to
        // false.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            isAdRemoved = true;
            AppObject.instance.purchase.premium = true;
        }
    }

    /**
     * Asks for the consent information; with a form to show, ConsentRequestTask loads it,
     * otherwise the ads start at once.
     */
    public void requestConsent() {
        consentInformation = zza.zza(this).zzb();
        // ConsentRequestTask is posted through runOnUiThread, so it runs on the UI thread
        // whichever thread the success callback arrives on.
        consentInformation.requestConsentInfoUpdate(this, new ConsentParams(), new ConsentInfoUpdate.SuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                if (consentInformation.isConsentFormAvailable()) {
                    runOnUiThread(new ConsentRequestTask(HomeActivity.this));
                } else {
                    startBackgroundInit(HomeActivity.this);
                }
            }
        }, new ConsentInfoUpdate.FailureListener() {
            // A failed update does nothing, so in that case this method never calls
            // startBackgroundInit.
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
            }
        });
    }

    /**
     * Initialises the ads SDK off the UI thread and loads the first interstitial.
     */
    public static void startBackgroundInit(HomeActivity activity) {
        // Type 1 runs on a new thread, while loadInterstitial is called at once on the caller's
        // thread; the load does not wait for the startup task.
        new Thread(new HomeStartupTask(activity, 1)).start();
        activity.loadInterstitial();
    }

    public void loadInterstitial() {
        // Returns at once for premium users or when a load has already been requested; adRequested
        // is set before the asynchronous load, so a second call in the meantime does nothing.
        if (isAdRemoved || adRequested) return;
        adRequested = true;
        // The result of the load arrives in InterstitialLoadCallback.
        InterstitialAd.load(this, getString(R.string.home_interstitial_ad_id), new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    /**
     * Shows the loaded interstitial and runs the action when it is dismissed; with none loaded
     * (or one older than 4 hours) the action runs at once and a new interstitial is asked for.
     */
    public void showAdThen(String action) {
        pendingAction = action;
        // All three conditions must hold for the ad to show: not premium, an ad loaded, and
        // lastAdTime within 4 hours; with an ad loaded 5 hours ago, the action runs directly
        // instead.
        if (!isAdRemoved && interstitialAd != null && AppUtils.wasLoadedWithinHours(4, lastAdTime)) {
            interstitialAd.show(this);
            loadInterstitial();
        } else {
            // Both branches then call loadInterstitial, which returns early while adRequested is
            // true or the user is premium.
            handlePendingAction();
            loadInterstitial();
        }
    }

    public void handlePendingAction() {
        if ("open_store_activity".equals(pendingAction)) {
            startActivity(new Intent(this, StoreActivity.class));
        } else if ("open_wallpapers_activity".equals(pendingAction)) {
            startActivity(new Intent(this, WallpapersActivity.class));
        }
        // Cleared after use, so a later call does not repeat the action; an unknown or null action
        // only clears the field.
        pendingAction = null;
    }
}
