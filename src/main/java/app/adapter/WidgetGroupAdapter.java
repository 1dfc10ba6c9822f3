/*
 * RecyclerView adapter over a flat, mixed list of rows: entries holds a package name for each app
 * group, followed while that group is expanded by its AppWidgetProviderInfo rows. The constructor
 * fills groups, labels and entries in labelGroups' order, with every group collapsed. Binding
 * looks a row's package up in groups and labels, and WidgetSelectListener receives the group of a
 * tapped header. A widget tap dismisses the DialogHolder's dialog before calling the
 * WidgetBindHandler.
 */
package app.adapter;

import app.analytics.DialogHolder;
import app.model.WidgetGroup;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import widgetpicker.WidgetBindHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The widget picker's list: one row per app (package name rows in entries), followed by that
 * app's widgets (AppWidgetProviderInfo rows) while it is expanded. Tapping a widget closes the
 * picker and hands the widget to the select listener.
 */
public final class WidgetGroupAdapter extends RecyclerView.Adapter {

    public final DialogHolder holder;
    public final HomeActivity activity;
    public final WidgetBindHandler selectListener;
    /** Groups by package name, in the picker's order. */
    public final LinkedHashMap<String, WidgetGroup> groups = new LinkedHashMap<>();
    /**
     * App label for each package name, shown on the group rows.
     */
    public final HashMap<String, String> labels = new HashMap<>();
    /**
     * Raw list of Strings and AppWidgetProviderInfo objects; the class of a row alone decides its
     * view type.
     */
    public final ArrayList entries = new ArrayList();
    /** Package names of the expanded rows. */
    public final HashSet<String> selectedNames = new HashSet<>();

    /**
     * labelGroups maps each app label to its group, as ShowWidgetPickerTask builds it.
     */
    public WidgetGroupAdapter(DialogHolder holder, HomeActivity activity, LinkedHashMap labelGroups, WidgetBindHandler selectListener) {
        this.holder = holder;
        this.activity = activity;
        this.selectListener = selectListener;
        // If two labels map to groups with the same package name, groups and labels keep the last
        // one, while entries lists the package twice.
        for (Object o : labelGroups.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            WidgetGroup group = (WidgetGroup) entry.getValue();
            groups.put(group.packageName, group);
            labels.put(group.packageName, (String) entry.getKey());
            entries.add(group.packageName);
        }
    }

    /**
     * Holds a header row's icon, label and expand arrow.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;
        public final ImageView arrow;

        public GroupViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.widget_group_icon);
            label = view.findViewById(R.id.widget_group_label);
            arrow = view.findViewById(R.id.widget_group_arrow);
        }
    }

    /**
     * Holds a widget row's name and preview.
     */
    public static final class WidgetViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView preview;

        public WidgetViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.widget_item_label);
            preview = view.findViewById(R.id.widget_item_preview);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for widget rows and 0 for group headers; onCreateViewHolder and
        // onBindViewHolder rely on the same split.
        return entries.get(position) instanceof AppWidgetProviderInfo ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new WidgetViewHolder(inflater.inflate(R.layout.widget_picker_item, parent, false));
        }
        return new GroupViewHolder(inflater.inflate(R.layout.widget_picker_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object entry = entries.get(position);
        if (entry instanceof AppWidgetProviderInfo) {
            final AppWidgetProviderInfo info = (AppWidgetProviderInfo) entry;
            WidgetViewHolder widgetHolder = (WidgetViewHolder) viewHolder;
            widgetHolder.label.setText(info.label);
            // previewImage 0 means the provider declares no preview, so the image view is cleared
            // and takes no space.
            if (info.previewImage != 0) {
                // Density 0 asks for the default density.
                widgetHolder.preview.setImageDrawable(info.loadPreviewImage(activity, 0));
                widgetHolder.preview.setVisibility(View.VISIBLE);
            } else {
                widgetHolder.preview.setImageDrawable(null);
                widgetHolder.preview.setVisibility(View.GONE);
            }
            widgetHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker closes before the handler runs.
                    holder.dialog.dismiss();
                    selectListener.onWidgetSelected(info);
                }
            });
            // The return keeps widget rows out of the header code below.
            return;
        }
        String packageName = (String) entry;
        GroupViewHolder groupHolder = (GroupViewHolder) viewHolder;
        // Read at bind time; WidgetSelectListener receives this value, not a live lookup.
        boolean expanded = selectedNames.contains(packageName);
        groupHolder.label.setText(labels.get(packageName));
        PackageManager packageManager = activity.getPackageManager();
        try {
            groupHolder.icon.setImageDrawable(packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package falls back to the system's default activity icon,
            // so the bind still completes.
            groupHolder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
        }
        groupHolder.arrow.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        groupHolder.itemView.setOnClickListener(new WidgetSelectListener(this, expanded, packageName, groups.get(packageName)));
    }
}
