// Stand-in for the User Messaging Platform consent SDK (not served here): a loaded consent form.
// The stand-in never has a form to load, so no instance is handed out.
package consent;

import android.app.Activity;

public abstract class ConsentForm {
    public abstract void show(Activity activity, DismissListener listener);

    public interface DismissListener {
        void onConsentFormDismissed();
    }
}
