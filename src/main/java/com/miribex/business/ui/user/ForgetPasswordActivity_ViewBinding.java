/*
 * Binds ForgetPasswordActivity's text fields, button and row layouts by id, and sends clicks on
 * the send-code text, the confirm button and the login link to the activity's OnClick. It keeps
 * each clickable view so unbind can detach its listener later. Construction throws on a missing or
 * mistyped view, and the message names the field involved. unbind clears the fields and the
 * listeners, and works only once.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Kept only so unbind can remove this listener after the matching field on target has been set
   * to null.
   */
  private View tvSendTelClickView;

  private View btOkClickView;

  private View tvNowLoginsClickView;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and used for both the field and the listener. The description
    // names both, so a failed lookup reports which field and method depended on it.
    view = Utils.findRequiredView(source, R.id.tv_send_tel, "field 'tvSendTel' and method 'OnClick'");
    target.tvSendTel = Utils.castView(view, R.id.tv_send_tel, "field 'tvSendTel'", TextView.class);
    tvSendTelClickView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap sends only one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and OnClick chooses its action by that view's id.
        target.OnClick(p0);
      }
    });
    target.etInputTel = Utils.findRequiredViewAsType(source, R.id.et_input_tel, "field 'etInputTel'", ClearEditText.class);
    target.etInputYzm = Utils.findRequiredViewAsType(source, R.id.et_input_yzm, "field 'etInputYzm'", ClearEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", ClearEditText.class);
    target.etRePassword = Utils.findRequiredViewAsType(source, R.id.et_re_password, "field 'etRePassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_ok_, "field 'btOk' and method 'OnClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok_, "field 'btOk'", Button.class);
    btOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_now_logins, "field 'tvNowLogins' and method 'OnClick'");
    target.tvNowLogins = Utils.castView(view, R.id.tv_now_logins, "field 'tvNowLogins'", TextView.class);
    tvNowLoginsClickView = view;
    // Same pattern for the login link, which OnClick handles by opening LoginActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.rlTel = Utils.findRequiredViewAsType(source, R.id.rl_tel, "field 'rlTel'", RelativeLayout.class);
    target.rlYzm = Utils.findRequiredViewAsType(source, R.id.rl_yzm, "field 'rlYzm'", RelativeLayout.class);
    target.rlPsw = Utils.findRequiredViewAsType(source, R.id.rl_psw, "field 'rlPsw'", RelativeLayout.class);
    target.rlRePsw = Utils.findRequiredViewAsType(source, R.id.rl_re_psw, "field 'rlRePsw'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendTel = null;
    target.etInputTel = null;
    target.etInputYzm = null;
    target.etPassword = null;
    target.etRePassword = null;
    target.btOk = null;
    target.tvNowLogins = null;
    target.rlTel = null;
    target.rlYzm = null;
    target.rlPsw = null;
    target.rlRePsw = null;

    // Removing each listener stops later clicks from calling OnClick on an activity whose view
    // fields are now null.
    tvSendTelClickView.setOnClickListener(null);
    tvSendTelClickView = null;
    btOkClickView.setOnClickListener(null);
    btOkClickView = null;
    tvNowLoginsClickView.setOnClickListener(null);
    tvNowLoginsClickView = null;
  }
}
