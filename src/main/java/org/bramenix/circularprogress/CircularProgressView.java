/*
 * Two infinite animators drive the drawing. A linear one turns a base angle through 0 to 360, and
 * a decelerating one that reverses each cycle moves the sweep between the minimum and 360 minus
 * the minimum. Only the angle animator's listener copies both values and invalidates. onDraw
 * places the arc from that angle, a running offset and, while shrinking, a shift that holds the
 * arc's far end still. runAnimators is the single switch, reached from attach, detach and
 * visibility changes, and stopping resets to a growing arc of minimum sweep.
 */
package org.bramenix.circularprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate circular spinner: an arc that grows and shrinks while the whole circle turns,
 * taking the next colour of colorSequence each time it starts growing again. It animates only
 * while attached and visible.
 */
public class CircularProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int[] mColors;
    /**
     * Index into mColors of the current arc colour; it moves one step on each new grow phase and
     * wraps at the array length.
     */
    private int mColorIndex;
    private int mBorderWidth;
    private float mMinSweep;
    private ValueAnimator mAngleAnimator;
    private ValueAnimator mSweepAnimator;
    private float mStartAngle;
    /**
     * Accumulated shift of the arc start, kept below 360 by the modulo; it grows once per finished
     * shrink.
     */
    private float mOffset;
    private float mSweep;
    /**
     * True while the sweep animator runs forward; the repeat listener flips it on each direction
     * change.
     */
    private boolean mGrowing = true;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircularProgressView_borderWidth,
                res.getDimensionPixelSize(R.dimen.circular_default_border_width));
        int angleDuration = a.getInteger(R.styleable.CircularProgressView_angleAnimationDurationMillis,
                res.getInteger(R.integer.circular_default_angleAnimationDurationMillis));
        int sweepDuration = a.getInteger(R.styleable.CircularProgressView_sweepAnimationDurationMillis,
                res.getInteger(R.integer.circular_default_sweepAnimationDuration));
        mMinSweep = a.getInteger(R.styleable.CircularProgressView_minSweepAngle,
                res.getInteger(R.integer.circular_default_miniSweepAngle));
        int colorsId = a.getResourceId(R.styleable.CircularProgressView_colorSequence,
                R.array.circular_default_color_sequence);
        a.recycle();

        TypedArray colors = res.obtainTypedArray(colorsId);
        // At least one slot, so slot 0 and the modulo in the repeat listener work even for an
        // empty array. Slot 0 starts as circular_blue and each array entry overwrites its slot. An
        // entry that can't be read as a colour takes what slot 0 holds at that moment.
        mColors = new int[Math.max(1, colors.length())];
        mColors[0] = res.getColor(R.color.circular_blue);
        for (int i = 0; i < colors.length(); i++) {
            mColors[i] = colors.getColor(i, mColors[0]);
        }
        colors.recycle();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(mColors[0]);
        // Starting at the minimum makes the first frame draw a short arc before any animator
        // update arrives.
        mSweep = mMinSweep;

        mAngleAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAngleAnimator.setDuration(angleDuration);
        mAngleAnimator.setInterpolator(new LinearInterpolator());
        mAngleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Grows from the minimum sweep to 360 - minimum, then shrinks back from its tail.
        mSweepAnimator = ValueAnimator.ofFloat(mMinSweep, 360f - mMinSweep);
        mSweepAnimator.setDuration(sweepDuration);
        mSweepAnimator.setInterpolator(new DecelerateInterpolator());
        mSweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Both animators run together; the angle one redraws each frame with both values.
        mAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (Float) animation.getAnimatedValue();
                mSweep = (Float) mSweepAnimator.getAnimatedValue();
                invalidate();
            }
        });
        mSweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // With REVERSE mode every repeat is a change of direction, so this flag tracks
                // which half is running.
                mGrowing = !mGrowing;
                if (mGrowing) {
                    // The tail has moved on by the shrunk amount; the next arc starts there.
                    mOffset = (mOffset + 360f - 2 * mMinSweep) % 360f;
                    mColorIndex = (mColorIndex + 1) % mColors.length;
                    mPaint.setColor(mColors[mColorIndex]);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is the largest square inside the padding, centred along the longer side.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Half the stroke lies outside the path, so the oval is inset by that half to keep the
        // whole stroke inside the view.
        float inset = mBorderWidth / 2f;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While shrinking, the start moves ahead by 360 - min - sweep so the far end stays where
        // the full arc ended. With min 20 and sweep 200 the start shifts 140, and the end stays at
        // base + 340, as at the peak.
        float start = mStartAngle + mOffset + (mGrowing ? 0f : 360f - mMinSweep - mSweep);
        canvas.drawArc(mBounds, start, mSweep, false, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isShown also needs every ancestor to be visible, so a spinner attached inside a hidden
        // parent stays still.
        runAnimators(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Infinite animators run until cancelled and their listeners hold this view, so they are
        // stopped when it leaves the window.
        runAnimators(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may come from this view or any ancestor; the attachment check keeps a
        // detached view from starting.
        runAnimators(isAttachedToWindow() && isShown());
    }

    /** Starts or stops the animators; may be called from super's constructor, before they exist. */
    private void runAnimators(boolean run) {
        // Returning when run already matches isStarted makes repeated calls harmless, so a
        // visibility change that keeps the view shown doesn't restart the cycle.
        if (mAngleAnimator == null || run == mAngleAnimator.isStarted()) {
            return;
        }
        if (run) {
            mAngleAnimator.start();
            mSweepAnimator.start();
        } else {
            mAngleAnimator.cancel();
            mSweepAnimator.cancel();
            // Cancelling leaves the sweep wherever the cycle was, so this resets to a growing arc
            // of minimum sweep for the next start; mOffset and the colour index are kept.
            mGrowing = true;
            mSweep = mMinSweep;
        }
    }
}
