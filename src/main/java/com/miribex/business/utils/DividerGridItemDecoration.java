/*
 * Grid divider decoration: getItemOffsets reserves mSize pixels to the right of and below each
 * item, except in the last column and row, and onDraw paints rectangles into those gaps around
 * every visible child. Without a GridLayoutManager the span is 1, so every item is in the last
 * column and only bottom gaps are reserved.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线: 每项右侧与下方各一条, 最后一列和最后一行除外
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        // At least one pixel, because 0.5dp rounds to 0 at densities below 1, e.g. (int)(0.375 +
        // 0.5) = 0 at density 0.75.
        mSize = Math.max(1, DensityUtil.dip2px(context, 0.5f));
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom bar is extended by mSize so that it also fills the corner where the right
            // and bottom gaps meet.
            c.drawRect(left, bottom, right + mSize, bottom + mSize, mPaint);
            c.drawRect(right, top, right + mSize, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // E.g. 7 items in 3 columns give lastRowSize 1, so only position 6 is in the last row; 6
        // items give 3, so positions 3 to 5 are.
        int lastRowSize = count % span == 0 ? span : count % span;
        // The column is taken from the position alone, so each item counts as one span wide;
        // position 2 in 3 columns is in the last column.
        boolean lastColumn = (position + 1) % span == 0;
        boolean lastRow = position >= count - lastRowSize;
        outRect.set(0, 0, lastColumn ? 0 : mSize, lastRow ? 0 : mSize);
    }
}
