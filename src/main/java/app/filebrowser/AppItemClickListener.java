/*
 * Toggles a tapped app row's checkbox, then keeps the fragment's selectedApps set of package names
 * and the row's icon switcher in step with the new checked state.
 */
package app.filebrowser;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ViewSwitcher;

import com.sytenia.s20launcher.R;

import app.model.AppItem;

public final class AppItemClickListener implements AdapterView.OnItemClickListener {

    public final HideAppsFragment fragment;

    public AppItemClickListener(HideAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem item = (AppItem) parent.getItemAtPosition(position);

        CheckBox checkBox = view.findViewById(R.id.checkbox);
        ViewSwitcher switcher = view.findViewById(R.id.iconSwitcher);
        // The toggle runs before the state is read, so the branches below follow the state after
        // this tap.
        checkBox.toggle();

        if (checkBox.isChecked()) {
            fragment.selectedApps.add(item.getPackageName());
            Log.v("RequestActivity", "Selected App: " + item.label);

            // Child 0 stands for unselected and child 1 for selected. Checking the index first
            // keeps a two-child switcher from wrapping back to the wrong child.
            if (switcher.getDisplayedChild() == 0) {
                switcher.showNext();
            }
        } else {
            fragment.selectedApps.remove(item.getPackageName());
            Log.v("RequestActivity", "Deselected App: " + item.label);

            if (switcher.getDisplayedChild() == 1) {
                switcher.showPrevious();
            }
        }
    }
}
