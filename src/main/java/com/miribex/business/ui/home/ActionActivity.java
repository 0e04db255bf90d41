/*
 * Titled web page screen: the title comes from the intent, the WebView gets JavaScript and a
 * client that keeps navigation inside it and shows a progress dialog while each page loads, and
 * then the intent's url is loaded.
 */
package com.miribex.business.ui.home;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;

/**
 * 活动说明 / 操作说明: shows the page at the extra "url" under the extra "title".
 */
public class ActionActivity extends IBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    public int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    public void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps clicked links in this WebView instead of handing them
        // to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including pages reached through links, and dismissed
                // again in onPageFinished.
                startProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgressDialog();
            }
        });
    }

    @Override
    public void initData() {
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
