/*
 * Plain mutable record of one home screen item, read and written column by column by
 * LauncherDataManager. An id of -1 makes saveItem insert rather than update, and spans default to
 * 1, so create gives a single-cell action. Cell x and y place desktop items; position places dock
 * items.
 */
package app.model;

/**
 * One item of the home screen: an app shortcut, an action or a widget, with its cell, its spans
 * and, in the dock, its position. Kept by LauncherDataManager under its page and container.
 */
public class DesktopOptions {

    /**
     * Saved as its ordinal, so the order of these constants must stay fixed.
     */
    public enum ShortcutType {
        APP, ACTION, WIDGET
    }

    /** Row id in the item store, -1 until saved. */
    public long id = -1;
    public ShortcutType type = ShortcutType.APP;
    public String label;
    /** "package#class" of an app or a widget provider. */
    public String component;
    /** Extra data of an action, such as a folder path for action 10. */
    public String data;
    public int actionId;
    public int widgetId;
    public int x;
    public int y;
    public int spanX = 1;
    public int spanY = 1;
    /** Slot in the dock. */
    public int position;

    /** A 1x1 action item running action {@code actionId}. */
    public static DesktopOptions create(int actionId) {
        DesktopOptions options = new DesktopOptions();
        options.type = ShortcutType.ACTION;
        options.actionId = actionId;
        return options;
    }
}
