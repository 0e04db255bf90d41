/*
 * Draws a gray divider above each RecyclerView item whose adapter position is not 0.
 * getItemOffsets reserves a 1-pixel gap at the top of such items and sets the shared divider
 * height. onDraw then fills that gap for every visible child with a rectangle across the padded
 * width.
 */
package com.miribex.business.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecorations extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private float mDividerHeight;

    public DividerItemDecorations() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        if (position != 0) {
            outRect.top = 1;
            // mDividerHeight stays 0 until an item other than the first has been offset, so
            // rectangles drawn before that have zero height.
            mDividerHeight = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != 0) {
                // The rectangle runs from the child's top minus the divider height up to its top,
                // which is exactly the gap reserved in getItemOffsets.
                c.drawRect(parent.getPaddingLeft(), child.getTop() - mDividerHeight, parent.getWidth() - parent.getPaddingRight(), child.getTop(), mPaint);
            }
        }
    }
}
