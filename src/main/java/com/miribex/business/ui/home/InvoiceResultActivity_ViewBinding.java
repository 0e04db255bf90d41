/*
 * Connects InvoiceResultActivity's annotated fields and its click handler to views in the layout
 * using ButterKnife helpers. The constructor looks up each view by id, fails through Utils when a
 * required one is missing, casts it to the field's type and, for four clickable ids, installs a
 * debouncing listener that forwards to onViewClicked. The clickable views are kept in fields so
 * that unbind can detach their listeners and clear every reference, and unbind may run only once.
 */
package com.miribex.business.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;

import pl.droidsonroids.gif.GifImageView;

public class InvoiceResultActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private InvoiceResultActivity target;

    /**
     * Clickable views are kept only so that unbind can remove their listeners.
     */
    private View view7f080248;
    private View view7f08005c;
    private View view7f080057;
    private View view7f080200;

    public InvoiceResultActivity_ViewBinding(InvoiceResultActivity target) {
        // Binds against the activity's decor view, which contains the content layout.
        this(target, target.getWindow().getDecorView());
    }

    public InvoiceResultActivity_ViewBinding(final InvoiceResultActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and method in the error raised when the view is absent.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        view7f080248 = view;
        // The debouncing listener drops repeated clicks in quick succession before forwarding the
        // click to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_list, "field 'mBtList' and method 'onViewClicked'");
        target.mBtList = Utils.castView(view, R.id.bt_list, "field 'mBtList'", TextView.class);
        view7f08005c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_creat_invoice, "field 'mBtCreatInvoice' and method 'onViewClicked'");
        target.mBtCreatInvoice = Utils.castView(view, R.id.bt_creat_invoice, "field 'mBtCreatInvoice'", TextView.class);
        view7f080057 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvLoadTxt = Utils.findRequiredViewAsType(source, R.id.tv_load_txt, "field 'tvLoadTxt'", TextView.class);
        target.gifImg = Utils.findRequiredViewAsType(source, R.id.gifImg, "field 'gifImg'", GifImageView.class);
        target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        // share_invoice has a click handler but no field, so only its view reference is stored.
        view = Utils.findRequiredView(source, R.id.share_invoice, "method 'onViewClicked'");
        view7f080200 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InvoiceResultActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBack = null;
        target.mTvTitle = null;
        target.mBtList = null;
        target.mBtCreatInvoice = null;
        target.tvLoadTxt = null;
        target.gifImg = null;
        target.llLayout = null;
        target.webview = null;

        // Each listener holds the activity, so it is removed before the view reference is dropped.
        view7f080248.setOnClickListener(null);
        view7f080248 = null;
        view7f08005c.setOnClickListener(null);
        view7f08005c = null;
        view7f080057.setOnClickListener(null);
        view7f080057 = null;
        view7f080200.setOnClickListener(null);
        view7f080200 = null;
    }
}
