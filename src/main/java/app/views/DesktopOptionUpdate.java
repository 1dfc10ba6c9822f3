/*
 * Holds a view and a home-page flag, so that a later run, wherever it is posted, passes the flag
 * to updateHomeButton.
 */
package app.views;

import com.sytenia.s20launcher.widget.DesktopOptionView;

/**
 * Shows on the options panel whether the selected desktop page is the home page.
 */
public final class DesktopOptionUpdate implements Runnable {

    public final DesktopOptionView view;
    public final boolean homescreen;

    public DesktopOptionUpdate(DesktopOptionView view, boolean homescreen) {
        this.view = view;
        this.homescreen = homescreen;
    }

    @Override
    public void run() {
        view.updateHomeButton(homescreen);
    }
}
