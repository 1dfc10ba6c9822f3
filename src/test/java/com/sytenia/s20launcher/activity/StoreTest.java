/*
 * Drives the launcher's store, wallpaper grid, full-screen wallpaper screen and the application's
 * app-open ad window as real activities under Robolectric, then checks the intents they start, the
 * dialogs, the toasts and the stored counters. setUp clears static state so a purchase, an ad
 * count or a cached FileProvider root from one test does not carry into the next. The helpers lay
 * out recyclers, register launchable packages, drop the network and turn on premium through
 * HomeActivity's own purchase query. await polls the main looper for results that background
 * threads post to it. Several tests change premium, SDK level or connectivity partway through, and
 * only the clicks after that point see the change.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import ads.NativeAdListener;
import app.model.AppEntry;
import app.util.PrefUtils;

/** Store, wallpapers, full-screen wallpaper and the app-open ad window. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The test application cast to AppObject; ad-window tests call loadAppOpenAd and
     * onMoveToForeground on it and read its adState.
     */
    private AppObject app;

    @Before
    public void setUp() {
        app = (AppObject) RuntimeEnvironment.getApplication();
        // isAdRemoved and adShownCount are static on HomeActivity, so without this reset a premium
        // purchase or an ad count from an earlier test would change what later tests see.
        HomeActivity.isAdRemoved = false;
        HomeActivity.adShownCount = 0;
        // FileProvider caches its roots per authority in a static map; each test has new dirs.
        ((java.util.Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void layout(RecyclerView recycler) {
        // An exact 1080 by 40000 size lets the recycler lay out every row at once.
        // findViewHolderForAdapterPosition only returns holders for rows that are laid out, so a
        // shorter height would give null for later positions.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 40000);
    }

    /**
     * Lays the recycler out first, then returns the R.id.button view of the row at position. It
     * throws NullPointerException if that row has no holder.
     */
    private static TextView button(RecyclerView recycler, int position) {
        layout(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button);
    }

    /** Premium as the app gets it: home's purchase query hands the purchase to handlePurchase. */
    private static void buyPremium() {
        // The purchase is queued before HomeActivity is built, so the query it runs during setup
        // finds it. Idling delivers the result to handlePurchase. Clearing it afterwards keeps
        // later HomeActivity builds from seeing it again.
        BillingClient.addPurchaseForTest(new Purchase(Purchase.PurchaseState.PURCHASED));
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        BillingClient.clearPurchasesForTest();
        assertTrue(HomeActivity.isAdRemoved);
    }

    /**
     * Registers pkg with the shadow package manager, together with a pkg.Main activity that
     * answers MAIN with the LAUNCHER category. That is enough for a launch intent to resolve,
     * which is what turns a store row into Open.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * A null active network reads as no connection to code that asks ConnectivityManager.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Idles after the click so that work posted by the click handler has run before the caller
     * asserts. The cast fails for dialogs that are not androidx AlertDialogs.
     */
    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (background threads post to it). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idle plus a 10 ms sleep, about five seconds in all. The final
        // assert makes a timeout fail the test instead of passing silently.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // The store.

    @Test
    public void storeListsCatalogueOpensInstalledAndRedirectsTheRest() {
        // Only the package of catalogue row 0 is installed, so row 0 shows Open and row 1 shows
        // the store label.
        install("com.theme.galaxys20");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The three native-ad requests fail through the stand-in; the list stays whole.
        assertEquals(3, store.nativeAdIndex);
        assertEquals(14, store.themes.size());
        RecyclerView recycler = store.findViewById(R.id.recycler_store_apps);

        TextView open = button(recycler, 0);
        assertEquals(store.getString(R.string.open), open.getText().toString());
        open.performClick();
        // Open launches the installed package directly and shows no dialog.
        assertEquals("com.theme.galaxys20", shadowOf(store).getNextStartedActivity().getComponent().getPackageName());

        TextView get = button(recycler, 1);
        assertEquals(store.getString(R.string.store), get.getText().toString());
        get.performClick();
        ShadowLooper.idleMainLooper();
        // Get first shows a dialog. Only its positive button starts the ACTION_VIEW listing, with
        // the row's package id in the query.
        clickPositive(ShadowDialog.getLatestDialog());
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.sytenia.glow.iconpack"), page.getData());

        // Offline, the dialog comes back instead of acting.
        offline();
        get.performClick();
        ShadowLooper.idleMainLooper();
        Dialog first = ShadowDialog.getLatestDialog();
        clickPositive(first);
        // A different dialog that is showing, and no started activity, together show that the
        // offline click re-prompted rather than opening the page.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void packageChangeUpdatesItsRow() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = store.findViewById(R.id.recycler_store_apps);
        // Row 4 starts with the store label. The install must come before the ACTION_PACKAGE_ADDED
        // broadcast with package: data, because the row is refreshed in response to that broadcast
        // and only shows Open if the package can then be resolved.
        assertEquals(store.getString(R.string.store), button(recycler, 4).getText().toString());

        install("com.theme.blackwhite");
        store.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.theme.blackwhite")));
        ShadowLooper.idleMainLooper();
        assertEquals(store.getString(R.string.open), button(recycler, 4).getText().toString());
    }

    @Test
    public void bottomNavigationOpensWallpapersAndBackFinishes() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        BottomNavigationView nav = store.findViewById(R.id.bottomNavigationView);
        // Choosing wallpapers starts WallpapersActivity, but the selection reverts to nav_themes,
        // so the store keeps the themes tab marked.
        nav.setSelectedItemId(R.id.nav_wallpapers);
        assertEquals(WallpapersActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_themes, nav.getSelectedItemId());
        store.findViewById(R.id.btn_back).performClick();
        assertTrue(store.isFinishing());
    }

    /** Loaded ads go after every third theme once loads plus failures reach three. */
    @Test
    public void nativeAdsGoAfterEveryThirdEntry() {
        // Created only: the three failed requests wait on the main looper.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).create().get();
        NativeAd first = ad(), second = ad();
        // Both loads are delivered synchronously, yet themes stays at 14 until the pending failure
        // on the looper brings loads plus failures to three.
        NativeAdListener loaded = new NativeAdListener(store, 17);
        loaded.onNativeAdLoaded(first);
        loaded.onNativeAdLoaded(second);
        assertEquals(14, store.themes.size());
        // The stand-in's first failed request makes three.
        ShadowLooper.idleMainLooper();
        // 14 entries plus two ads make 16. Entries 0 to 2 come first and the first ad sits at 3,
        // then entries fill 4 to 6 and the second ad sits at 7, so index 8 is an AppEntry again.
        assertEquals(16, store.themes.size());
        assertSame(first, store.themes.get(3));
        assertSame(second, store.themes.get(7));
        assertTrue(store.themes.get(8) instanceof AppEntry);
    }

    /**
     * Only the headline and call to action are set; every other field is null, so row binding has
     * to cope with null body, icon, price, store, rating and advertiser.
     */
    private static NativeAd ad() {
        return new NativeAd() {
            public String getHeadline() { return "h"; }
            public String getBody() { return null; }
            public String getCallToAction() { return "c"; }
            public Image getIcon() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return null; }
            public Double getStarRating() { return null; }
            public String getAdvertiser() { return null; }
        };
    }

    // Wallpapers and the lock check.

    @Test
    public void lockedWallpaperShowsRedirectDialogUnlockedOpensFullScreen() {
        WallpapersActivity wallpapers = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        RecyclerView recycler = wallpapers.findViewById(R.id.recycler_themes);
        // One row per entry of the wallpapers_res typed array.
        assertEquals(wallpapers.getResources().obtainTypedArray(R.array.wallpapers_res).length(), recycler.getAdapter().getItemCount());
        layout(recycler);

        // For a non-premium user position 1 is locked: the tap shows a dialog and starts nothing.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(wallpapers).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Once buyPremium has set isAdRemoved, the same tap opens FullScreenImageActivity.
        // Position 1 maps to wallpaper_02, so image names are one-based while adapter positions
        // are zero-based.
        buyPremium();
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        Intent full = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("wallpaper_02.png", full.getStringExtra("image_name"));
        assertEquals(R.drawable.wallpaper_02, full.getIntExtra("resource_id", 0));
    }

    // Full screen.

    private FullScreenImageActivity fullScreen() throws InterruptedException {
        // Builds the screen with wallpaper_01 extras and waits until its bitmap is decoded off the
        // main thread. Save, set and share all need that bitmap.
        Intent intent = new Intent(app, FullScreenImageActivity.class)
                .putExtra("image_name", "wallpaper_01.png").putExtra("resource_id", R.drawable.wallpaper_01);
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        await(() -> activity.bitmap != null);
        return activity;
    }

    /**
     * Returns null when no toast has been shown since the last ShadowToast reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void saveWritesJpegThroughMediaStoreAndAppliesCountRule() throws Exception {
        FullScreenImageActivity activity = fullScreen();
        PrefUtils.saveActionCount(activity, 2);
        activity.findViewById(R.id.download_button).performClick();
        await(() -> toast() != null);
        assertEquals("Wallpaper saved to gallery", toast());
        // The first insert on the shadow resolver carries the MediaStore values. The display name
        // keeps the .png name even though the MIME type, and the bytes, are JPEG.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("wallpaper_01.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/S20 Launcher", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The host's media provider gives the saved bytes back: a JPEG.
        try (InputStream in = activity.getContentResolver().openInputStream(activity.imageUri)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Non-premium: a non-zero count becomes 5.
        assertEquals(5, PrefUtils.getCount(activity));
    }

    @Test
    public void saveCountRuleSkipsZeroAndPremium() throws Exception {
        FullScreenImageActivity activity = fullScreen();
        // A zero count is left at zero after a save. Later, with premium on, a count of 2 also
        // stays 2, so the rule only touches non-premium users with a non-zero count.
        PrefUtils.saveActionCount(activity, 0);
        activity.findViewById(R.id.download_button).performClick();
        await(() -> toast() != null);
        assertEquals("Wallpaper saved to gallery", toast());
        assertEquals(0, PrefUtils.getCount(activity));

        buyPremium();
        PrefUtils.saveActionCount(activity, 2);
        // Without this reset, await would see the first save's toast immediately and return before
        // the second save finishes.
        ShadowToast.reset();
        activity.findViewById(R.id.download_button).performClick();
        await(() -> toast() != null);
        assertEquals("Wallpaper saved to gallery", toast());
        assertEquals(2, PrefUtils.getCount(activity));
    }

    @Test
    public void belowApi29SaveAsksPermissionThenWritesFileWithProviderUri() throws Exception {
        FullScreenImageActivity activity = fullScreen();
        // Robolectric puts the public folders outside its external storage root; join them.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 to take the pre-29 file path. It is a static shared by every
        // test, so the finally block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            activity.findViewById(R.id.download_button).performClick();
            // Without storage permissions the click only requests them, with request code 10, and
            // nothing is saved or toasted.
            assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNull(toast());

            shadowOf(app).grantPermissions(FullScreenImageActivity.PERMISSIONS);
            activity.findViewById(R.id.download_button).performClick();
            await(() -> toast() != null);
            assertEquals("Wallpaper saved to gallery", toast());
            // The file lands under the public Pictures folder in an S20 Launcher subfolder, and
            // imageUri comes from the app's FileProvider authority rather than the media store.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "S20 Launcher/wallpaper_01.png");
            assertTrue(saved.length() > 0);
            assertEquals("com.sytenia.s20launcher.provider", activity.imageUri.getAuthority());

            // A file that can't be written (a folder holds its name) is not reported as saved.
            saved.delete();
            // A directory at the file's path makes the write fail. The error string is toasted and
            // imageUri is cleared to null instead of keeping the last good value.
            saved.mkdir();
            ShadowToast.reset();
            activity.findViewById(R.id.download_button).performClick();
            await(() -> toast() != null);
            assertEquals(activity.getString(R.string.wallpaper_save_err1), toast());
            assertNull(activity.imageUri);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void setOpensChooserAndResult12Toasts() throws Exception {
        FullScreenImageActivity activity = fullScreen();
        // The chooser is started for result, so the test waits for
        // peekNextStartedActivityForResult rather than a plain start.
        activity.findViewById(R.id.setwallpaper_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        Intent attach = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.sytenia.s20launcher.provider", attach.getData().getAuthority());
        // Set is not a share: no app-open ad load.
        assertEquals(0, HomeActivity.adShownCount);

        // Feeding RESULT_OK back under the chooser intent routes it to request 12, which raises
        // the applied toast.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Wallpaper applied successfully", toast());
    }

    @Test
    public void shareSendsImageOrSaysAppNotFound() throws Exception {
        FullScreenImageActivity activity = fullScreen();
        activity.findViewById(R.id.share_button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Share starts a chooser whose EXTRA_INTENT is the SEND intent carrying the image stream.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A share asks for an app-open ad.
        assertEquals(1, HomeActivity.adShownCount);

        // With no extra packages installed, the other share button ends in the App not found
        // toast.
        activity.findViewById(R.id.whatsapp_button).performClick();
        await(() -> toast() != null);
        assertEquals("App not found", toast());
    }

    // The app-open ad window.

    @Test
    public void atMostTwoLoadsPerWindowAndNoneWhileLoading() throws Exception {
        // The first call starts a load and counts 1; the second is refused because adState.loading
        // is still true. Idling lets the load fail, which clears loading. The third call counts 2,
        // and the fourth is refused because two loads have already been made in the window. Both
        // the static count and the stored count end at 2.
        fullScreen();
        app.loadAppOpenAd();
        app.loadAppOpenAd();
        assertEquals(1, HomeActivity.adShownCount);
        assertTrue(app.adState.loading);
        ShadowLooper.idleMainLooper();
        assertFalse(app.adState.loading);
        app.loadAppOpenAd();
        ShadowLooper.idleMainLooper();
        app.loadAppOpenAd();
        assertEquals(2, HomeActivity.adShownCount);
        assertEquals(2, PrefUtils.getAdShownCount(app));
        assertFalse(app.adState.loading);

        // A window older than 60 minutes starts again.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 61 * 60000L));
        // setTime is kept as a formatted string. Writing one from 61 minutes ago puts the window
        // out of date, so the next load restarts the count at 1 and stores a fresh setTime.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setTime", old).commit();
        app.loadAppOpenAd();
        assertEquals(1, HomeActivity.adShownCount);
        assertFalse(old.equals(PrefUtils.getSetTime(app)));
    }

    /**
     * Keeps the callback it is given and the activity passed to show, so tests can check where the
     * ad appeared and fire its dismissal themselves.
     */
    static final class FakeAd extends AppOpenAd {
        FullScreenContentCallback callback;
        Activity shownOn;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public void show(Activity activity) {
            shownOn = activity;
        }
    }

    @Test
    public void foregroundAdShowsOnlyOverFullScreenImage() throws Exception {
        FakeAd ad = new FakeAd();
        // Setting the ad directly with a fresh loadTime makes it count as ready without any load.
        app.adState.ad = ad;
        app.adState.loadTime = System.currentTimeMillis();
        Robolectric.buildActivity(StoreActivity.class).setup();
        // While StoreActivity is the current activity, moving to the foreground shows nothing.
        app.onMoveToForeground();
        assertNull(ad.shownOn);

        FullScreenImageActivity activity = fullScreen();
        // With FullScreenImageActivity current, the ad is shown on that activity and
        // adState.showing becomes true.
        app.onMoveToForeground();
        assertSame(activity, ad.shownOn);
        assertTrue(app.adState.showing);

        // Dismissal clears showing and drops the ad, so the same ad cannot be shown twice.
        ad.callback.onAdDismissedFullScreenContent();
        assertFalse(app.adState.showing);
        assertNull(app.adState.ad);
    }
}
