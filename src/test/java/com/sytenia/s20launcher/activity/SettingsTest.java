/*
 * Exercises SettingsActivity with its SettingsFragment, HideAppsActivity and MinibarEditActivity
 * against the "app" shared preferences they read and write. Tests seed keys by their stored names
 * before open(), which builds the settings screen, idles the looper and returns the fragment. tap
 * performs a preference click and returns the next activity started, or null. Theme, language,
 * summaries, intents, dialogs, update checks, preference listeners and permission results are
 * checked through what the screens show or start. setUp saves the default locale and tearDown
 * restores it, as the language setting can change it.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.sytenia.s20launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.adapter.CheckableItem;
import app.filebrowser.SettingsFragment;
import app.model.AppItem;
import app.util.Catalog;
import drag.DragCallback;

/** Settings, hidden apps and minibar editing, as the screens join them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;
    private Locale locale;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The file the screens use; keys are written under stored names such as pk_theme_mode.
        prefs = app.getSharedPreferences("app", 0);
        locale = Locale.getDefault();
        // Set by the launcher's start; SettingsFragment maps tapped keys through it.
        HomeActivity.appContext = app;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Assigns the activity field, so tap and the assertions on activity refer to the screen opened
     * last.
     */
    private SettingsFragment open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * String.valueOf turns a null summary into "null", so a missing summary fails the equality
     * check instead of throwing.
     */
    private String summary(SettingsFragment f, String key) {
        return String.valueOf(f.findPreference(key).getSummary());
    }

    /**
     * Returns null when the click started nothing, which the rate test relies on.
     */
    private Intent tap(SettingsFragment f, String key) {
        f.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensThemedInItsLanguageWithSummariesAndGoesBack() {
        // Theme "1", language "de", a 4 x 6 home grid, 60 dp icons and gesture choice "1" are
        // stored before the screen opens, so each shows in its summary.
        prefs.edit().putString("pk_theme_mode", "1").putString("key_languages", "de")
                .putInt("pk_home_page_rows", 4).putInt("pk_home_page_cols", 6)
                .putInt("pk_icon_size", 60).putString("pk_gesture_choice", "1").commit();
        SettingsFragment f = open();
        assertEquals(ContextCompat.getColor(activity, R.color.color_theme_blue), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Grid: 4 x 6", summary(f, "pk_number_of_rows"));
        // With no dock keys stored, the dock grid reads 5 x 1.
        assertEquals("Grid: 5 x 1", summary(f, "pk_dock_number_of_rows"));
        assertEquals("Icon size: 60dp", summary(f, "pk_icon_size"));
        assertEquals("Double tap: Open notification panel", summary(f, "pk_gesture_double_tap"));
        // Clicks every ImageButton in the toolbar, the up button among them, which finishes the
        // screen.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeModeLightDarkOrBlackAndAChangeRestarts() {
        // "0" gives white, "1" blue, and any other value, here "anything", black.
        String[] modes = {"0", "1", "anything"};
        int[] colors = {Color.WHITE, ContextCompat.getColor(app, R.color.color_theme_blue), Color.BLACK};
        for (int i = 0; i < modes.length; i++) {
            prefs.edit().putString("pk_theme_mode", modes[i]).commit();
            open();
            assertEquals(colors[i], ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        }
        // A screen whose mode changed while it was away restarts itself.
        ActivityController<MinibarEditActivity> controller = Robolectric.buildActivity(MinibarEditActivity.class).setup();
        // The mode changes while the screen is paused, and resume must start the same screen with
        // exactly NEW_TASK | CLEAR_TASK and no other flags.
        controller.pause();
        prefs.edit().putString("pk_theme_mode", "0").commit();
        controller.resume();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MinibarEditActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void localeFallsBackToTheSystemOne() {
        // An unknown language code leaves the system locale in place.
        prefs.edit().putString("key_languages", "qq").commit();
        open();
        assertEquals(android.content.res.Resources.getSystem().getConfiguration().locale, activity.getResources().getConfiguration().locale);
    }

    @Test
    public void summaryShowsLockUnlessNotificationPanelIsChosen() {
        // Gesture choice "7" gives the lock summary, unlike "1"; with no grid keys the home grid
        // defaults to 5 x 5.
        prefs.edit().putString("pk_gesture_choice", "7").commit();
        SettingsFragment f = open();
        assertEquals("Double tap: Lock screen", summary(f, "pk_gesture_double_tap"));
        assertEquals("Grid: 5 x 5", summary(f, "pk_number_of_rows"));
    }

    @Test
    public void preferenceTapsOpenTheirScreensAndIntents() {
        SettingsFragment f = open();
        // Keys and screens do not match by name: pk_show_notifications opens HideAppsActivity,
        // pk_show_other_launchers a market developer link and pk_show_apps a share intent.
        assertEquals(HideAppsActivity.class.getName(), tap(f, "pk_show_notifications").getComponent().getClassName());
        assertEquals("market://developer?id=Sample+Studio", tap(f, "pk_show_other_launchers").getDataString());
        Intent share = tap(f, "pk_show_apps");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with "id=" and this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void rateOpensTheStoreOnlyForFiveStars() {
        SettingsFragment f = open();
        // Tapping rate opens a dialog, not an activity. Confirming with the bar unrated only asks
        // for 5 stars; at 5 stars confirming opens this package's store listing and thanks the
        // user.
        assertNull(tap(f, "pk_show_app_rate_me"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please rate 5 star.!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Thank you for feedback.!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentEntryStaysHiddenWithoutAFormAndItsTapEndsTheWait() {
        SettingsFragment f = open();
        // Without a consent form the entry stays hidden. Tapping it anyway must dismiss the
        // progress dialog and leave consentForm null.
        assertFalse(f.findPreference("pk_show_ads_consent").isVisible());
        tap(f, "pk_show_ads_consent");
        assertFalse(f.progressDialog.isShowing());
        assertNull(f.consentForm);
    }

    @Test
    public void checkForUpdateAsksThePlayStoreWhichIsMissingHere() throws Exception {
        SettingsFragment f = open();
        // With a network present the tap creates appUpdateManager. The test polls its info task up
        // to 50 x 20 ms, idling the looper each time so callbacks run, and no toast may appear.
        tap(f, "pk_check_for_update");
        Task<AppUpdateInfo> info = f.appUpdateManager.getAppUpdateInfo();
        for (int i = 0; i < 50 && !info.isComplete(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(info.isComplete());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdateOfflineAsksForTheInternet() {
        SettingsFragment f = open();
        // A null active network counts as offline: the tap only shows the connect toast and never
        // creates the update manager.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(f, "pk_check_for_update");
        assertEquals(app.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertNull(f.appUpdateManager);
    }

    @Test
    public void changesOutsideWatchedKeysForceAHomeReloadAndAWorkspaceChangeRecreates() {
        open();
        // Changing pk_icon_pack leaves the reload flag false, while changing pk_gesture_choice
        // sets pk_force_reload_home. The listener acts on commit, so no idling is needed between
        // these steps.
        prefs.edit().putString("pk_icon_pack", "x").commit();
        assertFalse(prefs.getBoolean("pk_force_reload_home", false));
        prefs.edit().putString("pk_gesture_choice", "1").commit();
        assertTrue(prefs.getBoolean("pk_force_reload_home", false));
        // A new workspace id destroys the screen once the looper runs.
        prefs.edit().putString("pk_workspace_id", "2").commit();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void permissionResultsShowDialogsThatAskOrOpenSettings() {
        open();
        // Request 17 gives the storage dialog, whose positive button opens the all-files-access
        // settings. Request 18 gives the restore dialog, whose button opens the app details
        // settings. Both appear even though the permission was granted.
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(17, new String[]{"p"}, granted);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_storage_permission_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(18, new String[]{"p"}, granted);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_whats_app_restored_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Back from settings without all-files access (app op 92 refused): only the error toast.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(92, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        activity.onActivityResult(17, 0, null);
        assertEquals(app.getString(R.string.msg_oops_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenAppsAreSavedWhenLeaving() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, filter);
        // The notes activity and its MAIN/LAUNCHER filter were registered above, so the list shows
        // it.
        HideAppsActivity hide = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = hide.findViewById(R.id.app_list);
        int position = 0;
        while (!notes.getPackageName().equals(((AppItem) list.getItemAtPosition(position)).packageName)) {
            position++;
        }
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // A click checks the row's box and flips its icon switcher to the second child.
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertEquals(1, ((ViewSwitcher) row.findViewById(R.id.iconSwitcher)).getDisplayedChild());
        hide.onBackPressed();
        for (int i = 0; i < 100 && !hide.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(hide.isFinishing());
        // With one hidden app the stored value is the bare package name; lists join entries with
        // '|', as "4|0" below shows.
        assertEquals("com.example.notes", prefs.getString("pk_hidden_apps", ""));
    }

    @Test
    public void minibarEditingSavesCheckedEntriesInShownOrder() {
        // Favourites stored as ids joined by '|': "4|0" checks entries 4 and 0 and no others.
        prefs.edit().putString("favourite_apps_key", "4|0").commit();
        // Home is created first so the edit screen's changes can be seen reaching its minibar and
        // drawer lock.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityController<MinibarEditActivity> controller = Robolectric.buildActivity(MinibarEditActivity.class).setup();
        MinibarEditActivity edit = controller.get();
        ShadowLooper.idleMainLooper();
        java.util.List<CheckableItem> items = edit.adapter.getAdapterItems();
        assertEquals(Catalog.getEntries(app).size(), items.size());
        for (CheckableItem item : items) {
            assertEquals(item.data.id == 0 || item.data.id == 4, item.checked);
        }
        // Drag Files (0, first) to the fifth row, below Settings (4): the saved order follows.
        RecyclerView list = edit.findViewById(R.id.item_list);
        // Measured and laid out at 480 x 2000 by hand so that view holders exist for positions 0
        // and 4.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // A DragCallback owned by the edit screen moves row 0 onto row 4.
        DragCallback drag = new DragCallback();
        drag.owner = edit;
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(4));
        SwitchCompat toggle = edit.findViewById(R.id.toggle_switch);
        // Toggling the switch turns the minibar off, relabels the switch and locks home's side
        // drawer closed at once.
        toggle.performClick();
        assertFalse(prefs.getBoolean("show_minibar_key", true));
        assertEquals(app.getString(R.string.suggestion_off), toggle.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.viewHolder.drawerLayout.getDrawerLockMode(GravityCompat.START));
        // The toolbar's up arrow leaves as back does.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertTrue(edit.isFinishing());
        // The list is read back only after the screen has finished and stopped.
        controller.pause().stop();
        assertEquals("4|0", prefs.getString("favourite_apps_key", ""));
        // The home minibar is rebuilt from the saved list.
        assertEquals(2, home.viewHolder.minibar.getAdapter().getCount());
        // Row 0 of home's minibar is Settings, the first saved id 4.
        assertEquals(app.getString(R.string.menu_settings), ((TextView) home.viewHolder.minibar.getAdapter().getView(0, null, home.viewHolder.minibar).findViewById(R.id.title)).getText().toString());
    }
}
