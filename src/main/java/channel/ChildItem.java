package channel;

/**
 * An item that TaskRunnable type 4 delivers to a MessageSink.
 */
public class ChildItem {
}
