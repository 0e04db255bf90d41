/*
 * A RelativeLayout that records where a touch went down and starts a 400 ms animation when a click
 * is performed. While it runs, a translucent white circle is drawn over the children, with a
 * radius that grows with the animated fraction. When the animation ends, the circle is cleared and
 * the listener is called, so work that must wait for the ripple belongs in
 * OnRippleCompleteListener.
 */
package com.easy.common.commonwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 点击时从触点扩散水波纹, 动画结束后回调 OnRippleCompleteListener
 */
public class RippleView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * x and y hold the last down position and stay at -1 until the first touch, which means use
     * the center; fraction 0 means nothing is drawn.
     */
    private float x = -1, y = -1, fraction;
    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the layout receive clicks, so performClick runs even without a
        // click listener.
        setClickable(true);
        paint.setColor(Color.argb(90, 255, 255, 255));
        animator.setDuration(400);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fraction = 0;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception sees the down event before the children, so the ripple starts where a child
        // was touched; returning super's result keeps events flowing to the children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // A click during a running ripple does not restart it, but still reaches click listeners
        // through super.performClick.
        if (isEnabled() && !animator.isRunning()) {
            animator.start();
        }
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (fraction > 0) {
            float cx = x < 0 ? getWidth() / 2f : x;
            float cy = y < 0 ? getHeight() / 2f : y;
            // The radius grows to the view's diagonal, so at fraction 1 a circle from any point
            // inside covers the whole view; for 300 by 400 px the final radius is 500 px.
            canvas.drawCircle(cx, cy, fraction * (float) Math.hypot(getWidth(), getHeight()), paint);
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
