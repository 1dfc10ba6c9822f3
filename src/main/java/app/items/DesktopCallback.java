package app.items;

import android.view.View;

/**
 * The container that holds a desktop item's view (the Desktop, a ViewGroup); a drag leaving it
 * takes the view off its page when dropped elsewhere.
 */
public interface DesktopCallback {

    /** Removes the item view from whichever page holds it and frees its cells. */
    void removeItem(View view);
}
