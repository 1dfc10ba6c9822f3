/*
 * Carries the mode of the ad that was shown; onShowAdComplete does nothing for any mode.
 */
package listener;

/**
 * What runs once a shown app-open ad is dismissed.
 */
public final class CallbackHolder {
    public final int mode;

    public CallbackHolder(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 21 (the ad shown when the app returns to the foreground) has nothing left to do: the
     * user is back on the screen the ad covered.
     */
    public void onShowAdComplete() {
    }
}
