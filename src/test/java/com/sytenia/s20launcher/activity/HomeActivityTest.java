/*
 * Drives the real home activity through user scenarios against apps registered with Robolectric's
 * package manager and launcher-apps shadow. setUp resets the static state the activity keeps (item
 * store, ad flag, data store instance, recorded launches, purchases), because statics outlive any
 * single activity. install registers an app, and start sets up the activity and idles 600 ms so
 * delayed work has run. dockSlots, fling and nextStarted feed the UI or read it back. The
 * recording LauncherApps shadow captures app starts, or throws to simulate a refused start.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.AppGridAdapter;
import com.sytenia.s20launcher.widget.DesktopOptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DataStore;
import app.filebrowser.FileBrowserFragment;
import app.icon.AppIconRequestHandler;
import app.model.AppItem;
import app.model.DesktopOptions;
import app.util.Catalog;
import app.util.AppSettings;
import app.util.ShortcutContainer;

/**
 * The home screen as a user meets it, on apps installed through Robolectric's package manager.
 * Native graphics, as LauncherActivityInfo measures a label's glyphs to trim it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HomeActivityTest.RecordingLauncherApps.class)
public class HomeActivityTest {

    /** LauncherApps whose app starts are recorded (or refused). */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Components passed to startMainActivity, in call order. The field is static because
         * Robolectric creates the shadow instance, and setUp clears it.
         */
        static final List<ComponentName> started = new ArrayList<>();
        /**
         * When true, every start throws SecurityException instead of recording; the launch test
         * expects the home_launch_failed toast from this.
         */
        static boolean refuse;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            if (refuse) throw new SecurityException("refused");
            started.add(component);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Closes the store a previous test left open before dropping it, so the next start opens a
        // fresh one.
        if (HomeActivity.itemStore != null) HomeActivity.itemStore.close();
        HomeActivity.itemStore = null;
        // Every test starts as a non-paying user; purchaseRemovesAdsWithoutConsent adds its
        // purchase itself.
        HomeActivity.isAdRemoved = false;
        DataStore.instance = null;
        RecordingLauncherApps.started.clear();
        RecordingLauncherApps.refuse = false;
        BillingClient.clearPurchasesForTest();
    }

    /**
     * Installs one launcher activity named pkg + ".Main" with icon resource 0.
     */
    private void install(String label, String pkg) {
        install(label, pkg, pkg + ".Main", 0);
    }

    /**
     * Registers the package with the package manager and, separately, a LauncherActivityInfo with
     * the launcher-apps shadow, so both sources know the activity. nonLocalizedLabel supplies the
     * label without a string resource.
     */
    private void install(String label, String pkg, String name, int icon) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = name;
        info.icon = icon;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info.applicationInfo;
        packageInfo.activities = new ActivityInfo[]{info};
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // LauncherActivityInfo is built by reflection through its constructor taking a Context and
        // a LauncherActivityInfoInternal. The internal record carries a fully loaded incremental
        // state (progress 1f) and the current user.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    /**
     * Advances the main looper's clock by 600 ms and runs every task due in that span, so delayed
     * posts and animations shorter than that have finished.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Dock slot to "package" of its app, or "action N". */
    private static Map<Integer, String> dockSlots() {
        Map<Integer, String> slots = new HashMap<>();
        for (DesktopOptions item : HomeActivity.itemStore.getItems(ShortcutContainer.Dock, 0)) {
            // An APP item stores its component as "package#class", so the part before '#' is the
            // package, e.g. "com.gone#com.gone.Main" gives "com.gone". Other item types are keyed
            // as "action " plus their action id.
            slots.put(item.position, item.type == DesktopOptions.ShortcutType.APP ? item.component.split("#")[0] : "action " + item.actionId);
        }
        return slots;
    }

    /**
     * Sends down, one midway move and up at x=300, 10 ms apart, so the whole travel takes 20 ms.
     * From 1500 to 500 that is an upward swipe of 1000 px, which the drawer test treats as a
     * fling.
     */
    private static void fling(HomeActivity activity, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, toY, 0));
        idle();
    }

    /**
     * Pops the next activity this one started and returns its class name; if nothing was started,
     * getComponent is called on null and the test fails with a NullPointerException.
     */
    private static String nextStarted(HomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appsHiddenInHideAppsLeaveTheDrawerOnReturn() throws Exception {
        // The activity and its MAIN/LAUNCHER filter are added to the package manager as well as
        // installed through install, so HideAppsActivity can list it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName notes = new ComponentName("com.notes", "com.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
        install("Notes", "com.notes");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("com.notes", DataStore.getInstance().apps.get(0).packageName);
        // Home is paused and stopped while the other screen is in front, and restarted below, as
        // on a real return.
        home.pause().stop();
        HideAppsActivity hide = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
        ListView list = hide.findViewById(R.id.app_list);
        int position = 0;
        while (!"com.notes".equals(((AppItem) list.getItemAtPosition(position)).packageName)) position++;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        hide.onBackPressed();
        // Polls for up to 100 x 20 ms, that is 2 s, until back has finished the hide screen.
        for (int i = 0; i < 100 && !hide.isFinishing(); i++) Thread.sleep(20);
        // Returning to home must rebuild the app list without the app just hidden.
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataStore.getInstance().apps.isEmpty());
    }

    @Test
    public void startBuildsHomeAndListsAppsLessHidden() {
        install("Zed", "com.zed");
        install("alpha", "com.alpha");
        install("Hidden", "com.hidden");
        // The hidden list is saved before start, so the first load already leaves com.hidden out.
        AppSettings.getInstance().saveList(R.string.pk_hidden_apps, new ArrayList<>(Arrays.asList("com.hidden")));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();

        assertSame(activity, HomeActivity.instance);
        assertSame(app, HomeActivity.appContext);
        assertFalse(activity.getDesktop().getPages().isEmpty());
        assertSame(activity.getDesktop(), activity.viewHolder.desktopIndicator.pager);
        List<String> labels = new ArrayList<>();
        for (AppItem item : DataStore.getInstance().apps) labels.add(item.label);
        // Labels sort without regard to case: "alpha" precedes "Zed" although 'Z' (90) sorts
        // before 'a' (97) in plain string order.
        assertEquals(Arrays.asList("alpha", "Zed"), labels);
        assertEquals(2, activity.getAppDrawer().listView.recyclerView.getAdapter().getItemCount());
        // The widget host listens while home shows.
        assertTrue(shadowOf(HomeActivity.appWidgetHost).isListening());
        // Stopping the activity ends the widget host's listening.
        controller.stop();
        assertFalse(shadowOf(HomeActivity.appWidgetHost).isListening());
    }

    @Test
    public void firstStartFillsDockSlotsOnce() {
        install("Phone", "com.android.dialer");
        install("Messages", "com.google.android.apps.messaging");
        install("Camera", "com.android.camera2");
        install("Maps", "com.maps");
        HomeActivity activity = start();

        // With these packages the dock gets the dialer in slot 0, the messaging package in 1,
        // action 8 in 2 and the camera in 3. com.maps is not placed, so four items.
        Map<Integer, String> slots = dockSlots();
        assertEquals("com.android.dialer", slots.get(0));
        assertEquals("com.google.android.apps.messaging", slots.get(1));
        assertEquals("action 8", slots.get(2));
        assertEquals("com.android.camera2", slots.get(3));
        assertEquals(4, slots.size());
        // A slot holding an app gets a click listener once placed.
        assertTrue(activity.getDock().slots.get(3).hasOnClickListeners());
        // A second start must not add the defaults again: the dock still holds four items.
        start();
        assertEquals(4, HomeActivity.itemStore.getItems(ShortcutContainer.Dock, 0).size());
    }

    @Test
    public void chromeTakesDockSlotTwo() {
        install("Chrome", "com.android.chrome");
        start();
        // With this package installed, slot 2 holds it instead of the action item the previous
        // test finds there.
        assertEquals("com.android.chrome", dockSlots().get(2));
    }

    @Test
    public void drawerOpensByFlingAndGoesBackToFirstPageOnlyWhenNotKept() {
        // Thirty apps fill two drawer pages, as the page count checks.
        for (int i = 0; i < 30; i++) install("App " + i, "com.app" + i);
        HomeActivity activity = start();
        AppDrawerController drawer = activity.getAppDrawer();
        assertEquals(2, drawer.pager.getAdapter().getCount());

        // An upward fling from y=1500 to y=500 opens the drawer. While it is open, desktop, dock
        // and search bar are INVISIBLE rather than GONE, so they keep their layout, and the side
        // drawer is locked shut.
        fling(activity, 1500, 500);
        assertTrue(drawer.isOpen());
        assertEquals(View.INVISIBLE, activity.getDesktop().getVisibility());
        assertEquals(View.INVISIBLE, activity.getDock().getVisibility());
        assertEquals(View.INVISIBLE, activity.viewHolder.searchBar.getVisibility());
        assertEquals(View.VISIBLE, activity.viewHolder.drawerIndicator.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.viewHolder.drawerLayout.getDrawerLockMode(GravityCompat.START));

        // The keep-position setting (on by default) keeps the page.
        drawer.pager.setCurrentItem(1, false);
        // Back closes the drawer and makes desktop and dock visible again.
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isOpen());
        assertEquals(View.VISIBLE, activity.getDesktop().getVisibility());
        assertEquals(View.VISIBLE, activity.getDock().getVisibility());
        assertEquals(1, drawer.pager.getCurrentItem());

        // With keeping turned off, a downward fling from 500 to 1500 closes the drawer and resets
        // it to page 0.
        AppSettings.getInstance().putBoolean(R.string.pk_drawer_remember_position, false);
        activity.openAppDrawer();
        idle();
        fling(activity, 500, 1500);
        assertFalse(drawer.isOpen());
        assertEquals(0, drawer.pager.getCurrentItem());
    }

    @Test
    public void drawerIconUriIsServedByAppIconRequestHandler() throws Exception {
        install("Alpha", "com.alpha");
        start();
        AppItem item = DataStore.getInstance().apps.get(0);
        // The drawer's icon URI carries package, class, user and a size of 48. The handler must
        // accept it and decode a bitmap 48 px wide.
        Uri uri = AppGridAdapter.iconUri(item.packageName, item.className, item.user.getUserHandle(), 48);
        AppIconRequestHandler handler = new AppIconRequestHandler(app);
        Request request = new Request.Builder(uri).build();
        assertTrue(handler.canHandleRequest(request));
        RequestHandler.Result result = handler.load(request, 0);
        assertEquals(48, result.getBitmap().getWidth());

        // Another launcher activity of the package is served its own icon.
        install("Alpha Two", "com.alpha", "com.alpha.Two", 7);
        // Icon resource 7 of com.alpha resolves to a solid red drawable, so a red centre pixel at
        // (24,24) of the 48 px bitmap shows the second activity's own icon was used.
        shadowOf(app.getPackageManager()).addDrawableResolution("com.alpha", 7, new ColorDrawable(Color.RED));
        uri = AppGridAdapter.iconUri("com.alpha", "com.alpha.Two", item.user.getUserHandle(), 48);
        assertEquals(Color.RED, handler.load(new Request.Builder(uri).build(), 0).getBitmap().getPixel(24, 24));
    }

    @Test
    public void appsLaunchFromDrawerAndDockWithTheirToasts() throws Exception {
        install("Alpha", "com.alpha");
        install("Phone", "com.android.dialer");
        HomeActivity activity = start();
        activity.openAppDrawer();
        idle();
        RecyclerView page = (RecyclerView) activity.getAppDrawer().pager.getChildAt(0);
        // Clicking the first icon of the first drawer page starts the launch through the
        // activity's executor.
        page.getChildAt(0).performClick();
        // The test waits on an empty task submitted after the click before reading what was
        // started.
        activity.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        assertEquals(new ComponentName("com.alpha", "com.alpha.Main"), RecordingLauncherApps.started.get(0));
        activity.closeAppDrawer();
        idle();

        // A refused start gives ToastRunnable's toast.
        RecordingLauncherApps.refuse = true;
        // Slot 0 holds the dialer placed on first start; its launch now throws.
        activity.getDock().slots.get(0).performClick();
        activity.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Idles after the executor wait so the toast posted from the failed start is shown before
        // the check.
        idle();
        assertEquals(app.getString(R.string.home_launch_failed), ShadowToast.getTextOfLatestToast());

        // An app that is gone gives app_not_present.
        DesktopOptions gone = new DesktopOptions();
        // A dock item for a package never installed, placed in the free slot 4; refreshItems
        // rebuilds the slot views so the click reaches it.
        gone.component = "com.gone#com.gone.Main";
        gone.position = 4;
        HomeActivity.itemStore.addItem(gone, 0, ShortcutContainer.Dock);
        activity.getDock().refreshItems();
        activity.getDock().slots.get(4).performClick();
        // This toast needs neither an executor wait nor idling: it is shown during the click
        // itself.
        assertEquals(app.getString(R.string.app_not_present), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minibarListsCatalogOpensItsScreensAndFollowsItsSettings() {
        HomeActivity activity = start();
        // The minibar starts with one row per catalog entry.
        assertEquals(Catalog.getEntries(activity).size(), activity.viewHolder.minibar.getAdapter().getCount());
        // Catalog.SETTINGS is used here as the list position clicked.
        shadowOf(activity.viewHolder.minibar).performItemClick(Catalog.SETTINGS);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
        // The store opens through showAdThen: no interstitial is loaded, so at once, and a new
        // one is asked for.
        shadowOf(activity.viewHolder.minibar).performItemClick(Catalog.STORE);
        assertEquals(StoreActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.adRequested);

        // With favourites reduced to entry id "2" and the minibar switched off, rebuilding leaves
        // a single row and locks the side drawer closed. That row opens the wallpapers screen.
        AppSettings.getInstance().saveList(R.string.favourite_apps_key, new ArrayList<>(Arrays.asList("2")));
        AppSettings.getInstance().putBoolean(R.string.show_minibar_key, false);
        activity.setupMinibar();
        assertEquals(1, activity.viewHolder.minibar.getAdapter().getCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.viewHolder.drawerLayout.getDrawerLockMode(GravityCompat.START));
        shadowOf(activity.viewHolder.minibar).performItemClick(0);
        assertEquals(WallpapersActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void timeTickClearsSearchTextUntilHomeIsGone() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        activity.viewHolder.searchBar.searchText.setText("cam");
        // A time-tick broadcast clears the search field while home is alive.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("", activity.viewHolder.searchBar.searchText.getText().toString());

        activity.viewHolder.searchBar.searchText.setText("cam");
        // After destroy the tick no longer reaches the activity, so the text survives.
        controller.pause().stop().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("cam", activity.viewHolder.searchBar.searchText.getText().toString());
    }

    @Test
    public void noPurchaseAsksConsentAndStartsAds() {
        // With no purchase the ad flag stays off and consent information is created, reporting
        // status 1.
        HomeActivity activity = start();
        assertFalse(HomeActivity.isAdRemoved);
        assertEquals(1, activity.consentInformation.getConsentStatus());
    }

    @Test
    public void purchaseRemovesAdsWithoutConsent() {
        // A purchased item from the billing stub makes start mark ads removed and premium set, and
        // consent information is never created.
        BillingClient.addPurchaseForTest(new Purchase(Purchase.PurchaseState.PURCHASED));
        HomeActivity activity = start();
        assertTrue(HomeActivity.isAdRemoved);
        assertTrue(((AppObject) app).purchase.premium);
        assertNull(activity.consentInformation);
    }

    @Test
    public void folderShortcutAndMinibarOpenTheFileBrowser() {
        HomeActivity activity = start();
        // The item from DesktopOptions.create(10) with a path in data opens the file browser. The
        // desktop layout becomes GONE and the fragment receives the path as its "path" argument.
        DesktopOptions folder = DesktopOptions.create(10);
        folder.label = "Docs";
        folder.data = "/sdcard/Documents";
        DesktopOptionHandler.handle(activity, folder);
        idle();
        assertEquals(View.GONE, activity.getDesktopLayout().getVisibility());
        assertEquals(View.VISIBLE, activity.getFileBrowserLayout().getVisibility());
        assertEquals("/sdcard/Documents", activity.contentFragment.getArguments().getString("path"));

        // Back from the browser restores the desktop and drops the content fragment.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.getDesktopLayout().getVisibility());
        assertNull(activity.contentFragment);

        // The minibar's FILES entry opens the same browser, named "Home".
        shadowOf(activity.viewHolder.minibar).performItemClick(Catalog.FILES);
        idle();
        assertTrue(activity.contentFragment instanceof FileBrowserFragment);
        assertEquals("Home", activity.contentFragment.getArguments().getString("name"));
    }

    @Test
    public void notificationChoiceWithoutAccessAsksForIt() {
        AppSettings settings = AppSettings.getInstance();
        // Writes the stored key directly, so gesture choice is "1" before home starts;
        // settings.key maps the resource id to its preference name.
        settings.prefs.edit().putString(settings.key(R.string.pk_gesture_choice), "1").commit();
        HomeActivity activity = start();
        // Without notification access the overlay stays GONE and a dialog asks for it; its
        // positive button opens the notification-listener settings.
        assertEquals(View.GONE, activity.getOverlayLayout().getVisibility());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
