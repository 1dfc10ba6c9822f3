/*
 * Runs the consent form flow for the home screen. run loads a form through the consent library,
 * and the load listener then either shows it or starts background init. The dismiss callback then
 * either starts init or posts a fresh run. All three share the HomeActivity held by the task, and
 * its consentInformation status decides each branch.
 */
package app.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.internal.consent_sdk.zza;

import consent.ConsentForm;
import consent.ConsentFormLoadSuccessListener;
import consent.FormError;

public final class ConsentRequestTask implements Runnable {
    public final HomeActivity activity;

    public ConsentRequestTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConsentFormLoadSuccessListener onConsentFormLoadSuccessListener = new ConsentFormLoadListener(this);
        consent.ConsentFormLoadFailureListener onConsentFormLoadFailureListener = new ConsentFormLoadFailureListener();
        // Both listeners are passed to the consent library call chain, and the result arrives on
        // one of them.
        zza.zza(activity).zzc().zzb(onConsentFormLoadSuccessListener, onConsentFormLoadFailureListener);
    }

    public static final class ConsentFormLoadListener implements ConsentFormLoadSuccessListener {
        public final ConsentRequestTask task;

        public ConsentFormLoadListener(ConsentRequestTask activity) {
            this.task = activity;
        }

        @Override
        public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
            HomeActivity activity = task.activity;
            // Only status 2 shows the form. Every other status skips it and goes straight to
            // background init.
            if (activity.consentInformation.getConsentStatus() == 2) {
                ConsentForm.DismissListener dismissListener = new ConsentFormDismissCallback(this);
                consentForm.show(activity, dismissListener);
            } else HomeActivity.startBackgroundInit(activity);
        }

        public static final class ConsentFormDismissCallback implements ConsentForm.DismissListener {
            public final ConsentFormLoadListener listener;

            public ConsentFormDismissCallback(ConsentFormLoadListener listener) {
                this.listener = listener;
            }

            @Override
            public final void onConsentFormDismissed() {
                // Only status 3 starts background init on dismissal, and nothing more is asked.
                int consentStatus = listener.task.activity.consentInformation.getConsentStatus();
                switch (consentStatus) {
                    case 3:
                        HomeActivity.startBackgroundInit(listener.task.activity);
                        return; }

                HomeActivity activity = listener.task.activity;
                // After any other dismissal a new request is posted, so the form is loaded and the
                // status checked again. Any status other than 2 then leads to startBackgroundInit
                // through the success listener.
                activity.runOnUiThread(new ConsentRequestTask(activity));
            }
        }
    }

    /**
     * A failed load is ignored, so on that path no background init is started from this class.
     */
    public static final class ConsentFormLoadFailureListener implements consent.ConsentFormLoadFailureListener {
        @Override
        public final void onConsentFormLoadFailure(FormError error) {
        }
    }
}
