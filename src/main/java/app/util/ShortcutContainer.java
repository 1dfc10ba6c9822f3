/*
 * Two places an item can be stored; addToDock passes Dock with each item it writes.
 */
package app.util;

/** Where a home screen item is kept: on a desktop page or in the dock. */
public enum ShortcutContainer {
    Desktop, Dock
}
