/*
 * Wraps a RecyclerView with a vertical grid of AppDrawerController.COLUMNS columns that fills the
 * frame. No adapter is set here; AppDrawerController.setApps supplies it through the public
 * recyclerView field.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app drawer's list mode: every app in one vertically scrolling grid.
 */
public class AppDrawerList extends FrameLayout {
    public final RecyclerView recyclerView;

    public AppDrawerList(Context context) {
        this(context, null);
    }

    public AppDrawerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, AppDrawerController.COLUMNS));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
