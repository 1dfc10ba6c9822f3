/*
 * Two outcomes: success carries no value, failure carries the exception.
 */
package app.callback;

/**
 * Result of a background file operation, reported on the UI thread.
 */
public interface Callback<T>
{
    void onSuccess();

    void onFailure(Exception exception);
}
