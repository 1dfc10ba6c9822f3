// Stand-in for the User Messaging Platform consent SDK (not served here): why a consent step failed.
package consent;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
