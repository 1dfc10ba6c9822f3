/*
 * Minibar editor built on ColorActivity. It lists every catalog entry as a checkable item that can
 * be reordered by dragging, and offers a switch for showing the minibar. onPause saves the ids of
 * the checked items in list order. onStop then asks the home activity to rebuild its minibar, so
 * the list is stored before the rebuild.
 */
package com.sytenia.s20launcher.activity;

import app.util.Catalog;
import app.util.AppSettings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CheckableItem;

import com.sytenia.s20launcher.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import drag.DragCallback;

import java.util.ArrayList;

public class MinibarEditActivity extends ColorActivity {
    /**
     * Its item order and checked flags are the only source for what onPause saves.
     */
    public FastItemAdapter<CheckableItem> adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minibar_edit);

        RecyclerView recyclerView = findViewById(R.id.item_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        SwitchCompat switchView = findViewById(R.id.toggle_switch);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.title_minibar_edit);

        switchView.setVisibility(View.VISIBLE);

        // Uses the same mode codes as ColorActivity, so the toolbar, icon and switch colours
        // follow the window theme.
        if (settings.getThemeMode().equals("0")) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);
            switchView.setTextColor(Color.BLACK);
        } else if (settings.getThemeMode().equals("1")) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            toolbar.setTitleTextColor(Color.WHITE);
            switchView.setTextColor(Color.WHITE);
        } else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_white, null));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE);
            switchView.setTextColor(Color.WHITE);
        }

        adapter = new FastItemAdapter<>();

        DragCallback dragCallback = new DragCallback();
        dragCallback.cachedMaxScrollSpeed = -1;
        dragCallback.dragDirs = 3;
        dragCallback.fromPosition = -1;
        dragCallback.owner = this;
        // Drag gestures on the list go through DragCallback, which holds this activity as its
        // owner.
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Items appear in catalog order, not minibar order. An entry starts checked when the saved
        // minibar list contains it, which relies on CatalogEntry equality.
        ArrayList<Catalog.CatalogEntry> minibarEntries = AppSettings.getInstance().getMinibarEntries();
        for (Catalog.CatalogEntry entry : Catalog.getEntries(this)) {
            adapter.add(new CheckableItem(entry, minibarEntries.contains(entry)));
        }

        boolean is_show_minibar = AppSettings.getInstance().getBoolean(R.string.show_minibar_key, true);
        switchView.setChecked(is_show_minibar);
        switchView.setText(is_show_minibar ? R.string.suggestion_on : R.string.suggestion_off);
        // The listener is attached after the initial setChecked, so loading the stored value does
        // not write it back or touch the drawer.
        switchView.setOnCheckedChangeListener(new MinibarCheckedListener());

        // Set up front so the caller gets RESULT_OK however the screen is left.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves the screen as back does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Runs on every pause, not just on exit; unchecked items are dropped and the drag order of
        // the checked ones is kept.
        ArrayList<String> minibarEntries = new ArrayList<>();
        for (CheckableItem checkableEntry : adapter.getAdapterItems()) {
            if (checkableEntry.checked) {
                minibarEntries.add(checkableEntry.data.id.toString());
            }
        }
        AppSettings.getInstance().putStringList(R.string.favourite_apps_key, minibarEntries);
        super.onPause();
    }

    @Override
    public final void onStop() {
        // When no home activity exists, the saved list is only stored and no minibar is rebuilt.
        HomeActivity home = HomeActivity.instance;
        if (home != null) {
            home.setupMinibar();
        }
        super.onStop();
    }
}
