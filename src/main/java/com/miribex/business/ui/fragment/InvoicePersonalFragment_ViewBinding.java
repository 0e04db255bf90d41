/*
 * Binds the views of an InvoicePersonalFragment layout to the fragment's fields and wires two
 * clickable views to the fragment's onViewClicked handler. The constructor looks up every view in
 * the given source view and fails if a required one is missing or has the wrong type. It also
 * keeps the two clickable views so unbind can detach their listeners later. unbind may run once:
 * it clears each bound field and both listeners, then drops the target, and a second call throws.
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

public class InvoicePersonalFragment_ViewBinding<T extends InvoicePersonalFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the et_input_type view.
   */
  private View view2131689739;

  /**
   * Holds the bt_go_list view for the same reason, so its listener can be removed in unbind.
   */
  private View view2131689748;

  @UiThread
  public InvoicePersonalFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.evInputMoney = Utils.findRequiredViewAsType(source, R.id.ev_input_money, "field 'evInputMoney'", EditText.class);
    target.tvTelNum = Utils.findRequiredViewAsType(source, R.id.tv_tel_num, "field 'tvTelNum'", TextView.class);
    target.etInputNum = Utils.findRequiredViewAsType(source, R.id.et_input_num, "field 'etInputNum'", EditText.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // untyped view is also needed to attach the listener and to store it for unbind.
    view = Utils.findRequiredView(source, R.id.et_input_type, "field 'etInputType' and method 'onViewClicked'");
    target.etInputType = Utils.castView(view, R.id.et_input_type, "field 'etInputType'", TextView.class);
    view2131689739 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick. Both clickable
    // views forward to the same onViewClicked, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativePerson = Utils.findRequiredViewAsType(source, R.id.relativePerson, "field 'relativePerson'", RelativeLayout.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", RippleView.class);
    target.tvFp = Utils.findRequiredViewAsType(source, R.id.tv_fp, "field 'tvFp'", TextView.class);
    target.etInputTitle = Utils.findRequiredViewAsType(source, R.id.et_input_title, "field 'etInputTitle'", EditText.class);
    target.rlPerson = Utils.findRequiredViewAsType(source, R.id.rlPerson, "field 'rlPerson'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_go_list, "field 'btGoList' and method 'onViewClicked'");
    target.btGoList = Utils.castView(view, R.id.bt_go_list, "field 'btGoList'", TextView.class);
    view2131689748 = view;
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
    // A null target means unbind already ran, so a second call throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMoney = null;
    target.evInputMoney = null;
    target.tvTelNum = null;
    target.etInputNum = null;
    target.etInputType = null;
    target.relativePerson = null;
    target.btnOk = null;
    target.tvFp = null;
    target.etInputTitle = null;
    target.rlPerson = null;
    target.btGoList = null;
    target.et_input_count = null;
    target.mEvInputAddress = null;
    target.mEtInputBankInfo = null;
    target.mRlSetCount = null;

    // Listeners are removed before the references are cleared, so the views stop holding the
    // anonymous listeners, which capture the target fragment.
    view2131689739.setOnClickListener(null);
    view2131689739 = null;
    view2131689748.setOnClickListener(null);
    view2131689748 = null;

    this.target = null;
  }
}
