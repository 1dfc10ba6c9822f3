/*
 * Lists the file browser's quick locations, each an AppItem whose title and icon fill a row. Each
 * bind reads the theme from AppSettings and attaches a LocationClickListener that holds the row's
 * holder, so the tapped entry is looked up by position when clicked.
 */
package app.adapter;

import app.model.AppItem;
import app.util.AppSettings;
import app.filebrowser.FileBrowserFragment;
import com.sytenia.s20launcher.R;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class LocationAdapter extends RecyclerView.Adapter {
    /**
     * Each adapter's own, so a destroyed activity's context is not kept by a static field.
     */
    public final LayoutInflater inflater;
    /**
     * LocationClickListener matches these titles as fixed strings, so a title must equal one of
     * its cases to do anything beyond setting the browser title.
     */
    public final ArrayList<AppItem> items;
    public final FileBrowserFragment browser;
    public final AppSettings settings;

    public LocationAdapter(final FileBrowserFragment browser, final ArrayList<AppItem> items) {
        this.browser = browser;
        this.items = items;
        settings = AppSettings.getInstance();

        // Taken from the fragment's activity at construction, so that activity must exist when the
        // adapter is built.
        inflater = (LayoutInflater) browser.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are just positions, so they change when rows move.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LocationViewHolder locationHolder = (LocationViewHolder) holder;
        // Read on every bind, so a theme change shows on rows bound afterwards; "0" gives black
        // text and any other value white.
        final String mode = settings.getThemeMode();

        if (mode.equals("0")){
            locationHolder.titleView.setTextColor(Color.BLACK);
        } else if (mode.equals("1")){
            locationHolder.titleView.setTextColor(ContextCompat.getColor(browser.getActivity(), R.color.white));
        } else {
            locationHolder.titleView.setTextColor(ContextCompat.getColor(browser.getActivity(), R.color.white));
        }

        locationHolder.titleView.setText(items.get(position).title);
        final Drawable icon = items.get(position).icon;
        locationHolder.iconView.setImageDrawable(icon);

        locationHolder.itemView.setOnClickListener(new LocationClickListener(this, locationHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
        // attachToRoot is false; RecyclerView attaches the row.
        final View view = inflater.inflate(R.layout.layout_file_explorer_locations, parent, false);
        return new LocationViewHolder(view);
    }

    public static final class LocationViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;

        public LocationViewHolder(final View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            iconView = view.findViewById(R.id.icon);
        }
    }
}
