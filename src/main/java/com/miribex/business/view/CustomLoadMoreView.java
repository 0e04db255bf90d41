/*
 * Points the adapter library's load-more footer at a custom layout. The base LoadMoreView switches
 * among the loading, failed and end views by the ids returned here, so each id must exist in
 * custom_load_more_view.
 */
package com.miribex.business.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.miribex.business.R;

/**
 * 列表底部的加载更多
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.custom_load_more_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.custom_load_more_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.custom_load_more_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.custom_load_more_end;
    }
}
