/*
 * A single callback that receives two typed values together in one call.
 */
package callback;

/**
 * Told of a change described by two values (the app drawer: open or closed, and whether the
 * animation starts or has ended).
 */
public interface ValueChangeListener<A, B> {
    void onValueChanged(A first, B second);
}
