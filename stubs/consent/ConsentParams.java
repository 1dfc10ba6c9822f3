// Stand-in for the User Messaging Platform consent SDK (not served here): parameters of a consent
// information update (none are used).
package consent;

public class ConsentParams {
}
