// Stand-in for the User Messaging Platform consent SDK (not served here).
package consent;

public interface ConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
}
