/*
 * Displays a saved invoice PDF, found by the "iid" extra, with the pdf.js viewer bundled in the
 * app assets inside a WebView, and lets the user share the file. The file is expected at
 * Contans.PDFLOCATION as "<iid>.pdf", the same name the invoice list download writes. initData
 * loads the viewer with the file path, the WebView client shows a progress dialog while each page
 * loads, and the share button sends the file to a chooser.
 */
package com.miribex.business.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.constant.Contans;
import com.easy.common.commonwidget.RippleView;

import java.io.File;

/**
 * 开票详情
 */
public class FapiaoDetalsActivity extends IBaseActivity implements RippleView.OnRippleCompleteListener {

  @BindView(R.id.tv_back) TextView tvBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.bt_share) RippleView btShare;
  @BindView(R.id.webview) WebView webview;
  private String iid;
  /**
   * Set in initData and reused by the share action; it is built even when the file does not exist.
   */
  private String path;

  @Override public void initView() {
    tvTitle.setText("已开具发票");
    tvBack.setOnClickListener(view -> finish());
    btShare.setOnRippleCompleteListener(this);
    WebSettings settings = webview.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowContentAccess(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      settings.setAllowFileAccessFromFileURLs(true);
      // File pages may read other file URLs, which lets the asset viewer open the PDF, but
      // cross-origin access from file pages stays off.
      settings.setAllowUniversalAccessFromFileURLs(false);
    }
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //在当前 WebView 中打开链接
        Uri uri = Uri.parse(url);
        // File links outside the bundled assets are swallowed; every other link is loaded in this
        // same WebView rather than handed to another app.
        if ("file".equalsIgnoreCase(uri.getScheme())
            && !url.startsWith("file:///android_asset/")) {
          return true;
        }
        view.loadUrl(url);
        return true;
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        startProgressDialog();
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        stopProgressDialog();
      }
    });
  }

  @Override public void initData() {
    Intent intent = getIntent();
    if (null != intent) {
      iid = intent.getStringExtra("iid");
      path = Contans.PDFLOCATION + "/" + iid + ".pdf";
      File file = new File(path);
      if (file.exists()) {
        file.setWritable(true);
        file.setReadable(true);
        // The viewer receives the local path as its "file" query parameter and opens that PDF from
        // storage.
        webview.loadUrl("file:///android_asset/pdfjs/web/viewer.html" + "?file=" + path);
      } else {
        // A missing file only shows a toast; the screen stays open with an empty WebView, and the
        // share button still uses the same path.
        showLongToast("发票文件不存在，请重试。");
      }
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always closes the screen and does not step back through the WebView's page history.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_fapiao_detals;
  }

  @Override public void onComplete(RippleView rippleView) {
    if (rippleView.getId() == R.id.bt_share) {
      Uri share_uri = Uri.fromFile(new File(path));
      Intent share_intent = new Intent();
      share_intent.setAction(Intent.ACTION_SEND);
      share_intent.putExtra(Intent.EXTRA_STREAM, share_uri);
      share_intent.setType("*/*");
      startActivity(Intent.createChooser(share_intent, "分享到"));
    }
  }
}
