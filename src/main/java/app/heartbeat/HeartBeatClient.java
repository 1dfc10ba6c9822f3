package app.heartbeat;

/**
 * A part that wants heart beats sent. HeartBeatController stores beats only while it has at least
 * one.
 */
public interface HeartBeatClient {
}
