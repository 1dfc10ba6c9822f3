// Stand-in for the User Messaging Platform consent SDK (not served here): listeners of a consent
// information update.
package consent;

public final class ConsentInfoUpdate {
    private ConsentInfoUpdate() {
    }

    public interface SuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface FailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
