// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui): a popup holding a list.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class QMUIListPopup extends QMUIPopup {
    private final BaseAdapter mAdapter;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        super(context, direction);
        mAdapter = adapter;
    }

    /** Builds the list; its height is that of all rows, at most maxHeight. A picked row goes to the listener. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView list = new ListView(mContext);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(onItemClickListener);
        int height = 0;
        for (int i = 0; i < mAdapter.getCount() && height < maxHeight; i++) {
            View row = mAdapter.getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight() + list.getDividerHeight();
        }
        mWindow.setContentView(list);
        mWindow.setWidth(width);
        mWindow.setHeight(Math.min(height, maxHeight));
    }
}
