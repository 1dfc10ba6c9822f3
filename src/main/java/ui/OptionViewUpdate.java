/*
 * A Runnable that captures a view and a flag, so the lock button update can be posted now and
 * applied later on whatever thread runs it.
 */
package ui;

import com.sytenia.s20launcher.widget.DesktopOptionView;

/**
 * Shows on the options panel whether the desktop is locked.
 */
public final class OptionViewUpdate implements Runnable {

    public final DesktopOptionView view;
    public final boolean locked;

    public OptionViewUpdate(DesktopOptionView view, boolean locked) {
        this.view = view;
        this.locked = locked;
    }

    @Override
    public void run() {
        view.updateLockButton(locked);
    }
}
