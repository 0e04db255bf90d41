package com.miribex.business.ui.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class ChangeShopImgPop_ViewBinding implements Unbinder {
  private ChangeShopImgPop target;

  private View btPhotoClickView;

  private View bgImgClickView;

  private View btBackClickView;

  public ChangeShopImgPop_ViewBinding(ChangeShopImgPop target) {
    this(target, target);
  }

  public ChangeShopImgPop_ViewBinding(final ChangeShopImgPop target, View source) {
    this.target = target;

    View view;
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_photo, "field 'btPhoto' and method 'onViewClicked'");
    target.btPhoto = Utils.castView(view, R.id.bt_photo, "field 'btPhoto'", TextView.class);
    btPhotoClickView = view;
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
    ChangeShopImgPop target = this.target;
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
