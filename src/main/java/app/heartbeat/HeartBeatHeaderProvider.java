/*
 * Single-method contract for asynchronously supplying the heart-beat header string.
 */
package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatHeaderProvider {
    Task<String> getHeartBeatHeader();
}
