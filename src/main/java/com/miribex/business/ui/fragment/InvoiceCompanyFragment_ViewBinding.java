/*
 * Binds the views of an InvoiceCompanyFragment to its fields and wires two click handlers, then
 * undoes all of it in unbind. The constructor looks up each view by resource id inside the given
 * source view and casts it to the field's type. The et_input_type and bt_go_list views also get
 * click listeners that forward to the target's onViewClicked. Their View references are kept here
 * so unbind can detach those listeners. unbind works only once, because it clears target and a
 * second call throws.
 */
package com.miribex.business.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.easy.common.commonwidget.RippleView;

public class InvoiceCompanyFragment_ViewBinding<T extends InvoiceCompanyFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View etInputTypeView;

  private View btGoListView;

  @UiThread
  public InvoiceCompanyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for the two views that need both a field and a click listener; each is looked up
    // first and then cast separately.
    View view;
    // Each lookup throws an exception naming the field if the id is missing from source, so the
    // layout must contain every bound id.
    target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputName'", EditText.class);
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", RippleView.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.etInputMoney = Utils.findRequiredViewAsType(source, R.id.et_input_money, "field 'etInputMoney'", EditText.class);
    target.tvSh = Utils.findRequiredViewAsType(source, R.id.tv_sh, "field 'tvSh'", TextView.class);
    target.etInputSh = Utils.findRequiredViewAsType(source, R.id.et_input_sh, "field 'etInputSh'", EditText.class);
    target.relativePerson = Utils.findRequiredViewAsType(source, R.id.relativePerson, "field 'relativePerson'", RelativeLayout.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.etInputTel = Utils.findRequiredViewAsType(source, R.id.et_input_tel, "field 'etInputTel'", EditText.class);
    target.rlPerson = Utils.findRequiredViewAsType(source, R.id.rlPerson, "field 'rlPerson'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.et_input_type, "field 'etInputType' and method 'onViewClicked'");
    target.etInputType = Utils.castView(view, R.id.et_input_type, "field 'etInputType'", TextView.class);
    etInputTypeView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", RippleView.class);
    target.shHistory = Utils.findRequiredViewAsType(source, R.id.sh_history, "field 'shHistory'", RippleView.class);
    view = Utils.findRequiredView(source, R.id.bt_go_list, "field 'btGoList' and method 'onViewClicked'");
    target.btGoList = Utils.castView(view, R.id.bt_go_list, "field 'btGoList'", TextView.class);
    btGoListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_input_count = Utils.findRequiredViewAsType(source, R.id.et_input_count, "field 'et_input_count'", EditText.class);
    target.mEvInputAddress = Utils.findRequiredViewAsType(source, R.id.ev_input_address, "field 'mEvInputAddress'", EditText.class);
    target.mEtInputBankInfo = Utils.findRequiredViewAsType(source, R.id.et_input_bankInfo, "field 'mEtInputBankInfo'", EditText.class);
    target.mRlSetCount = Utils.findRequiredViewAsType(source, R.id.rl_set_count, "field 'mRlSetCount'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInputName = null;
    target.mHistory = null;
    target.relative = null;
    target.tvMoney = null;
    target.etInputMoney = null;
    target.tvSh = null;
    target.etInputSh = null;
    target.relativePerson = null;
    target.tvNum = null;
    target.etInputTel = null;
    target.rlPerson = null;
    target.etInputType = null;
    target.btnOk = null;
    target.shHistory = null;
    target.btGoList = null;
    target.et_input_count = null;
    target.mEvInputAddress = null;
    target.mEtInputBankInfo = null;
    target.mRlSetCount = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listener and, through it, the target.
    etInputTypeView.setOnClickListener(null);
    etInputTypeView = null;
    btGoListView.setOnClickListener(null);
    btGoListView = null;

    this.target = null;
  }
}
