/*
 * Binds TaxAbnormalListActivity's annotated fields to views found by id and routes clicks on the
 * back, month and generate-list views to its onViewClicked. The constructor looks up each view
 * under the given root, and Utils fails if a required view is missing or has the wrong type. The
 * three clickable views are kept so unbind can detach their listeners. unbind clears the target's
 * fields and listeners once; a second call throws.
 */
package com.miribex.business.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class TaxAbnormalListActivity_ViewBinding implements Unbinder {
    private TaxAbnormalListActivity target;

    private View viewTvBack;
    private View viewTvRight;
    private View viewBtCreatList;

    public TaxAbnormalListActivity_ViewBinding(TaxAbnormalListActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public TaxAbnormalListActivity_ViewBinding(final TaxAbnormalListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        viewTvBack = view;
        // Forwards the clicked view to onViewClicked, which switches on its id. The debouncing
        // base class drops clicks that follow too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        viewTvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The list, the refresh layout and mBtOneResh are bound without click handlers.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'recyclerView'", RecyclerView.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swf_pager_list, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.mBtOneResh = Utils.findRequiredViewAsType(source, R.id.bt_one_resh, "field 'mBtOneResh'", Button.class);
        view = Utils.findRequiredView(source, R.id.bt_creat_list, "field 'mBtCreatList' and method 'onViewClicked'");
        target.mBtCreatList = Utils.castView(view, R.id.bt_creat_list, "field 'mBtCreatList'", Button.class);
        viewBtCreatList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        TaxAbnormalListActivity target = this.target;
        // target is nulled right after this check, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.recyclerView = null;
        target.swiperefreshlayout = null;
        target.mBtOneResh = null;
        target.mBtCreatList = null;

        // Clearing the listeners removes their reference to the activity.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewBtCreatList.setOnClickListener(null);
        viewBtCreatList = null;
    }
}
