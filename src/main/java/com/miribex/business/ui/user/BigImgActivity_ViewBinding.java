/*
 * Links BigImgActivity's three view fields to the views with matching ids, and clears them later.
 * Each lookup throws if a view is missing or has the wrong type, and unbind may be called only
 * once.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.business.R;

public class BigImgActivity_ViewBinding implements Unbinder {
  private BigImgActivity target;

  public BigImgActivity_ViewBinding(BigImgActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BigImgActivity_ViewBinding(BigImgActivity target, View source) {
    this.target = target;

    target.mNearText = Utils.findRequiredViewAsType(source, R.id.nearText, "field 'mNearText'", TextView.class);
    target.delImg = Utils.findRequiredViewAsType(source, R.id.del_img, "field 'delImg'", TextView.class);
    target.mBigImg = Utils.findRequiredViewAsType(source, R.id.bigImg, "field 'mBigImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    BigImgActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNearText = null;
    target.delImg = null;
    target.mBigImg = null;
  }
}
