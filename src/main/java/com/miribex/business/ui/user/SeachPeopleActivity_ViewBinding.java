/*
 * Connects the search activity's views to its fields and sends two clickable views to one handler,
 * then undoes all of it on unbind. The constructor looks up each required view under a root view
 * and stores it on the activity. It keeps the clickable views in its own fields so unbind can
 * detach their listeners later. unbind may run only once: a second call finds target null and
 * throws.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class SeachPeopleActivity_ViewBinding implements Unbinder {
  private SeachPeopleActivity target;

  private View view2131230814;

  private View view2131231304;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public SeachPeopleActivity_ViewBinding(SeachPeopleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SeachPeopleActivity_ViewBinding(final SeachPeopleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    view2131231304 = view;
    // The back view and the confirm button both call the same onViewClicked, which has to tell
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtWorkNum = Utils.findRequiredViewAsType(source, R.id.et_work_num, "field 'mEtWorkNum'", ClearEditText.class);
    target.mWbview = Utils.findRequiredViewAsType(source, R.id.wbview, "field 'mWbview'", WebView.class);
    // The confirm button has no field on the activity; only its click is bound, so it is held here
    // just so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onViewClicked'");
    view2131230814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SeachPeopleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTitle = null;
    target.mEtWorkNum = null;
    target.mWbview = null;

    // Clearing the listeners drops the anonymous listeners, which hold a reference to the
    // activity.
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
  }
}
