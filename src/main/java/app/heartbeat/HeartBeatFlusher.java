/*
 * Single-method interface; implementers record the current day's heart beat.
 */
package app.heartbeat;

/**
 * Records today's heart beat.
 */
public interface HeartBeatFlusher {
    void flushHeartBeats();
}
