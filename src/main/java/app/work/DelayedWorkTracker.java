/*
 * Holds the scheduler, clock and a map for delayed work; TaskRunnable type 0 logs under its TAG
 * and schedules a WorkSpec through its scheduler.
 */
package app.work;

import androidx.work.Logger;
import androidx.work.impl.Scheduler;

import time.Clock;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Clock clock;
    public final Scheduler scheduler;
    public final HashMap runnables;

    public DelayedWorkTracker(Scheduler scheduler, Clock clock) {
        this.scheduler = scheduler;
        this.clock = clock;
        this.runnables = new HashMap<>();
    }
}
