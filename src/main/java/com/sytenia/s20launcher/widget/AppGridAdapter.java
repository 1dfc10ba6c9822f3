/*
 * Binds a list of AppItem to cells inflated from home_app_cell. Each bind sizes the icon square
 * from the icon-size setting, sets the label, asks Picasso for the icon by URI, and sets a click
 * listener that calls HomeActivity.launchApp. iconUri is static so Desktop builds desktop icons
 * with the same URI form.
 */
package com.sytenia.s20launcher.widget;

import android.content.ComponentName;
import android.net.Uri;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.model.AppItem;
import app.util.AppUtils;
import app.util.AppSettings;

/**
 * App cells (icon over label) of the app drawer; a tap launches the app. Icons come through
 * Picasso from "appicon:" URIs, which AppIconRequestHandler serves.
 */
public final class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.CellHolder> {
    public final HomeActivity activity;
    public final List<AppItem> apps;

    public AppGridAdapter(HomeActivity activity, List<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    /**
     * The icon URI of an activity in a user profile, at size pixels.
     */
    public static Uri iconUri(String packageName, String className, UserHandle user, int size) {
        // The URI carries the component as ComponentName.toString gives it, the hash of the user
        // handle, and the size in pixels, so the same app at two sizes or in two profiles gives
        // two distinct URIs.
        return Uri.parse("appicon://" + new ComponentName(packageName, className) + "?userHandle=" + user.hashCode() + "&iconSize=" + size);
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_app_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final AppItem item = apps.get(position);
        // The setting is read in dp on every bind and converted to pixels, so a changed icon size
        // reaches cells as they are rebound.
        int size = AppUtils.dpToPx(AppSettings.getInstance().getIconSize());
        holder.icon.getLayoutParams().width = size;
        holder.icon.getLayoutParams().height = size;
        holder.label.setText(item.label);
        Picasso.get().load(iconUri(item.packageName, item.className, item.user.getUserHandle(), size)).into(holder.icon);
        // The listener is replaced on every bind, so a recycled cell launches the item it now
        // shows; the item is captured as final for the inner class.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.launchApp(view, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows apps.size() on each call, because the list is held by reference rather
        // than copied.
        return apps.size();
    }

    public static final class CellHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public CellHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_cell_icon);
            label = view.findViewById(R.id.home_cell_label);
        }
    }
}
