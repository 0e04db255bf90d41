/*
 * Connects the six view fields of SetCashSuccessFailActivity to the views with matching ids, and
 * clears them again. The single-argument constructor searches the activity's window decor view.
 * Each lookup goes through Utils.findRequiredViewAsType, which is given the id, a field
 * description for its error message and the expected class.
 */
package com.miribex.business.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class SetCashSuccessFailActivity_ViewBinding implements Unbinder {
  private SetCashSuccessFailActivity target;

  public SetCashSuccessFailActivity_ViewBinding(SetCashSuccessFailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetCashSuccessFailActivity_ViewBinding(SetCashSuccessFailActivity target, View source) {
    this.target = target;

    target.mEtTotolMoney = Utils.findRequiredViewAsType(source, R.id.et_totol_money, "field 'mEtTotolMoney'", ClearEditText.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mTvQuit = Utils.findRequiredViewAsType(source, R.id.tv_quit, "field 'mTvQuit'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    SetCashSuccessFailActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mEtTotolMoney = null;
    target.mTvOk = null;
    target.mTvQuit = null;
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTvName = null;
  }
}
