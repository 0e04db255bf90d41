/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException thrown by the base
 * class.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 忽略 RecyclerView 数据变化与布局不一致时抛出的 IndexOutOfBoundsException
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "onLayoutChildren", e);
        }
    }
}
