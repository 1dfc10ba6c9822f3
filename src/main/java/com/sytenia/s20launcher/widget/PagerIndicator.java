/*
 * Draws page dots for a ViewPager and tracks the selected page through the pager's page-change
 * callbacks. setViewPager attaches the listener and reads the starting page. onPageSelected
 * updates currentPage and redraws. onDraw centers the dots dotSpacing apart.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one a page of its pager, with the current page's dot solid. The page count is
 * read on every draw, so invalidate() is enough after pages are added or removed.
 */
public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float dotRadius;
    public float dotSpacing;
    public int currentPage;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3 dp and center-to-center spacing 12 dp, scaled by the screen density.
        dotRadius = 3 * density;
        dotSpacing = 12 * density;
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager stops its page changes from moving this indicator once a
        // new pager is set.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public int getPageCount() {
        // Returns 0 without a pager or adapter, which onDraw treats as nothing to draw.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // A single page needs no indicator.
        if (count < 2) return;
        // Centers the row of dots. With 3 dots and 12 dp spacing, the first sits 12 dp left of
        // center, the second at center and the third 12 dp right.
        float startX = getWidth() / 2f - (count - 1) * dotSpacing / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // setColor replaces the alpha with the color's own, so alpha is set after it for every
            // dot: 255 for the current page, 110 for the others.
            paint.setColor(Color.WHITE);
            paint.setAlpha(i == currentPage ? 255 : 110);
            canvas.drawCircle(startX + i * dotSpacing, y, dotRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
