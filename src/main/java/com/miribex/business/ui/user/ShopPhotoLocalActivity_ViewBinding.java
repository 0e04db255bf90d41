/*
 * Binds ShopPhotoLocalActivity's view fields to the ids tv_back, tv_poto, recyclerView,
 * tv_my_local, del_local and tv_type. Clicks on tv_back, tv_poto, tv_my_local and del_local are
 * forwarded to the activity's single onViewClicked method, which tells them apart by view id. The
 * recycler view and tv_type get fields only, with no listener. unbind may run once: it empties the
 * activity's fields and detaches every listener set here.
 */
package com.miribex.business.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class ShopPhotoLocalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    private ShopPhotoLocalActivity target;

    /**
     * The four clickable views are kept only so unbind can remove their listeners after the
     * activity's fields are cleared.
     */
    private View tvBackView;
    private View tvPotoView;
    private View tvMyLocalView;
    private View delLocalView;

    public ShopPhotoLocalActivity_ViewBinding(ShopPhotoLocalActivity target) {
        // With only the activity given, lookups start from its window's decor view, so every id
        // must already exist in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public ShopPhotoLocalActivity_ViewBinding(final ShopPhotoLocalActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException that includes this description if the
        // id is absent, and castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        tvBackView = view;
        // Each listener calls back into the captured target, and the debouncing base class ignores
        // rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_poto, "field 'tvPoto' and method 'onViewClicked'");
        target.tvPoto = Utils.castView(view, R.id.tv_poto, "field 'tvPoto'", TextView.class);
        tvPotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_my_local, "field 'tvMyLocal' and method 'onViewClicked'");
        target.tvMyLocal = Utils.castView(view, R.id.tv_my_local, "field 'tvMyLocal'", TextView.class);
        tvMyLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.del_local, "field 'delLocal' and method 'onViewClicked'");
        target.delLocal = Utils.castView(view, R.id.del_local, "field 'delLocal'", TextView.class);
        delLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopPhotoLocalActivity target = this.target;
        // A repeated call fails here, before any listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBack = null;
        target.tvPoto = null;
        target.mRecyclerView = null;
        target.tvMyLocal = null;
        target.delLocal = null;
        target.tvType = null;

        tvBackView.setOnClickListener(null);
        tvBackView = null;
        tvPotoView.setOnClickListener(null);
        tvPotoView = null;
        tvMyLocalView.setOnClickListener(null);
        tvMyLocalView = null;
        delLocalView.setOnClickListener(null);
        delLocalView = null;
    }
}
