/*
 * Looks up a staff member by the typed number. A background thread fetches an HTML page over HTTPS
 * from the host in Constant_url, and the result is shown in an embedded WebView. That WebView's
 * client opens links in place and shows a progress dialog while pages load.
 */
package com.miribex.business.ui.user;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.constant.Constant_url;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.OkhtttpUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.StringUtils;

import java.io.IOException;

public class SeachPeopleActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.et_work_num)
    ClearEditText mEtWorkNum;
    @BindView(R.id.wbview)
    WebView mWbview;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    public void initView() {

        mTvTitle.setText("查询工作人员");
    }

    @Override
    public void initData() {

        WebSettings settings = mWbview.getSettings();
        settings.setUseWideViewPort(true);  //将图片调整到适合webView的大小

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        mWbview.setWebViewClient(new WebViewClient(){

            // Loading the URL in the same view and returning true keeps every followed link inside
            // this WebView instead of handing it to another app.
            @Override
            public boolean   shouldOverrideUrlLoading(WebView view, String  url)   {
                view.loadUrl(url);
                return   true ;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //显示进度对话框
                startProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //关闭对话框
                stopProgressDialog();
            }


        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_seach_people;
    }

    @OnClick({R.id.tv_back,  R.id.bt_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
              finish();
                break;
            case R.id.bt_ok:

                // The typed number is appended to the query exactly as entered; only an empty
                // value is refused.
                String emid = mEtWorkNum.getText().toString();
                if(StringUtils.isEmpty(emid)){
                    showLongToast("工作人员编号不能为空");
                }else{
                    String url = "https://" + Constant_url.HOST + "/get_operator_by_emid?emid=" + emid;
                    // The request runs on a new thread because Android does not allow blocking
                    // network calls on the main thread; each tap on the button starts another
                    // thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String html = OkhtttpUtils.getInstance().doGet(url, null);
                                LogUtils.logd(url);
                                // WebView may only be used on the UI thread, so the fetched HTML
                                // is passed back through runOnUiThread and loaded as a string with
                                // UTF-8 encoding.
                                runOnUiThread(() -> {
                                    mWbview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                });
                            } catch (IOException e) {
                                // On IOException only the stack trace is printed, and the WebView
                                // keeps whatever it showed before.
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }



                break;
        }
    }
}
