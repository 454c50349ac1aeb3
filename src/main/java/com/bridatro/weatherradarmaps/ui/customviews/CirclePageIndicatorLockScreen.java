/*
 * Draws page dots for a ViewPager. setViewPager subscribes the view as a page-change listener and
 * reads the page count from the pager's adapter. onMeasure sizes the view to that count, and
 * onDraw outlines every dot, then fills one at currentPage + pageOffset. The scroll callbacks
 * update those two fields and redraw, so the filled dot slides smoothly between pages while the
 * user swipes.
 */
package com.bridatro.weatherradarmaps.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager: every dot is outlined in the stroke color and the current page
 * is filled, following the pager while it scrolls.
 */
public class CirclePageIndicatorLockScreen extends View implements ViewPager.OnPageChangeListener {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are in dp converted to px: at density 2 the radius is 8 px and the gap 16 px.
     */
    private final float radius;
    private final float gap;

    /**
     * Only one pager is followed at a time; setViewPager detaches from the previous one.
     */
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicatorLockScreen(Context context) {
        this(context, null);
    }

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Without removing it, the old pager would keep moving this indicator as well.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The new pager may have a different page count, so the measured width must be computed
        // again.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // Returns 0 when there is no pager or adapter. onMeasure then gives a padding-only width
        // and onDraw draws nothing.
        if (viewPager == null || viewPager.getAdapter() == null) return 0;
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float stroke = strokePaint.getStrokeWidth();
        // Example: 3 pages at density 2 with no padding gives 3*16 + 2*16 + 2*2 + 1 = 85 px wide
        // and 16 + 4 + 1 = 21 px high. The stroke and the extra pixel keep the outlines from being
        // clipped after the int cast.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * gap + 2 * stroke + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) return;

        // The row of dots is centred in the view.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // If the view is narrower than the row, this value falls left of the padding and the outer
        // dots are clipped.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float step = 2 * radius + gap;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + radius + i * step, cy, radius, strokePaint);
        }
        // Example: page 1 half scrolled (pageOffset 0.5) with step 32 puts the fill at left + 8 +
        // 48, halfway between the second and third dots.
        canvas.drawCircle(left + radius + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset the fraction scrolled toward
        // the next page, so the fill moves between two dots.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Position updates come from onPageScrolled and onPageSelected; the state itself changes
        // nothing in the drawing.
    }
}
