/*
 * Builds a list row whose single TextView shows a title with an icon as a compound drawable,
 * configured through public fields before binding. bindView sizes the row, applies text settings,
 * then sets the icon either directly through applyIcon or, for app icons, via a Glide load whose
 * IconLoadTarget calls applyIcon once the drawable is ready. Integer.MAX_VALUE in iconSize,
 * itemWidth and textColor means unset, so the layout or view default is kept. Sizes given to the
 * setters are converted from dp to pixels.
 */
package app.items;

import app.util.AppUtils;
import util.ItemLongClickListener;
import app.util.AppSettings;
import util.UserWrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.sytenia.s20launcher.R;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppIconItem extends AbstractItem {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final String title;
    public final Context context;
    public Drawable icon;
    /**
     * Both stay at Integer.MAX_VALUE until set; iconSize in pixels, either via setIconSize or the
     * settings-icon constructor.
     */
    public int iconSize = Integer.MAX_VALUE;
    public int itemWidth = Integer.MAX_VALUE;
    /**
     * Defaults to 0, which matches none of the cases in applyIcon, so no drawable is placed until
     * this is set to TOP, BOTTOM, START or END.
     */
    public int iconGravity;
    public int textGravity = Gravity.CENTER_VERTICAL;
    public int textColor = Integer.MAX_VALUE;
    public boolean showText = true;
    /**
     * When true, drawables are placed with bounds of iconSize by iconSize instead of their
     * intrinsic size.
     */
    public boolean plainDrawables = false;
    public boolean showBackground = true;
    public boolean isAppIcon = false;
    public View.OnClickListener clickListener;
    public ItemLongClickListener longClickListener;

    //App Icon
    public ComponentName component;
    public UserWrapper userHandle;
    public int drawablePadding;

    public AppIconItem(FragmentActivity context, Drawable icon, String title) {
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Leaves icon null, so applyIcon does nothing for this item until icon is assigned.
     */
    public AppIconItem(FragmentActivity context, ComponentName component, String title) {
        this.context = context;
        this.component = component;
        this.title = title;
    }

    public AppIconItem(Context context, int iconId, int titleId, boolean settingsIcon) {
        this.context = context;
        this.title = context.getString(titleId);
        Resources resources = context.getResources();
        this.icon = ResourcesCompat.getDrawable(resources, iconId, null);
        // Rasterizes the resource to a 52dp square bitmap so settings icons share one pixel size.
        if (settingsIcon) {
            this.iconSize = AppUtils.dpToPx(52);
            icon = new BitmapDrawable(context.getResources(), AppUtils.drawableToBitmap(icon, iconSize, iconSize));
        }
    }

    public AppIconItem(Context context, ComponentName component, Drawable icon, String title, UserWrapper userHandle) {
        this.context = context;
        this.component = component;
        this.icon = icon;
        this.title = title;
        this.userHandle = userHandle;
    }

    public void applyIcon(final AppIconViewHolder holder, Drawable drawable) {
        // Checks the item's own icon field, not the drawable argument, so a Glide result is also
        // dropped while icon is null.
        if (icon == null) return;
        switch (iconGravity) {
            case Gravity.TOP:
                // setCompoundDrawables uses the drawable's current bounds, which is why callers
                // set bounds first in plain mode; the other call sizes it from its intrinsic
                // dimensions.
                if (plainDrawables) {
                    holder.textView.setCompoundDrawables(null, drawable, null, null);
                } else holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case Gravity.BOTTOM:
                if (plainDrawables) {
                    holder.textView.setCompoundDrawables(null, null, null, drawable);
                } else holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case Gravity.END:
                if (plainDrawables) {
                    holder.textView.setCompoundDrawables(null, null, drawable, null);
                } else holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case Gravity.START:
                if (plainDrawables) {
                    holder.textView.setCompoundDrawables(drawable, null, null, null);
                } else holder.textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
        }
    }

    public void setDrawablePadding(int drawablePadding) {
        this.drawablePadding = AppUtils.dpToPx(drawablePadding);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = AppUtils.dpToPx(iconSize);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder_, List payloads) {

        final AppIconViewHolder holder = (AppIconViewHolder) holder_;

        // Without an explicit width the row fills its parent; the height always wraps the text and
        // icon.
        if (itemWidth == Integer.MAX_VALUE)
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        else
            holder.itemView.getLayoutParams().width = itemWidth;

        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView textView = holder.textView;

        //Set the title
        if (title != null && showText) {
            textView.setText(title);
            textView.setGravity(textGravity);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Colour is only changed when set, so an unset item keeps the layout's text colour.
            if (textColor != Integer.MAX_VALUE) textView.setTextColor(textColor);
        }

        textView.setCompoundDrawablePadding(drawablePadding);

        //Set the icon
        if (iconSize != Integer.MAX_VALUE && iconSize > 0) {
            if (icon != null) {
                if (!isAppIcon) {
                    if (plainDrawables) icon.setBounds(0, 0, iconSize, iconSize);
                    applyIcon(holder, icon);
                } else {

                    // The key combines component, icon pack, user and pixel size, so changing any
                    // of them gives a distinct cache entry. userHandle must be non-null here or
                    // getUser throws a NullPointerException.
                    String id = "appicon://" + component + "?IconPack=" + AppSettings.getInstance().getIconPack() + "?UserHandle=" + userHandle.getUser().hashCode() + "&iconSize=" + iconSize;
                    final RequestBuilder<Drawable> req = Glide.with(context).as(Drawable.class).load(icon);
                    DiskCacheStrategy diskCacheStrategies = DiskCacheStrategy.NONE;
                    // The trailing diskCacheStrategy(ALL) replaces the NONE given in the applied
                    // options, and override makes Glide deliver an iconSize square.
                    final RequestBuilder<Drawable> r = req.apply(new RequestOptions().diskCacheStrategy(diskCacheStrategies)).signature(new ObjectKey(id)).override(iconSize, iconSize).diskCacheStrategy(DiskCacheStrategy.ALL);
                    r.into(new IconLoadTarget(this, holder));
                }
            } else {
                applyIcon(holder, icon);
            }
        } else {
            applyIcon(holder, icon);
        }


        //Change the background?
        if (!showBackground) {
            // Resource 0 clears the background; when showBackground is true the layout's
            // background is left as it is.
            holder.itemView.setBackgroundResource(0);
        }

        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        super.bindView(holder, payloads);
    }

    @Override
    public int getType() {
        return R.id.app_info_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.app_info_item;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        final AppIconViewHolder holder = new AppIconViewHolder(v);
        // The inflated layout root is itself the TextView, and it is tagged with the item that
        // created the holder.
        holder.textView = (TextView) v;
        holder.textView.setTag(this);
        return holder;
    }

    /**
     * Glide target of an app icon: the loaded drawable goes through applyIcon.
     */
    public static final class IconLoadTarget extends CustomTarget<Drawable> {
        public final AppIconItem item;
        public final AppIconViewHolder holder;

        public IconLoadTarget(AppIconItem item, AppIconViewHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // Glide's drawable has no bounds of its own, so plain mode sizes it here before
            // setCompoundDrawables uses them.
            if (item.plainDrawables) resource.setBounds(0, 0, item.iconSize, item.iconSize);
            item.applyIcon(holder, resource);
        }

        /**
         * Nothing is removed here, so the last applied drawable stays on the view after the
         * request is cleared.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    public static final class AppIconViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public AppIconViewHolder(View view) {
            super(view);
        }

    }


}
