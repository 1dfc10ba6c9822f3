// Stand-in for the User Messaging Platform consent SDK (not served here).
package consent;

public interface ConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError formError);
}
