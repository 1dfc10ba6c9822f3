/*
 * Value object pairing a user agent with the dates it was used, with equality and hashing based on
 * those two fields.
 */
package app.heartbeat;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeatInfo {

    /**
     * A null userAgent is rejected with NullPointerException because equals and hashCode call
     * methods on it.
     */
    public HeartBeatResult(String userAgent, ArrayList usedDates) {
        if (userAgent != null) {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
        } else {
            throw new NullPointerException("Null userAgent");
        }
    }

    public final ArrayList usedDates;

    public final String userAgent;

    @Override
    public final List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public final String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj != this) {
            // Equality holds against any HeartBeatInfo, not only this class, and reads the other
            // side through its getters, so another implementation with the same agent and dates
            // compares equal.
            if (obj instanceof HeartBeatInfo) {
                HeartBeatInfo heartBeatInfo = (HeartBeatInfo) obj;
                String userAgent = heartBeatInfo.getUserAgent();
                String userAgent1 = this.userAgent;
                if (userAgent1.equals(userAgent) && usedDates.equals(heartBeatInfo.getUsedDates())) {
                    result = true;
                    return result;
                }
            }

            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = userAgent.hashCode();
        // Multiplication binds tighter than XOR, so this is usedDates.hashCode() ^
        // ((userAgent.hashCode() ^ 1000003) * 1000003); int overflow simply wraps.
        return usedDates.hashCode() ^ (hash ^ 1000003) * 1000003;
    }

    @Override
    public final String toString() {
        return "HeartBeatResult{userAgent="
                + this.userAgent
                + ", usedDates="
                + this.usedDates
                + "}";
    }
}
