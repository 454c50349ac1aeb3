/*
 * Implements the slide-to-unlock control. Its geometry follows from its size: the thumb radius is
 * half the inner height, and maxOffset is the track length the thumb can travel. onTouchEvent
 * starts a drag only on the thumb, clamps thumbOffset while moving, and on release either fires
 * the listener past 90% or starts slideBack. thumbOffset is shared by drawing, touch handling and
 * the return animation, and a new touch or reset cancels a running animation.
 */
package com.bridatro.weatherradarmaps.ui.customviews;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridatro.maps.fast.weather.forecast.widget.today.R;

/**
 * Slide-to-unlock bar: a rounded track with a round thumb at its left end. Dragging the thumb to
 * the right end calls the unlock listener; letting go earlier slides it back.
 */
public class UnlockBar extends View {

    /**
     * Called when the thumb is released near the end of the track.
     */
    public interface OnUnlockListener {
        /**
         * Called from ACTION_UP on the UI thread. The thumb stays at the end afterwards, so
         * reset() is needed before the bar is used again.
         */
        void onUnlock();
    }

    /**
     * Share of the free track the thumb must cover before release counts as an unlock.
     */
    private static final float UNLOCK_THRESHOLD = 0.9f;

    /**
     * The track is translucent white, the thumb and hint opaque white.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private String hint;

    private OnUnlockListener onUnlockListener;
    /**
     * Thumb distance from the start of the track, in px.
     */
    private float thumbOffset = 0;
    /**
     * Holds finger x minus thumbOffset at touch-down, so the thumb keeps its grab point. Grabbing
     * at offset 40 with finger x 100 stores 60, and moving the finger to 150 gives offset 90.
     */
    private float touchStartX;
    private boolean dragging = false;
    /**
     * Kept so a new touch or reset() can stop a slide back partway through.
     */
    private ValueAnimator returnAnimator;

    public UnlockBar(Context context) {
        this(context, null);
    }

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x55FFFFFF);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hint = context.getString(R.string.txt_slide_to_unlock);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.onUnlockListener = listener;
    }

    /**
     * Puts the thumb back at the start without animation.
     */
    public void reset() {
        if (returnAnimator != null) {
            returnAnimator.cancel();
        }
        dragging = false;
        thumbOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 56 dp; width simply takes what the parent offers.
        int defaultHeight = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    private float thumbRadius() {
        // Example: a 168 px tall bar with no padding gives a radius of 84 px.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float maxOffset() {
        // Example: 1000 px wide, no padding, radius 84 gives 832 px of travel. It is 0 when the
        // bar is no wider than the thumb.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        // The hint fades out as the thumb moves along.
        float progress = maxOffset() == 0 ? 0 : thumbOffset / maxOffset();
        textPaint.setAlpha((int) (255 * (1 - progress)));
        // ascent is negative, so subtracting half of descent + ascent from the centre puts the
        // text's middle on the track's centre line.
        float textY = trackRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Shifting by one radius centres the hint in the part of the track to the right of the
        // thumb's resting place.
        canvas.drawText(hint, trackRect.centerX() + radius, textY, textPaint);

        // Drawing at 0.85 of the radius leaves a ring of track visible around the thumb.
        canvas.drawCircle(getPaddingLeft() + radius + thumbOffset, trackRect.centerY(), radius * 0.85f, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float thumbCenter = getPaddingLeft() + thumbRadius() + thumbOffset;
                // Only a touch on the thumb starts a drag.
                if (Math.abs(event.getX() - thumbCenter) > thumbRadius() * 1.5f) {
                    // Returning false on DOWN means the rest of this gesture never reaches the
                    // bar.
                    return false;
                }
                if (returnAnimator != null) {
                    returnAnimator.cancel();
                }
                dragging = true;
                touchStartX = event.getX() - thumbOffset;
                // Stops the parent, such as a pager, from taking the drag over as a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // Clamped to the track: with maxOffset 832, a finger past the end still gives 832,
                // and one before the start gives 0.
                thumbOffset = Math.max(0, Math.min(maxOffset(), event.getX() - touchStartX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // CANCEL always slides back. The maxOffset > 0 test keeps a zero-length track from
                // unlocking, because 0 >= 0 would pass.
                if (event.getAction() == MotionEvent.ACTION_UP && maxOffset() > 0
                        && thumbOffset >= maxOffset() * UNLOCK_THRESHOLD) {
                    // Snaps to the end so the bar shows as fully slid when the listener runs.
                    thumbOffset = maxOffset();
                    invalidate();
                    if (onUnlockListener != null) {
                        onUnlockListener.onUnlock();
                    }
                } else {
                    slideBack();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void slideBack() {
        // Animates from the current offset to 0 over 200 ms, writing thumbOffset on every frame.
        returnAnimator = ValueAnimator.ofFloat(thumbOffset, 0);
        returnAnimator.setDuration(200);
        returnAnimator.addUpdateListener(animation -> {
            thumbOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        returnAnimator.start();
    }
}
