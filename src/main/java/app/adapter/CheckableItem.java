/*
 * Wraps a catalog entry plus a mutable checked flag as a FastAdapter item, binding title,
 * subtitle, icon and checkbox from the entry into the item_checkable layout. The checkbox writes
 * back into checked through an ItemCheckListener, so checked keeps the user's choice even after
 * the row is recycled.
 */
package app.adapter;

import app.util.Catalog.CatalogEntry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public final class CheckableItem extends AbstractItem {
    public final CatalogEntry data;
    /**
     * Changed by the user through ItemCheckListener; bindView reads it to restore the box.
     */
    public boolean checked;

    public static class CheckableItemViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView icon;
        public final TextView subtitle;
        public final TextView title;

        public CheckableItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            icon = view.findViewById(R.id.icon);
            checkBox = view.findViewById(R.id.selection);
        }
    }

    public CheckableItem(CatalogEntry catalogEntry, boolean checked) {
        this.data = catalogEntry;
        this.checked = checked;
    }

    @Override
    public int getType() {
        // Every item reports type 0, so all of them share one view type.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_checkable;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CheckableItemViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, List list) {
        CheckableItemViewHolder checkableItemViewHolder = (CheckableItemViewHolder) viewHolder;
        checkableItemViewHolder.title.setText(this.data.title);
        checkableItemViewHolder.subtitle.setText(this.data.subtitle);
        checkableItemViewHolder.icon.setImageResource(this.data.iconRes);
        // The listener is cleared first because a recycled box still carries the previous item's
        // listener, and setChecked would otherwise write this item's state into that other item.
        checkableItemViewHolder.checkBox.setOnCheckedChangeListener(null);
        checkableItemViewHolder.checkBox.setChecked(this.checked);
        checkableItemViewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this));
        super.bindView(checkableItemViewHolder, list);
    }
}
