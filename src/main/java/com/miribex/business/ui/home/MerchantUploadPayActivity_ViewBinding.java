/*
 * Connects MerchantUploadPayActivity to its layout. The constructors look up each view by id under
 * the given root, cast it into the activity's fields, and send clicks on tv_back, tv_photo and
 * tv_photo_b to onViewClicked through debouncing listeners. Those three clickable views are also
 * kept here so unbind can detach their listeners. unbind clears every bound field and may run only
 * once, because a second call throws.
 */
package com.miribex.business.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class MerchantUploadPayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which checks for null to detect a repeated call.
   */
  private MerchantUploadPayActivity target;

  /**
   * Held only so unbind can remove the click listener; the same holds for the two fields below.
   */
  private View tvBackView;

  private View tvPhotoView;

  private View tvPhotoBView;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole activity
   * content.
   */
  @UiThread
  public MerchantUploadPayActivity_ViewBinding(MerchantUploadPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MerchantUploadPayActivity_ViewBinding(final MerchantUploadPayActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is absent, so a layout
    // missing any bound id fails here at bind time.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so a double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rbPayWx = Utils.findRequiredViewAsType(source, R.id.rb_pay_wx, "field 'rbPayWx'", RadioButton.class);
    target.rbPayCcb = Utils.findRequiredViewAsType(source, R.id.rb_pay_ccb, "field 'rbPayCcb'", RadioButton.class);
    target.groupPay = Utils.findRequiredViewAsType(source, R.id.group_pay, "field 'groupPay'", RadioGroup.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_photo, "field 'tvPhoto' and method 'onViewClicked'");
    target.tvPhoto = Utils.castView(view, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    tvPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etBankNum = Utils.findRequiredViewAsType(source, R.id.et_bank_num, "field 'etBankNum'", EditText.class);
    target.etBaseBank = Utils.findRequiredViewAsType(source, R.id.et_base_bank, "field 'etBaseBank'", EditText.class);
    target.etBaseBankF = Utils.findRequiredViewAsType(source, R.id.et_base_bank_, "field 'etBaseBankF'", EditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'etId'", EditText.class);
    target.etIdCode = Utils.findRequiredViewAsType(source, R.id.et_id_code, "field 'etIdCode'", EditText.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_b, "field 'tvPhotoB' and method 'onViewClicked'");
    target.tvPhotoB = Utils.castView(view, R.id.tv_photo_b, "field 'tvPhotoB'", TextView.class);
    tvPhotoBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageB = Utils.findRequiredViewAsType(source, R.id.image_b, "field 'imageB'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MerchantUploadPayActivity target = this.target;
    // Rejects a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rbPayWx = null;
    target.rbPayCcb = null;
    target.groupPay = null;
    target.state = null;
    target.tvPhoto = null;
    target.etBankNum = null;
    target.etBaseBank = null;
    target.etBaseBankF = null;
    target.etTel = null;
    target.etEmail = null;
    target.etId = null;
    target.etIdCode = null;
    target.image = null;
    target.tvPhotoB = null;
    target.imageB = null;

    // Removing the listeners drops their references to target, which the anonymous listeners
    // captured.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    tvPhotoBView.setOnClickListener(null);
    tvPhotoBView = null;
  }
}
