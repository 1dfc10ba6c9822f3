/*
 * Copies a checkbox's new state into the checked flag of the CheckableItem it was made for,
 * keeping the item in step with the view.
 */
package app.adapter;

import android.widget.CompoundButton;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener{
    public final CheckableItem item;

    public ItemCheckListener(CheckableItem checkableItem) {
        this.item = checkableItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.item.checked = isChecked;
    }
}
