/*
 * One-method callback run when the home screen's items need redrawing.
 */
package app.listeners;

/**
 * Told when the home screen's items must be shown again (apps installed, changed or removed).
 */
public interface RefreshListener {
    void onRefresh();
}
