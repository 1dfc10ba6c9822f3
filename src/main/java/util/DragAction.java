package util;

/**
 * Where a drag comes from.
 */
public enum DragAction {
    /** An item already on a desktop page. */
    DESKTOP
}
