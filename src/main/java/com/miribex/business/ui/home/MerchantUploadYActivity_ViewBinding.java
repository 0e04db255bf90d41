/*
 * Connects MerchantUploadYActivity's fields and click handler to its layout and undoes this in
 * unbind. The constructor looks up each required view by id and assigns it to the activity's
 * field. Three views also get a debounced listener that forwards clicks to onViewClicked, and
 * those views are kept here so unbind can detach the listeners.
 */
package com.miribex.business.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class MerchantUploadYActivity_ViewBinding implements Unbinder {
  private MerchantUploadYActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View tvBackView;
  private View tvPhotoView;
  private View tvPhotoFoodView;

  public MerchantUploadYActivity_ViewBinding(MerchantUploadYActivity target) {
    // Searches the activity's whole window decor view, so every bound id must be in the content
    // the activity has already set.
    this(target, target.getWindow().getDecorView());
  }

  public MerchantUploadYActivity_ViewBinding(final MerchantUploadYActivity target, View source) {
    this.target = target;

    View view;
    // The description text appears in the error raised when the id is missing or the view has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // Repeated clicks are debounced before they reach onViewClicked, which receives the clicked
    // view and chooses the action by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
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
    target.homeBtHead = Utils.findRequiredViewAsType(source, R.id.home_bt_head, "field 'homeBtHead'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_food, "field 'tvPhotoFood' and method 'onViewClicked'");
    target.tvPhotoFood = Utils.castView(view, R.id.tv_photo_food, "field 'tvPhotoFood'", TextView.class);
    tvPhotoFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFood = Utils.findRequiredViewAsType(source, R.id.iv_food, "field 'ivFood'", ImageView.class);
  }

  @Override
  public void unbind() {
    MerchantUploadYActivity target = this.target;
    // A second unbind call fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.state = null;
    target.tvPhoto = null;
    target.homeBtHead = null;
    target.llTitle = null;
    target.tvPhotoFood = null;
    target.ivFood = null;

    // Removes the click listeners so the views no longer reach the activity through the forwarding
    // listeners.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    tvPhotoFoodView.setOnClickListener(null);
    tvPhotoFoodView = null;
  }
}
