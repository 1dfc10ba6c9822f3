/*
 * Lays out the dock as a grid of equal image slots and fills them from the item store's Dock
 * container, page 0. refreshItems does the whole job. It discards the old slots, builds lines ×
 * across new ones numbered row by row, then gives the slot at each stored item's position that
 * item's icon and click. It must be called again after the dock settings or items change, because
 * nothing else updates the slots. The context must be a HomeActivity.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.os.Process;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import app.model.DesktopOptions;
import app.util.AppUtils;
import app.util.AppSettings;
import app.util.ShortcutContainer;

/**
 * The dock: a row of slots below the desktop pages (pk_dock_rows slots, default 5, in
 * pk_dock_cols lines, default 1). Its items are the item store's Dock items, each in the slot
 * of its position.
 */
public class Dock extends LinearLayout {
    public HomeActivity activity;
    public final ArrayList<ImageView> slots = new ArrayList<>();

    public Dock(Context context) {
        this(context, null);
    }

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        activity = (HomeActivity) context;
    }

    /**
     * Rebuilds the slots from the item store.
     */
    public void refreshItems() {
        removeAllViews();
        slots.clear();
        // Slots per line come from pk_dock_rows and the number of lines from pk_dock_cols. With 5
        // across and 2 lines, slot 7 is the third slot of the second line.
        int across = AppSettings.getInstance().getInt(R.string.pk_dock_rows, 5);
        int lines = AppSettings.getInstance().getInt(R.string.pk_dock_cols, 1);
        // The icon size setting in dp, converted to pixels once for all app icon requests.
        int size = AppUtils.dpToPx(AppSettings.getInstance().getIconSize());
        for (int line = 0; line < lines; line++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            // Height 0 with weight 1 splits the dock's height evenly among the lines.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            for (int i = 0; i < across; i++) {
                ImageView slot = new ImageView(getContext());
                slot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                slot.setPadding(0, AppUtils.dpToPx(4), 0, AppUtils.dpToPx(4));
                // Width 0 with weight 1 splits each line evenly among its slots.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                params.gravity = Gravity.CENTER;
                row.addView(slot, params);
                slots.add(slot);
            }
        }
        for (final DesktopOptions item : HomeActivity.itemStore.getItems(ShortcutContainer.Dock, 0)) {
            // Items whose position has no slot, for example after the slot count was lowered, are
            // skipped rather than failing.
            if (item.position < 0 || item.position >= slots.size()) continue;
            ImageView slot = slots.get(item.position);
            slot.setContentDescription(item.label);
            if (item.type == DesktopOptions.ShortcutType.APP) {
                // App items store their component as two parts joined by '#', and both parts go to
                // iconUri. Picasso then loads the icon into the slot asynchronously.
                String[] component = item.component.split("#");
                Picasso.get().load(AppGridAdapter.iconUri(component[0], component[1], Process.myUserHandle(), size)).into(slot);
            } else {
                // Non-app items use a drawable resource chosen by DesktopOptionHandler.
                slot.setImageResource(DesktopOptionHandler.getIcon(item));
            }
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is captured per slot, so each slot launches its own item.
                    activity.launchItem(view, item);
                }
            });
        }
    }
}
