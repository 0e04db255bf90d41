/*
 * Connects Registe2Activity's annotated fields to the views in its layout and routes taps on the
 * register button through a debouncing listener to the activity's OnClick. unbind reverses this
 * and may run only once.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class Registe2Activity_ViewBinding implements Unbinder {
  private Registe2Activity target;

  private View btRegisteView;

  public Registe2Activity_ViewBinding(Registe2Activity target) {
    // Without an explicit root, the views are looked up under the window's decor view, so the
    // activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public Registe2Activity_ViewBinding(final Registe2Activity target, View source) {
    this.target = target;

    target.tvTextCode = Utils.findRequiredViewAsType(source, R.id.tv_text_code, "field 'tvTextCode'", TextView.class);
    View view;
    // The button is looked up once and used both for the btRegiste field and for the click
    // listener. It is also kept here so unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.bt_registe, "field 'btRegiste' and method 'OnClick'");
    target.btRegiste = Utils.castView(view, R.id.bt_registe, "field 'btRegiste'", Button.class);
    btRegisteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.mTvRegisteUser = Utils.findRequiredViewAsType(source, R.id.tv_registe_user, "field 'mTvRegisteUser'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
  }

  @Override
  public void unbind() {
    Registe2Activity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTextCode = null;
    target.btRegiste = null;
    target.mTvRegisteUser = null;
    target.tvShopName = null;

    btRegisteView.setOnClickListener(null);
    btRegisteView = null;
  }
}
