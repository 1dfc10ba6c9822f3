// Stand-in for the User Messaging Platform consent SDK (not served here): why a consent step failed.
package consent;

/**
 * No error code or message here, unlike the SDK's FormError.
 */
public class FormError {
}
