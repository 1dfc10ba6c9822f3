package message;

/**
 * A message that TaskRunnable type 5 delivers to a MessageSink.
 */
public class Message {
}
