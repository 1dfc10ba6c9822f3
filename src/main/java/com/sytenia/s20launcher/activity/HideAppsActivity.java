/*
 * Hidden-apps screen built on ColorActivity. After the theme is applied, it sets a green status
 * bar, shows a ViewPager holding a single HideAppsFragment page titled "Skip", and adds a toolbar
 * whose up arrow acts as back. On destroy it releases the ActivityHelper instance.
 */
package com.sytenia.s20launcher.activity;

import util.ActivityHelper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.R;

import app.filebrowser.HideAppsFragment;

import java.util.ArrayList;

public class HideAppsActivity extends ColorActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_apps);
        getWindow().addFlags(Integer.MIN_VALUE);
        // Overrides the status bar colour that ColorActivity set during super.onCreate.
        getWindow().setStatusBarColor(getResources().getColor(R.color.green_primary_dark));

        ViewPager pager = findViewById(R.id.pager);
        HidePagerAdapter pagerAdapter = new HidePagerAdapter(getSupportFragmentManager());
        HideAppsFragment fragment = new HideAppsFragment();
        // Fragments and titles are parallel lists and must be added in pairs, because getCount
        // uses titles while getItem indexes fragments; a title without its fragment makes getItem
        // fail at that position.
        pagerAdapter.fragments.add(fragment);
        pagerAdapter.titles.add("Skip");
        pager.setAdapter(pagerAdapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_hidelist));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public final void onDestroy() {
        ActivityHelper.getInstance(this);
        ActivityHelper.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps pages other than the visible one from reaching
     * the resumed state.
     */
    public static final class HidePagerAdapter extends FragmentPagerAdapter {
        public final ArrayList<Fragment> fragments = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public HidePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public final int getCount() {
            return titles.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
