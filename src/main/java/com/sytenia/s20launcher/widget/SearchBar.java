/*
 * Wraps an AutoCompleteTextView whose suggestions are app labels, and launches the app whose label
 * is picked. setApps must run before a suggestion can be picked: it stores the activity and the
 * app list and builds the label adapter, which filters labels by the typed prefix. A pick is
 * mapped back to an app by a linear search, launched through the activity, and the field is
 * cleared.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.AppItem;

/**
 * The search bar above the desktop: typing suggests apps by label, and a suggestion tapped
 * launches its app.
 */
public class SearchBar extends FrameLayout {
    public final AutoCompleteTextView searchText;
    public HomeActivity activity;
    public List<AppItem> apps = new ArrayList<>();

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchText = new AutoCompleteTextView(context);
        searchText.setId(R.id.home_search_text);
        searchText.setHint(R.string.home_search_hint);
        searchText.setSingleLine(true);
        // Suggestions appear after the first typed character.
        searchText.setThreshold(1);
        searchText.setBackgroundResource(R.drawable.home_search_bar_bg);
        addView(searchText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = (String) parent.getItemAtPosition(position);
                // Labels must match exactly. When two apps share a label, the first one in the
                // list is launched.
                for (AppItem item : apps) {
                    if (item.label.equals(label)) {
                        activity.launchApp(searchText, item);
                        break;
                    }
                }
                // Runs even when no app matched, so the field always empties and loses focus after
                // a pick.
                clear();
            }
        });
    }

    public void setApps(HomeActivity activity, List<AppItem> apps) {
        this.activity = activity;
        // The list is kept by reference, while the labels are copied now. Later changes to the
        // list affect the lookup but not the suggestions until setApps runs again.
        this.apps = apps;
        ArrayList<String> labels = new ArrayList<>();
        for (AppItem item : apps) {
            labels.add(item.label);
        }
        searchText.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, labels));
    }

    public void clear() {
        searchText.setText("");
        searchText.clearFocus();
    }
}
