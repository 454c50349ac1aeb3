// Stand-in for MPAndroidChart 3.0.x LineChart: a view that draws line data sets, their fill and value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Data sets are mapped onto the range of the x axis and the left axis. Points outside that range
 * are cut off at the edge of the content area and get no value label.
 */
public class LineChart extends View {

    private static final float EDGE_DP = 10f;
    private static final float CIRCLE_RADIUS_DP = 4f;
    private static final float LABEL_GAP_DP = 4f;
    private static final float FOOTER_TEXT_DP = 11f;

    private LineData mData;

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = false;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();

    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(dp(1f));
        mFooterPaint.setColor(Color.BLACK);
        mFooterPaint.setTextSize(dp(FOOTER_TEXT_DP));
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This stand-in never pans; it always shows the whole range, so there is nothing to switch.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * This stand-in never zooms; it always shows the whole range, so there is nothing to switch.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * This stand-in never zooms; it always shows the whole range, so there is nothing to switch.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * This stand-in never pans, so there is no fling to slow down.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /**
     * With touch off the chart takes no touch events, so they go to the views behind it.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && super.onTouchEvent(event);
    }

    /**
     * Whether the content area gets a light grey background.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Takes the range of the current data into the axes, except for ends the caller fixed.
     */
    public void notifyDataSetChanged() {
        if (mData == null || !hasEntries()) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private boolean hasEntries() {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (mData.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text in
        // the empty view.
        if (mData == null) {
            return;
        }
        computeContent();
        if (mDrawGridBackground) {
            canvas.drawRect(mContent, mGridBackgroundPaint);
        }
        // Only grid lines and axis lines are drawn; unlike MPAndroidChart, this stub draws no axis
        // label text.
        drawAxes(canvas);

        canvas.save();
        canvas.clipRect(mContent);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i));
        }
        canvas.restore();

        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawValues(canvas, mData.getDataSetByIndex(i), i);
        }
        drawFooter(canvas);
    }

    /**
     * Leaves room above the data for the value labels, and below it for the legend and
     * description when they are shown.
     */
    private void computeContent() {
        float labelRoom = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            labelRoom = Math.max(labelRoom, dp(mData.getDataSetByIndex(i).getValueTextSize()));
        }
        float footerRoom = mLegend.isEnabled() || mDescription.isEnabled() ? dp(FOOTER_TEXT_DP + LABEL_GAP_DP) : 0f;
        mContent.set(getPaddingLeft() + dp(EDGE_DP),
                getPaddingTop() + labelRoom + dp(LABEL_GAP_DP + CIRCLE_RADIUS_DP),
                getWidth() - getPaddingRight() - dp(EDGE_DP),
                getHeight() - getPaddingBottom() - dp(EDGE_DP) - footerRoom);
        mViewPortHandler.restrainViewPort(mContent.left, mContent.top, mContent.right, mContent.bottom);
    }

    private void drawAxes(Canvas canvas) {
        if (mAxisLeft.isEnabled()) {
            drawVerticalAxis(canvas, mAxisLeft, mContent.left);
        }
        if (mAxisRight.isEnabled()) {
            drawVerticalAxis(canvas, mAxisRight, mContent.right);
        }
        if (mXAxis.isEnabled()) {
            int steps = mXAxis.getLabelCount();
            if (mXAxis.isDrawGridLinesEnabled() && steps > 0) {
                for (int s = 0; s <= steps; s++) {
                    // Grid lines split the range evenly into getLabelCount steps, whereas
                    // MPAndroidChart places them at rounded label values.
                    float x = mContent.left + mContent.width() * s / steps;
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mAxisPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mAxisPaint);
            }
        }
    }

    private void drawVerticalAxis(Canvas canvas, AxisBase axis, float x) {
        int steps = axis.getLabelCount();
        if (axis.isDrawGridLinesEnabled() && steps > 0) {
            for (int s = 0; s <= steps; s++) {
                float y = mContent.bottom - mContent.height() * s / steps;
                canvas.drawLine(mContent.left, y, mContent.right, y, mAxisPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mAxisPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        mLinePath.reset();
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            float px = toPixelX(e.getX());
            float py = toPixelY(e.getY());
            if (j == 0) {
                mLinePath.moveTo(px, py);
            } else {
                mLinePath.lineTo(px, py);
            }
        }

        if (set.isDrawFilledEnabled()) {
            mFillPath.set(mLinePath);
            mFillPath.lineTo(toPixelX(set.getEntryForIndex(count - 1).getX()), mContent.bottom);
            mFillPath.lineTo(toPixelX(set.getEntryForIndex(0).getX()), mContent.bottom);
            mFillPath.close();
            Drawable fill = set.getFillDrawable();
            if (fill != null) {
                canvas.save();
                canvas.clipPath(mFillPath);
                fill.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                fill.draw(canvas);
                canvas.restore();
            } else {
                mFillPaint.setColor(set.getColor());
                // Without a drawable the area takes the line colour here, while MPAndroidChart
                // uses the data set's own fill colour at alpha 85.
                mFillPaint.setAlpha(85);
                canvas.drawPath(mFillPath, mFillPaint);
            }
        }

        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(mLinePath, mLinePaint);

        if (set.isDrawCirclesEnabled()) {
            mFillPaint.setColor(set.getColor());
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), dp(CIRCLE_RADIUS_DP), mFillPaint);
            }
        }
    }

    /**
     * Each value in the axis range is labelled above its point with the data set's formatter.
     */
    private void drawValues(Canvas canvas, ILineDataSet set, int dataSetIndex) {
        IValueFormatter formatter = set.getValueFormatter();
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        float lift = dp(LABEL_GAP_DP) + (set.isDrawCirclesEnabled() ? dp(CIRCLE_RADIUS_DP) : 0f);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            if (!inRange(mXAxis, e.getX()) || !inRange(mAxisLeft, e.getY())) {
                continue;
            }
            String text = formatter.getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
            // Kept inside the view, so the labels of the first and last points are not cut off.
            float half = mValuePaint.measureText(text) / 2f;
            float x = Math.max(half, Math.min(getWidth() - half, toPixelX(e.getX())));
            canvas.drawText(text, x, toPixelY(e.getY()) - lift, mValuePaint);
        }
    }

    private void drawFooter(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - dp(EDGE_DP);
        if (mLegend.isEnabled()) {
            float x = mContent.left;
            float box = dp(FOOTER_TEXT_DP) * 0.8f;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                ILineDataSet set = mData.getDataSetByIndex(i);
                mFillPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, mFillPaint);
                x += box + dp(LABEL_GAP_DP);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, mFooterPaint);
                x += mFooterPaint.measureText(label) + dp(EDGE_DP);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            float width = mFooterPaint.measureText(mDescription.getText());
            canvas.drawText(mDescription.getText(), mContent.right - width, baseline, mFooterPaint);
        }
    }

    private static boolean inRange(AxisBase axis, float value) {
        return value >= axis.mAxisMinimum && value <= axis.mAxisMaximum;
    }

    private float toPixelX(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        // A range of one value lands in the middle here; MPAndroidChart widens such a range by one
        // on each side, so it never reaches this case.
        if (range <= 0f) {
            return mContent.centerX();
        }
        return mContent.left + (x - mXAxis.mAxisMinimum) / range * mContent.width();
    }

    private float toPixelY(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        if (range <= 0f) {
            return mContent.centerY();
        }
        return mContent.bottom - (y - mAxisLeft.mAxisMinimum) / range * mContent.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
