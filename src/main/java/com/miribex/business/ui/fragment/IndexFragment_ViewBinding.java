/*
 * Connects IndexFragment's view fields and its two click handlers to the inflated layout, and
 * undoes this on unbind. The constructor looks up each required view and wires tv_action_info and
 * tv_notifi to onViewClicked. unbind sets the fields to null and detaches both listeners.
 */
package com.miribex.business.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.youth.banner.Banner;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  /**
   * The click views are kept so that unbind can remove their listeners.
   */
  private View tvActionInfoView;

  private View tvNotifiView;

  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNotifyNum = Utils.findRequiredViewAsType(source, R.id.tv_notify_num, "field 'tvNotifyNum'", TextView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action_info, "method 'onViewClicked'");
    tvActionInfoView = view;
    // DebouncingOnClickListener ignores a second click posted before the first is handled, so a
    // quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notifi, "method 'onViewClicked'");
    tvNotifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind fails at once, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvNotifyNum = null;
    target.mBanner = null;
    target.mRecyclerView = null;

    tvActionInfoView.setOnClickListener(null);
    tvActionInfoView = null;
    tvNotifiView.setOnClickListener(null);
    tvNotifiView = null;
  }
}
