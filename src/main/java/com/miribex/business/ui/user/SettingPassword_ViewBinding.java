/*
 * Connects the SettingPassword layout to its fields: each view is looked up by id in the
 * activity's decor view or a given root and assigned to the matching field, and clicks on the save
 * button are routed to SettingPassword.OnClick through a debouncing listener. unbind reverses this
 * and may be called only once.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class SettingPassword_ViewBinding implements Unbinder {
  private SettingPassword target;

  private View view7f080065;

  public SettingPassword_ViewBinding(SettingPassword target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingPassword_ViewBinding(final SettingPassword target, View source) {
    this.target = target;

    View view;
    target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputName'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.etRePassword = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'etRePassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_registe, "field 'btSave' and method 'OnClick'");
    target.btSave = Utils.castView(view, R.id.bt_registe, "field 'btSave'", Button.class);
    // The button is kept in view7f080065 so unbind can still remove its click listener after the
    // btSave field is cleared.
    view7f080065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingPassword target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputName = null;
    target.etPassword = null;
    target.etRePassword = null;
    target.btSave = null;

    view7f080065.setOnClickListener(null);
    view7f080065 = null;
  }
}
