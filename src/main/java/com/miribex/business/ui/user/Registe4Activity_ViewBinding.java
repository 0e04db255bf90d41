/*
 * Binds Registe4Activity's five text-entry fields by id and attaches debouncing click listeners to
 * the register button and the go-to-login text. Both listeners call the activity's single OnClick,
 * which switches on the view id. unbind clears the fields and detaches both listeners.
 */
package com.miribex.business.ui.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class Registe4Activity_ViewBinding implements Unbinder {
  private Registe4Activity target;

  private View btRegisteView;

  private View tvGotoLoginView;

  public Registe4Activity_ViewBinding(Registe4Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Registe4Activity_ViewBinding(final Registe4Activity target, View source) {
    this.target = target;

    target.etKaipiaoPerson = Utils.findRequiredViewAsType(source, R.id.et_kaipiao_person, "field 'etKaipiaoPerson'", ClearEditText.class);
    target.etShoukuanPerson = Utils.findRequiredViewAsType(source, R.id.et_shoukuan_person, "field 'etShoukuanPerson'", ClearEditText.class);
    target.mEtCheckPerson = Utils.findRequiredViewAsType(source, R.id.et_check_person, "field 'mEtCheckPerson'", ClearEditText.class);
    target.etAddressTel = Utils.findRequiredViewAsType(source, R.id.et_address_tel, "field 'etAddressTel'", ClearEditText.class);
    target.etBankNum = Utils.findRequiredViewAsType(source, R.id.et_bank_num, "field 'etBankNum'", ClearEditText.class);
    View view;
    // The activity declares no field for this button, so only the listener is attached, and the
    // view is held privately so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.bt_registe, "method 'OnClick'");
    btRegisteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The same local variable is reused for the second clickable view once the first has been
    // saved in btRegisteView.
    view = Utils.findRequiredView(source, R.id.tv_goto_login, "method 'OnClick'");
    tvGotoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Registe4Activity target = this.target;
    // A null target means unbind has already run; target is set to null before the fields are
    // cleared so that a repeated call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKaipiaoPerson = null;
    target.etShoukuanPerson = null;
    target.mEtCheckPerson = null;
    target.etAddressTel = null;
    target.etBankNum = null;

    // Removing the listeners drops the anonymous classes that captured target, so the views no
    // longer reach the activity through them.
    btRegisteView.setOnClickListener(null);
    btRegisteView = null;
    tvGotoLoginView.setOnClickListener(null);
    tvGotoLoginView = null;
  }
}
