/*
 * Shows a full-screen popup over a caller-supplied bitmap, offering two choices and a back button.
 * ButterKnife binds the views in onCreate, before initView paints the background. onDismiss
 * releases the binding, and onShow restores it if needed. Each choice posts an EventMsg on the
 * default EventBus and then dismisses, so the result reaches subscribers.
 */
package com.miribex.business.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.miribex.business.R;
import com.miribex.business.entity.EventMsg;
import com.lxj.xpopup.impl.FullScreenPopupView;

import org.greenrobot.eventbus.EventBus;

public class ChangeId_b_ImgPop extends FullScreenPopupView {

    @BindView(R.id.parent)
    RelativeLayout parent;
    @BindView(R.id.bt_photo)
    TextView btPhoto;
    @BindView(R.id.bg_img)
    TextView bgImgs;
    @BindView(R.id.bt_back)
    ImageView btBack;
    private Unbinder unBinder;
    private Bitmap bg;
    private Activity contexts;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The bitmap is only
     * drawn later, in initView.
     */
    public ChangeId_b_ImgPop(Context context,Bitmap bg){
        super(context);
        this.bg=bg;
        contexts= (Activity) context;
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run before initView, because parent stays null until ButterKnife fills it.
        unBinder=ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // A null unBinder means onDismiss has already released the views, so rebinding restores
        // the fields and click handlers before reuse.
        if (unBinder==null){
            unBinder=ButterKnife.bind(this);
        }
    }

    private void initView(){
        parent.setBackground(new BitmapDrawable(getResources(),bg));
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (unBinder!=null){
            unBinder.unbind();
            unBinder=null;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_headimg;
    }

    @OnClick({R.id.bg_img, R.id.bt_back, R.id.bt_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bg_img:
                // Posts tag "photoImg" with code 37, while the "photo" branch sends 36. Each popup
                // class here uses its own pair of codes.
                EventBus.getDefault().post(new EventMsg<>("photoImg",37));
                dismiss();
                break;
            case R.id.bt_back:
                dismiss();
                break;
            case R.id.bt_photo:
                EventBus.getDefault().post(new EventMsg<>("photo",36));
                dismiss();
                break;
        }
    }

    private void initData() {

    }
}
