/*
 * Settings screen for hiding apps: it reads the hidden list once in onCreate, shows every launcher
 * app with that list as its checkbox state, and on back hands the selection to
 * SaveSelectionThread. Row taps go to AppItemClickListener, and the adapter reads selectedApps
 * each time a row is bound.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.sytenia.s20launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.model.AppItem;
import app.util.AppSettings;

/**
 * Lists the installed apps with a checkbox each, checked for the hidden ones. Leaving the screen
 * (back, or the toolbar arrow) saves the checked packages to pk_hidden_apps through
 * SaveSelectionThread, which then closes the screen.
 */
public class HideAppsFragment extends Fragment {
    /**
     * Set in onCreate; loadApps and AppListAdapter use it, so both need onCreate to have run
     * first.
     */
    public Activity hostActivity;
    public ArrayList<String> selectedApps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        selectedApps = AppSettings.getStore().getList(R.string.pk_hidden_apps);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabled first, so a second back press does not start another save while the
                // first one runs; later presses go to the next back handler.
                setEnabled(false);
                // The home screen reloads its app list on its next resume.
                AppSettings.getInstance().putBoolean(R.string.pk_force_reload_home, true);
                new SaveSelectionThread(HideAppsFragment.this).start();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_hide_apps, container, false);
        // Apps and their icons are loaded here, on the UI thread, each time the view is created.
        listView.setAdapter(new AppListAdapter(loadApps()));
        listView.setOnItemClickListener(new AppItemClickListener(this));
        return listView;
    }

    /**
     * The launchable apps of the device, by label.
     */
    public final ArrayList<AppItem> loadApps() {
        PackageManager pm = hostActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppItem> apps = new ArrayList<>();
        // Each MAIN/LAUNCHER activity becomes a row, so a package with several launcher activities
        // shows several rows, and all of them are checked together because they share the package
        // name.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            AppItem item = new AppItem();
            item.packageName = info.activityInfo.packageName;
            item.className = info.activityInfo.name;
            item.label = String.valueOf(info.loadLabel(pm));
            // Unlike DataStore's items, these carry an icon and no user.
            item.icon = info.loadIcon(pm);
            apps.add(item);
        }
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return apps;
    }

    public final class AppListAdapter extends ArrayAdapter<AppItem> {
        public AppListAdapter(List<AppItem> apps) {
            super(hostActivity, R.layout.item_hide_app, apps);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, and all four views are set on every bind, so no check state
            // carries over from an earlier row.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_hide_app, parent, false);
            }
            AppItem item = getItem(position);
            // Whether an app is hidden is decided by package name alone.
            boolean hidden = selectedApps.contains(item.getPackageName());
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.icon);
            ((TextView) view.findViewById(R.id.title)).setText(item.label);
            ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(hidden);
            ((ViewSwitcher) view.findViewById(R.id.iconSwitcher)).setDisplayedChild(hidden ? 1 : 0);
            return view;
        }
    }
}
