/*
 * Shows invoice-type items in a BottomPopMenuString by turning each item into its name, and
 * forwards the chosen position to an optional listener.
 */
package com.miribex.business.view.bottompopmenu;

import android.content.Context;
import android.widget.TextView;

import com.miribex.business.entity.InvoiceTypeEntity;
import com.miribex.business.entity.InvoiceTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的发票类型列表(InvoiceTypeEntity.DataBean 或 InvoiceTypeList), 选中后写入目标 TextView
 */
public class BottomPopMenu {

    public interface OnDialogButtonClickListener {
        void ListOnItemOnclick(int position);
    }

    private final BottomPopMenuString mMenu;

    public BottomPopMenu(Context mContext, List<?> lists) {
        List<String> names = new ArrayList<>();
        for (Object item : lists) {
            // Any item that is not an InvoiceTypeList is cast to InvoiceTypeEntity.DataBean, so
            // any other type throws ClassCastException. Names keep list order, so positions map
            // back to the input list.
            names.add(item instanceof InvoiceTypeList ? ((InvoiceTypeList) item).getName()
                    : ((InvoiceTypeEntity.DataBean) item).getName());
        }
        mMenu = new BottomPopMenuString(mContext, names);
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
        mMenu.setOnButtonClickListener(listener == null ? null : listener::ListOnItemOnclick);
    }

    public void show(TextView target) {
        mMenu.show(target);
    }
}
