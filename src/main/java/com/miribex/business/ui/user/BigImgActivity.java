/*
 * Shows one shop image full-screen and lets the user delete it. initView reads the image id from
 * the intent extras. initData then fetches the caption and image bytes for that id and fills the
 * views. Tapping the image closes the screen only after that fetch has finished, whether it
 * succeeded or failed. Deleting sends a request carrying the stored session id, and on success it
 * broadcasts the id over EventBus and then closes.
 */
package com.miribex.business.ui.user;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.utils.DnCommonUtils;
import com.easy.common.commonutils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class BigImgActivity extends IBaseActivity {


    @BindView(R.id.nearText)
    TextView mNearText;
    @BindView(R.id.del_img)
    TextView delImg;
    @BindView(R.id.bigImg)
    ImageView mBigImg;
    /**
     * Image id taken from the "id" extra and used in both the fetch and delete URLs, so initView
     * must run before initData or DelImg.
     */
    private String mId;
    /**
     * Set to true by the fetch's always callback on success or failure; until then, taps on the
     * image do nothing.
     */
    private boolean isFinished = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_big_img;
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null, so starting this screen without extras throws here.
        mId = extras.getString("id");
        mBigImg.setOnClickListener(view -> {
            if (isFinished) {
                finish();
            }
        });
        delImg.setOnClickListener(view -> DelImg());
    }

    private void DelImg() {
        startProgressDialog();
        String sid = SPUtils.getSharedStringData(mContext, "SID");
        String url = "del_shop_image?sid=" + sid + "&imageId=" + mId;

        mService.sendMsg(url, (byte) 0x00, (byte) 0x00)
                .done(o -> {
                    stopProgressDialog();
                    showShortToast("成功删除图片！");
                    // Subscribers receive the deleted id with code 31, so other screens can drop
                    // the image before this one closes.
                    EventBus.getDefault().post(new EventMsg<>(mId, 31));
                    finish();
                })
                .fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        stopProgressDialog();
                        showShortToast(message);
                    }
                });
    }

    @Override
    public void initData() {

        startProgressDialog();
        String url = "get_shop_image_by_id?id=" + mId;
        mService.sendMsg(url, (byte) 0x00, (byte) 0x00)
                .always((state, resolve, reject) -> isFinished = true)
                .done(o -> {
                    // The result is expected to be a Pair of caption text and image bytes. Any
                    // other result, or a view that is already unbound (mNearText null), leaves the
                    // screen untouched.
                    if (mNearText != null && o instanceof Pair) {
                        Pair pair = (Pair) o;
                        mNearText.setText((CharSequence) pair.first);
                        // These decoding options go to DnCommonUtils.getPicFromBytes together with
                        // the raw bytes from pair.second.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferQualityOverSpeed = true;
                        options.inScaled = true;
                        mBigImg.setImageBitmap(DnCommonUtils.getPicFromBytes((byte[]) pair.second, options));
                        stopProgressDialog();
                    }
                })
                .fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String message) {
                        super._onError(message);
                        // A failed fetch closes the screen after ErrorCallback's own handling,
                        // since there is nothing to show.
                        finish();
                    }
                });
    }


}
