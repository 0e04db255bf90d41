/*
 * Wires ChangeHeadImgPop to its layout. Each of the four view ids is looked up in source, cast to
 * the field's type and stored in the popup. The three clickable views get a
 * DebouncingOnClickListener that forwards to onViewClicked. They are also kept here so unbind can
 * detach those listeners. unbind clears the popup's fields, so each binding can be released only
 * once.
 */
package com.miribex.business.ui.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class ChangeHeadImgPop_ViewBinding implements Unbinder {
  private ChangeHeadImgPop target;

  private View btPhotoClickView;
  private View bgImgClickView;
  private View btBackClickView;

  public ChangeHeadImgPop_ViewBinding(ChangeHeadImgPop target) {
    // The popup is its own view root, so the ids are searched within it.
    this(target, target);
  }

  public ChangeHeadImgPop_ViewBinding(final ChangeHeadImgPop target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the quoted field if the id is absent.
    // castView does the same if the view has a different type.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_photo, "field 'btPhoto' and method 'onViewClicked'");
    target.btPhoto = Utils.castView(view, R.id.bt_photo, "field 'btPhoto'", TextView.class);
    btPhotoClickView = view;
    // The debouncing listener drops further clicks until the main thread has run its reset, so a
    // quick double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bg_img, "field 'bgImgs' and method 'onViewClicked'");
    target.bgImgs = Utils.castView(view, R.id.bg_img, "field 'bgImgs'", TextView.class);
    bgImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'btBack' and method 'onViewClicked'");
    target.btBack = Utils.castView(view, R.id.bt_back, "field 'btBack'", ImageView.class);
    btBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeHeadImgPop target = this.target;
    // A second call throws here, which is why the popup nulls its Unbinder after calling it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parent = null;
    target.btPhoto = null;
    target.bgImgs = null;
    target.btBack = null;

    btPhotoClickView.setOnClickListener(null);
    btPhotoClickView = null;
    bgImgClickView.setOnClickListener(null);
    bgImgClickView = null;
    btBackClickView.setOnClickListener(null);
    btBackClickView = null;
  }
}
