/*
 * One callback for delivered items of type T, each paired with Unit.
 */
package channel;

import kotlin.Unit;

/**
 * Receives the items that TaskRunnable types 4 (ChildItem) and 5 (Message) deliver, each with
 * Unit as its result.
 */
public interface MessageSink<T> {
    void deliver(T item, Unit result);
}
