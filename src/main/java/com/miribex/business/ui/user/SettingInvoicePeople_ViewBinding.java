/*
 * Connects the invoice-people activity's views to its fields and sends its back and next views to
 * onViewClicked. The constructor looks up each required view under the root and assigns it. It
 * keeps the two clickable views in its own fields so unbind can remove their listeners. unbind
 * nulls every bound field and may run only once.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class SettingInvoicePeople_ViewBinding implements Unbinder {
  private SettingInvoicePeople target;

  private View view2131231304;

  private View view2131231378;

  public SettingInvoicePeople_ViewBinding(SettingInvoicePeople target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so a layout missing any of these ids fails here during binding.
   */
  public SettingInvoicePeople_ViewBinding(final SettingInvoicePeople target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    view2131231304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The next view is both a field and a click target, so it is cast and also kept for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131231378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three text inputs are bound as fields only and have no listeners from this binder.
    target.etTicetHolder = Utils.findRequiredViewAsType(source, R.id.et_ticet_holder, "field 'etTicetHolder'", ClearEditText.class);
    target.etPayee = Utils.findRequiredViewAsType(source, R.id.et_payee, "field 'etPayee'", ClearEditText.class);
    target.etCheck = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'etCheck'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SettingInvoicePeople target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.etTicetHolder = null;
    target.etPayee = null;
    target.etCheck = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // activity.
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131231378.setOnClickListener(null);
    view2131231378 = null;
  }
}
