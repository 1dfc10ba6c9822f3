/*
 * Executor that runs each task at once on the calling thread, so a task's exceptions reach the
 * caller of execute.
 */
package executor;

import java.util.concurrent.Executor;

public final class ImmediateExecutor implements Executor {

    public static final ImmediateExecutor INSTANCE = new ImmediateExecutor();

    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
