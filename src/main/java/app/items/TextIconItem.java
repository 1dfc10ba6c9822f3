/*
 * Binds a string resource and an image resource into a row inflated from text_icon_item. The text
 * view is optional, since findViewById returns null when the layout has no such view, whereas the
 * icon view is used without a check. unbindView clears both, so a recycled row does not show the
 * previous item's text or image.
 */
package app.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public final class TextIconItem extends AbstractItem {

    public final int textResId, iconResId;

    public TextIconItem(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder_, List payloads) {
        TextIconViewHolder holder = (TextIconViewHolder) holder_;
        // The base binding runs first, and the text and icon are set afterwards.
        super.bindView(holder, payloads);
        TextView textView = holder.textView;
        if (textView != null) textView.setText(textResId);
        holder.iconView.setImageResource(iconResId);
    }

    @Override
    public void unbindView(RecyclerView.ViewHolder holder_) {
        TextIconViewHolder holder = (TextIconViewHolder) holder_;
        super.unbindView(holder);
        if (holder.textView != null) holder.textView.setText(null);
        // A null drawable empties the ImageView before it is reused.
        holder.iconView.setImageDrawable(null);
    }

    @Override
    public int getType() {
        return R.id.text_icon_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.text_icon_item;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new TextIconViewHolder(view);
    }

    public static final class TextIconViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final ImageView iconView;

        public TextIconViewHolder(View view) {
            super(view);
            // Null if the layout has no R.id.textView, which is why every use of it is guarded.
            textView = (TextView) view.findViewById(R.id.textView);
            this.iconView = (ImageView) view.findViewById(R.id.iconView);
        }

    }

}
