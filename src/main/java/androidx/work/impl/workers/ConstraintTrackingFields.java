/*
 * Static accessors declared in ConstraintTrackingWorker's own package, so that code elsewhere can
 * read its lock, its unmet-constraints flag and its result future.
 */
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

/**
 * Reaches ConstraintTrackingWorker's package-private state for TaskRunnable type 3.
 */
public final class ConstraintTrackingFields {
    /**
     * The private constructor keeps the class static-only.
     */
    private ConstraintTrackingFields() {
    }

    public static Object lock(ConstraintTrackingWorker worker) {
        return worker.mLock;
    }

    public static boolean areConstraintsUnmet(ConstraintTrackingWorker worker) {
        return worker.mAreConstraintsUnmet;
    }

    public static SettableFuture<ListenableWorker.Result> future(ConstraintTrackingWorker worker) {
        return worker.mFuture;
    }
}
