/*
 * Shows the shop's QR code. initData reads the shop id saved at login; with an id it asks the
 * server for the shop's scan value, and without one it asks the user to log in again. The value is
 * appended to a fixed link prefix and rendered as a square QR image with the launcher icon as its
 * logo.
 */
package com.miribex.business.ui.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.DataEntity;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.ToastUitl;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.jdeferred.DoneCallback;

public class MyZxingCodeActivity extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_zxing_code)
    ImageView ivZxingCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner_pay;
    }

    @Override
    public void initView() {
        tvTitle.setText("我的二维码");

    }

    @Override
    public void initData() {

        String sSid = SPUtils.getSharedStringData(mContext, "SID");

        if (!StringUtils.isEmpty(sSid)) {
            // The login screen stores the id as a decimal string, so it parses back to the same
            // int.
            getMyCode(Integer.parseInt(sSid));
        } else {
            ToastUitl.showLong("请重新登录！");
        }

    }


    private void getMyCode(int sid) {

        startProgressDialog();

        String requestStr = "get_scan_by_sid?sid=" + sid;

        mService.sendMsg(requestStr, (byte) 0, (byte) 0)
                .done(new DoneCallback<Object>() {
                    @Override
                    public void onDone(Object result) {

                        DataEntity dataEntity = new Gson().fromJson(result.toString(), DataEntity.class);
                        stopProgressDialog();

                        // A null data field leaves the image empty; the dialog was already closed
                        // above.
                        if (dataEntity.getData() != null) {

                            String qrUrl = "https://app.qrcode-host.example/d/app?ver=1&scan=";
                            // Each side is 90 percent of screen_w; for example, 1080 gives
                            // (int)(1080 * 0.9) = 972 pixels.
                            Bitmap mBitmap = CodeUtils.createImage(qrUrl + dataEntity.getData(),
                                    (int) (screen_w * 0.9), (int) (screen_w * 0.9), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

                            ivZxingCode.setImageBitmap(mBitmap);
                        }
                    }
                }).fail(new ErrorCallback(this));
    }


    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {

        // Only back is bound, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
