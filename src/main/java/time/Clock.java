/*
 * Supplies the current time in milliseconds through one method, so callers can swap the time
 * source.
 */
package time;

/**
 * The time source of DelayedWorkTracker.
 */
public interface Clock {
    long currentTimeMillis();
}
