/*
 * A lazy supplier: get() returns a value of type T.
 */
package inject;

/**
 * Gives a value when asked, which may be made only then.
 */
public interface Provider<T> {
    T get();
}
