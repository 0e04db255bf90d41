// Stand-in for StickyDecoration (com.gavin.com.library): group headers from views, the current one pinned at the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener mListener;
    private int mGroupHeight = 120, mDivideHeight;
    private boolean mAlignLeft = true;
    private final Paint mGroupPaint = new Paint(), mDividePaint = new Paint();

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        mListener = listener;
        mGroupPaint.setColor(0xFFF4F4F4);
        mDividePaint.setColor(0xFFCCCCCC);
    }

    private boolean isFirstInGroup(int position) {
        String name = mListener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(mListener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || mListener.getGroupName(position) == null) return;
        outRect.top = isFirstInGroup(position) ? mGroupHeight : mDivideHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || mListener.getGroupName(position) == null || isFirstInGroup(position)) continue;
            c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
        }
    }

    /** Draws each group's header above its first row; the first visible group's header stays at the top until the next one pushes it up. */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = position < 0 ? null : mListener.getGroupName(position);
            if (name == null || (i > 0 && !isFirstInGroup(position))) continue;
            int top = child.getTop() - mGroupHeight;
            if (i == 0) {
                top = Math.max(parent.getPaddingTop(), top);
                String next = mListener.getGroupName(position + 1);
                if (!name.equals(next) && child.getBottom() < top + mGroupHeight) top = child.getBottom() - mGroupHeight;
            }
            drawGroup(c, mListener.getGroupView(position), left, top, right);
        }
    }

    private void drawGroup(Canvas c, View view, int left, int top, int right) {
        c.drawRect(left, top, right, top + mGroupHeight, mGroupPaint);
        if (view == null) return;
        int width = right - left;
        // The header view is measured, laid out and drawn again on every frame. The library can
        // instead keep a bitmap of each header when caching is turned on.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mAlignLeft ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), mGroupHeight);
        c.save();
        c.clipRect(left, top, right, top + mGroupHeight);
        c.translate(mAlignLeft ? left : left + (width - view.getMeasuredWidth()) / 2f, top);
        view.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerfulStickyDecoration mDecoration;

        private Builder(PowerGroupListener listener) {
            mDecoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            mDecoration.mGroupHeight = groupHeight;
            return this;
        }

        public Builder setGroupBackground(int color) {
            mDecoration.mGroupPaint.setColor(color);
            return this;
        }

        public Builder setDivideColor(int color) {
            mDecoration.mDividePaint.setColor(color);
            return this;
        }

        public Builder setDivideHeight(int height) {
            mDecoration.mDivideHeight = height;
            return this;
        }

        /** true lays the header view across the row from the left; false centres it at its own width. */
        public Builder isAlignLeft(boolean alignLeft) {
            mDecoration.mAlignLeft = alignLeft;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return mDecoration;
        }
    }
}
