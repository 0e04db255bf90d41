/*
 * Connects the device-setting activity's views to its fields and sends the back and next views to
 * its onViewClicked handler. The constructor finds each required view under the root and assigns
 * it. It keeps the two clickable views in its own fields so unbind can remove their listeners.
 * unbind nulls every bound field and may run only once; a second call throws because target is
 * already null.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class SettingDevicePeople_ViewBinding implements Unbinder {
  private SettingDevicePeople target;

  private View view2131231304;

  private View view2131231378;

  public SettingDevicePeople_ViewBinding(SettingDevicePeople target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type fails here during binding,
   * not later at first use.
   */
  public SettingDevicePeople_ViewBinding(final SettingDevicePeople target, View source) {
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
    // tv_right is stored as a field and also kept as a click target, the same way as the back
    // view.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131231378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbHx = Utils.findRequiredViewAsType(source, R.id.rb_hx, "field 'rbHx'", RadioButton.class);
    target.rbNn = Utils.findRequiredViewAsType(source, R.id.rb_nn, "field 'rbNn'", RadioButton.class);
    target.groupDisc = Utils.findRequiredViewAsType(source, R.id.group_disc, "field 'groupDisc'", RadioGroup.class);
    // The radio buttons, radio group and input field are bound as fields only; the activity
    // attaches its own listener to the group.
    target.etDiscNum = Utils.findRequiredViewAsType(source, R.id.et_disc_num, "field 'etDiscNum'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    SettingDevicePeople target = this.target;
    // Nulling target before clearing the fields marks these bindings as used, so a repeated unbind
    // hits the guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rbHx = null;
    target.rbNn = null;
    target.groupDisc = null;
    target.etDiscNum = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131231378.setOnClickListener(null);
    view2131231378 = null;
  }
}
