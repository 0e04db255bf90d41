/*
 * Connects AbnormalInvoiceActivity's annotated view fields to the views found by id under a root
 * view, and sends clicks on the back text and the bottom button to its onViewClicked. unbind
 * reverses this: it clears the fields and detaches both click listeners, and can only run once.
 */
package com.miribex.business.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class AbnormalInvoiceActivity_ViewBinding implements Unbinder {
  private AbnormalInvoiceActivity target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View view2131231304;

  private View view2131230808;

  /**
   * Uses the activity window's decor view as the root for every id lookup.
   */
  public AbnormalInvoiceActivity_ViewBinding(AbnormalInvoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AbnormalInvoiceActivity_ViewBinding(final AbnormalInvoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so every
    // bound id must exist in tax_list.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    view2131231304 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swf_pager_list, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_creat_list, "field 'btCreatList' and method 'onViewClicked'");
    target.btCreatList = Utils.castView(view, R.id.bt_creat_list, "field 'btCreatList'", Button.class);
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lineargroup = Utils.findRequiredViewAsType(source, R.id.linear_group, "field 'lineargroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AbnormalInvoiceActivity target = this.target;
    // A second unbind throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.recyclerView = null;
    target.swiperefreshlayout = null;
    target.btCreatList = null;
    target.lineargroup = null;

    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
  }
}
