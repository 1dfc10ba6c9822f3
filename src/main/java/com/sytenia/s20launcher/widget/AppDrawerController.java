/*
 * Shows one app list in two ways: a ViewPager whose pages each hold a grid of at most COLUMNS x
 * ROWS apps, and an AppDrawerList with a single grid. init picks which of the two is visible. It
 * must run before setApps, which reads activity, and before open or close, which call
 * toggleListener. setApps gives both views adapters over the same list, so a later init that
 * changes the mode shows the current apps. open and close animate alpha and vertical offset over
 * 250 ms, and the open flag makes repeated calls do nothing.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.model.AppItem;
import callback.ValueChangeListener;

/**
 * The app drawer: the launchable apps in pages of COLUMNS x ROWS (mode 0, pager) or in one
 * scrolling grid (mode 1, listView). Opening and closing tell toggleListener
 * (open, animation starting): (true, true) and (false, true) when an animation starts,
 * (true, false) and (false, false) when it has ended.
 */
public class AppDrawerController extends FrameLayout {
    public static final int COLUMNS = 5;
    public static final int ROWS = 5;

    public HomeActivity activity;
    public int mode;
    public ViewPager pager;
    public AppDrawerList listView;
    public ValueChangeListener<Boolean, Boolean> toggleListener;
    public boolean open;

    public AppDrawerController(Context context) {
        this(context, null);
    }

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        listView = new AppDrawerList(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(HomeActivity activity, int mode, ValueChangeListener<Boolean, Boolean> toggleListener) {
        this.activity = activity;
        this.mode = mode;
        this.toggleListener = toggleListener;
        // Any mode other than 1 shows the pager, so mode 0 and unknown values behave alike.
        pager.setVisibility(mode != 1 ? View.VISIBLE : View.GONE);
        listView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void setApps(final List<AppItem> apps) {
        listView.recyclerView.setAdapter(new AppGridAdapter(activity, apps));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: 26 apps give (26 + 24) / 25 = 2 pages, 25 apps give 1 page,
                // and an empty list gives no pages.
                return (apps.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page 1 starts at index 25; Math.min clamps the last page, so with 26 apps page 1
                // gets the sublist 25..26, which holds one app.
                int from = position * COLUMNS * ROWS;
                RecyclerView page = new RecyclerView(getContext());
                page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
                // subList is a view backed by apps, not a copy, so each page grid reads straight
                // from the list given to setApps.
                page.setAdapter(new AppGridAdapter(activity, apps.subList(from, Math.min(from + COLUMNS * ROWS, apps.size()))));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A fresh page is built in instantiateItem each time, so a removed page is simply
                // dropped.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the RecyclerView itself.
                return view == object;
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open) return;
        open = true;
        setVisibility(View.VISIBLE);
        setAlpha(0f);
        // The drawer starts transparent and a quarter of its height lower, then slides up; before
        // the first layout getHeight is 0, so it only fades in.
        setTranslationY(getHeight() / 4f);
        toggleListener.onValueChanged(true, true);
        // The end action runs only when the animation ends normally, which is when the (true,
        // false) call is made.
        animate().alpha(1f).translationY(0f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                toggleListener.onValueChanged(true, false);
            }
        });
    }

    public void close() {
        if (!open) return;
        // The flag flips at once rather than at the end of the animation, so isOpen reports the
        // target state while the drawer is fading out.
        open = false;
        toggleListener.onValueChanged(false, true);
        animate().alpha(0f).translationY(getHeight() / 4f).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE is set only after the fade, so the drawer stays visible for the whole close
                // animation.
                setVisibility(View.GONE);
                toggleListener.onValueChanged(false, false);
            }
        });
    }
}
