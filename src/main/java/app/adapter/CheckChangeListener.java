/*
 * Copies a checkbox's checked state into the FileEntry it was built for, so the entry's selected
 * flag tracks what the user ticks.
 */
package app.adapter;

import app.model.FileEntry;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FileEntry item;

    public CheckChangeListener(final FileEntry item) {
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        item.selected = isChecked;
    }
}
