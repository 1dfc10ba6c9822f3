/*
 * Abstract value that pairs one user agent with its list of day strings.
 */
package app.heartbeat;

import java.util.List;

/**
 * The days (yyyy-MM-dd, UTC) on which one user agent was in use.
 */
public abstract class HeartBeatInfo {
    public abstract String getUserAgent();

    public abstract List<String> getUsedDates();
}
