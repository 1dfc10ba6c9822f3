/*
 * Adapter for a list of apps that builds each row from a CatalogEntry, showing its icon and title
 * in the item_list_with_icon layout; the row count follows the size of the shared apps list.
 */
package app.adapter;

import app.util.Catalog.CatalogEntry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

public final class HomeAppsAdapter extends BaseAdapter {
    /**
     * Raw list; every element must be a CatalogEntry or getView fails on the cast.
     */
    public final ArrayList apps;
    public final HomeActivity homeActivity;

    public HomeAppsAdapter(HomeActivity homeActivity, ArrayList apps) {
        this.homeActivity = homeActivity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(this.homeActivity).inflate(R.layout.item_list_with_icon, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(((CatalogEntry) this.apps.get(position)).iconRes);
        ((TextView) view.findViewById(R.id.title)).setText(((CatalogEntry) this.apps.get(position)).title);
        return view;
    }
}
