/*
 * Main settings screen: fills preference summaries from stored grid, icon and gesture values, and
 * routes preference taps to screens, share and store intents, the rating dialog, update checks and
 * the consent form. An update check creates an AppUpdateManager and InstallStateListener on this
 * fragment and hands the results to AppUpdateListener, which works through these public fields.
 * Every update flow uses request code 16, and a non-OK result for it removes the install listener.
 * When ads are not removed, consent info is requested at creation, and the consent preference is
 * shown only if a form is available.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HideAppsActivity;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.util.Locale;

import app.util.AppUtils;
import app.util.AppSettings;
import consent.ConsentForm;
import consent.ConsentInfoUpdate;
import consent.ConsentParams;
import consent.FormError;
import app.analytics.RatingDialog;

public class SettingsFragment extends BaseSettingsFragment {

    /**
     * Null until the update-check preference is tapped, so unregister paths check it first.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Set only when ads are not removed and an activity is attached.
     */
    public zzj consentInfo;
    /**
     * Cached by ConsentLoadListener; once set, a consent tap shows it without a new request.
     */
    public ConsentForm consentForm;
    public ConsentParams consentParams;
    public FragmentActivity activity;
    /**
     * Non-modal spinner for consent loading; null when ads are removed, so each use checks it.
     */
    public ProgressDialog progressDialog;
    /**
     * Created together with appUpdateManager on each check, but registered only when a flexible
     * flow starts.
     */
    public InstallStateListener installListener;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the request code used for every update flow. Any result other than RESULT_OK
        // stops listening for install state.
        if (requestCode == 16 && resultCode != Activity.RESULT_OK) {
            if (!(appUpdateManager == null || installListener == null)) {
                appUpdateManager.unregisterListener(installListener);
            }
        }
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preferences_general);
        this.activity = getActivity();

        // With ads removed, the dialog and the consent objects all stay null.
        if (!HomeActivity.isAdRemoved) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(" Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Loading Form");
            if (activity != null) {
                consentParams = new ConsentParams();
                consentInfo = zza.zza(activity).zzb();
                consentInfo.requestConsentInfoUpdate(activity, consentParams, new ConsentInfoUpdate.SuccessListener() {
                    @Override
                    public final void onConsentInfoUpdateSuccess() {
                        // The consent preference becomes visible only when a form exists. A failed
                        // request is dropped by NoopConsentFailureListener.
                        if (consentInfo.isConsentFormAvailable()) {
                            Preference preference = findPreference(activity.getString(R.string.pk_show_ads_consent));
                            if (preference != null) {
                                preference.setVisible(true);
                            }
                        }
                    }
                }, new NoopConsentFailureListener());
            }
        }
    }

    /**
     * Called by both update listeners once a download finishes. Without a created view no snackbar
     * appears, but the install listener is still removed.
     */
    public static void showUpdateSnackbar(SettingsFragment fragment) {
        View contentView = fragment.getView();
        if (contentView != null) {
            // The snackbar stays until restart is tapped.
            Snackbar snackbar = Snackbar.make(contentView, fragment.getString(R.string.snack_title), Snackbar.LENGTH_INDEFINITE);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.setAction(R.string.label_restart, new CompleteUpdateClickListener(fragment));
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
        if (!(fragment.appUpdateManager == null || fragment.installListener == null)) {
            fragment.appUpdateManager.unregisterListener(fragment.installListener);
        }
    }

    @Override
    public final void updateSummaries() {
        Preference homeGridPreference = findPreference(getString(R.string.pk_number_of_rows));
        Preference dockGridPreference = findPreference(getString(R.string.pk_dock_number_of_rows));
        Preference doubleTapPreference = findPreference(getString(R.string.pk_gesture_double_tap));
        Preference iconSizePreference = findPreference(getString(R.string.pk_icon_size));
        homeGridPreference.setSummary(getString(R.string.number_of_rows) + ": " + AppSettings.getStore().getInt(R.string.pk_home_page_rows, 5) + " x " + AppSettings.getStore().getInt(R.string.pk_home_page_cols, 5));
        dockGridPreference.setSummary(getString(R.string.number_of_rows) + ": " + AppSettings.getStore().getInt(R.string.pk_dock_rows, 5) + " x " + AppSettings.getStore().getInt(R.string.pk_dock_cols, 1));
        iconSizePreference.setSummary(getString(R.string.icon_size) + ": " + AppSettings.getStore().getIconSize() + "dp");
        if (AppSettings.getStore().getChoice(R.string.pk_gesture_choice, 0) != 1) {
            doubleTapPreference.setSummary(getString(R.string.gesture_double_tap) + ": " + getString(R.string.double_tap_lock));
            return;
        }
        doubleTapPreference.setSummary(getString(R.string.gesture_double_tap) + ": " + getString(R.string.open_notification_panel));
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        // Map the preference key back to its string resource id
        Context context = HomeActivity.appContext;
        String key = preference.getKey();
        int id = 0;
        try {
            // getIdentifier gives 0 when no resource matches; 0 equals none of the ids below, so
            // the tap falls through to return false.
            id = context.getResources().getIdentifier(key, "STRING".toLowerCase(Locale.ENGLISH), context.getPackageName());
        } catch (Exception e) {
        }
        // An icon-size tap does nothing here and returns true.
        if (id != R.string.pk_icon_size) {
            if (id == R.string.pk_show_notifications) {
                startActivity(new Intent(getActivity(), HideAppsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                return true;
            }
            if (id == R.string.pk_show_app_rate_me) {
                new RatingDialog(getActivity()).showRatingDialog();
                return true;
            }
            if (id == R.string.pk_show_other_launchers) {
                // The market scheme is tried first. If no activity handles it, startActivity
                // throws, so the web store page is tried next, then a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://developer?id=Sample+Studio"));
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                        startActivity(intent2);
                    } catch (Exception e1) {
                        Toast.makeText(activity, getString(R.string.device_not_supported), Toast.LENGTH_LONG).show();
                        e1.printStackTrace();
                    }
                }
            } else {
                // Every id except pk_show_apps ends at the return false below.
                if (id != R.string.pk_show_apps) {
                    if (id == R.string.pk_check_for_update) {
                        if (AppUtils.isOnline(activity)) {
                            // A fresh manager and listener replace any from an earlier tap.
                            this.appUpdateManager = AppUpdateManagerFactory.create(activity);
                            this.installListener = new InstallStateListener(this);
                            // Two requests go out: mode 2 may start a flow or toast that the app
                            // is current, and mode 0 looks for a finished download or a flow in
                            // progress.
                            this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(this, 2));
                            if (this.appUpdateManager != null) {
                                this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(this, 0));
                            }
                        } else {
                            AppUtils.showToastRes(this.activity, R.string.connect_to_internet);
                        }
                    } else if (id == R.string.pk_show_ads_consent) {
                        if (consentForm != null) {
                            consentForm.show(activity, new ConsentFormReloadListener(this));
                        } else {
                            if (!(this.progressDialog == null || this.activity.isFinishing())) {
                                this.progressDialog.show();
                            }
                            // Without a cached form, consent info is requested again while the
                            // spinner shows.
                            this.consentInfo.requestConsentInfoUpdate(this.activity, this.consentParams, new ConsentInfoUpdate.SuccessListener() {
                                @Override
                                public final void onConsentInfoUpdateSuccess() {
                                    if (consentInfo.isConsentFormAvailable()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // Runs on the UI thread. The ConsentLoadListener
                                                // with showForm true shows the form once loaded, and
                                                // AppUpdateListener dismisses the spinner if loading
                                                // fails.
                                                zza.zza(SettingsFragment.this.activity).zzc().zzb(new ConsentLoadListener(SettingsFragment.this, true), new AppUpdateListener(SettingsFragment.this, 1));
                                            }
                                        });
                                    } else if (!(progressDialog == null || activity.isFinishing())) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }, new ConsentInfoUpdate.FailureListener() {
                                @Override
                                public final void onConsentInfoUpdateFailure(FormError formError) {
                                    if (progressDialog != null && !activity.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                    return false;
                }
                // pk_show_apps shares this package's store link as plain text.
                try {
                    Intent intent3 = new Intent(Intent.ACTION_SEND);
                    intent3.setType("text/plain");
                    intent3.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    startActivity(intent3);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Feature not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
        return true;
    }

    /**
     * Failure handler for the startup consent request: it ignores errors, so the consent
     * preference keeps its inflated visibility.
     */
    public static final class NoopConsentFailureListener implements ConsentInfoUpdate.FailureListener {
        @Override
        public final void onConsentInfoUpdateFailure(FormError error) {}
    }
}
