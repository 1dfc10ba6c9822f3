/*
 * Immutable pairing of an activity with the request code it should use when it starts another
 * screen for a result.
 */
package app.analytics;

import android.app.Activity;

public final class ActivityResultRequest {
    public final Activity activity;
    public final int requestCode;

    public ActivityResultRequest(Activity activity, int requestCode) {
        super();
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
