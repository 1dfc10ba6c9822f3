/*
 * A single method returns the user agent text; each implementation decides what it contains.
 */
package useragent;

/**
 * Names the app and libraries in use, as the user agent of a heart beat.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
