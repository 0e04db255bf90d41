/*
 * Binds each view field of AddGoodsActivity to its layout id. Clicks on tv_back, tv_code, tv_tax
 * and bt_save are forwarded to the activity's onViewClicked, the same four ids that method
 * switches on. The title, right label, edit fields and switches get no listener here; the switches
 * get theirs in the activity's initView. unbind can run once and reverses the binding: it nulls
 * the activity's fields, then removes the four listeners.
 */
package com.miribex.business.ui.user.goods;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miribex.business.R;
import com.miribex.business.utils.ClearEditText;

public class AddGoodsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AddGoodsActivity target;

    /**
     * Kept only so unbind can detach the four click listeners.
     */
    private View tvBackView;
    private View tvCodeView;
    private View tvTaxView;
    private View btSaveView;

    public AddGoodsActivity_ViewBinding(AddGoodsActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public AddGoodsActivity_ViewBinding(final AddGoodsActivity target, View source) {
        this.target = target;

        View view;
        // If tv_back is missing, the lookup throws an IllegalStateException whose message includes
        // this description; castView throws in the same way if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // Clicks go back to the captured target, and the debouncing base class ignores rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        // The view found at et_name must be a ClearEditText or a subclass, or the cast fails while
        // binding.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onViewClicked'");
        target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
        tvCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tax, "field 'tvTax' and method 'onViewClicked'");
        target.tvTax = Utils.castView(view, R.id.tv_tax, "field 'tvTax'", TextView.class);
        tvTaxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etRuler = Utils.findRequiredViewAsType(source, R.id.et_ruler, "field 'etRuler'", ClearEditText.class);
        target.etUnit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'etUnit'", ClearEditText.class);
        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", ClearEditText.class);
        // The switches are bound without listeners; their checked-change handling is set up by the
        // activity.
        target.swTax = Utils.findRequiredViewAsType(source, R.id.sw_tax, "field 'swTax'", Switch.class);
        target.swPrice = Utils.findRequiredViewAsType(source, R.id.sw_price, "field 'swPrice'", Switch.class);
        target.swGono = Utils.findRequiredViewAsType(source, R.id.sw_gono, "field 'swGono'", Switch.class);
        target.swYouhui = Utils.findRequiredViewAsType(source, R.id.sw_youhui, "field 'swYouhui'", Switch.class);
        target.swSetVisible = Utils.findRequiredViewAsType(source, R.id.sw_set_visible, "field 'swSetVisible'", Switch.class);
        view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
        target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
        btSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddGoodsActivity target = this.target;
        // A repeated call fails fast here, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.etName = null;
        target.tvCode = null;
        target.tvTax = null;
        target.etRuler = null;
        target.etUnit = null;
        target.etPrice = null;
        target.swTax = null;
        target.swPrice = null;
        target.swGono = null;
        target.swYouhui = null;
        target.swSetVisible = null;
        target.btSave = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which
        // reference the activity.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        tvCodeView.setOnClickListener(null);
        tvCodeView = null;
        tvTaxView.setOnClickListener(null);
        tvTaxView = null;
        btSaveView.setOnClickListener(null);
        btSaveView = null;
    }
}
