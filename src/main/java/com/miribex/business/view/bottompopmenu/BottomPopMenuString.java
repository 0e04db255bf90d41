/*
 * Builds a screen-wide Dialog anchored at the bottom, with an optional title, a cancel button and
 * a ListView of strings. show attaches the item-click handler and opens the dialog. A click closes
 * the dialog, copies the item's text to the given TextView and reports the position to the
 * listener. One list backs both the adapter and the text lookup, so positions always match.
 */
package com.miribex.business.view.bottompopmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.business.R;
import com.miribex.business.view.timeSelector.ScreenUtil;

import java.util.List;

/**
 * 底部弹出的文字列表, 点击一项后关闭并回调其位置
 */
public class BottomPopMenuString {

    public interface OnDialogButtonClickListener {
        void ListOnItemOnclick(int position);
    }

    private final Dialog seletorDialog;
    private final ListView mListView;
    private final List<String> lists;
    private OnDialogButtonClickListener mListener;

    public BottomPopMenuString(Context mContext, List<String> lists) {
        this(mContext, lists, null);
    }

    public BottomPopMenuString(Context mContext, List<String> lists, String title) {
        this.lists = lists;
        seletorDialog = new Dialog(mContext, R.style.time_dialog);
        seletorDialog.setCancelable(true);
        // The no-title feature must be requested before setContentView, because Android rejects it
        // afterwards.
        seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seletorDialog.setContentView(R.layout.bottom_pop_menu);

        Window window = seletorDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting the width to the screen width makes the dialog span edge to edge at the bottom.
        lp.width = ScreenUtil.getInstance(mContext).getScreenWidth();
        window.setAttributes(lp);

        TextView tvTitle = seletorDialog.findViewById(R.id.bottom_pop_menu_title);
        // Without a title, the title view keeps the visibility given in its layout.
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        seletorDialog.findViewById(R.id.bottom_pop_menu_cancel).setOnClickListener(view -> seletorDialog.dismiss());
        mListView = seletorDialog.findViewById(R.id.bottom_pop_menu_list);
        mListView.setAdapter(new ArrayAdapter<>(mContext, R.layout.bottom_pop_menu_item, lists));
    }

    public void setOnButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    public void show() {
        show(null);
    }

    /**
     * 选中后把该项文字写入 target(可为 null)
     */
    public void show(TextView target) {
        // The click handler is replaced on every show, so each call writes to its own target.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed first: a listener may finish the activity that owns this dialog.
            seletorDialog.dismiss();
            if (target != null) {
                target.setText(lists.get(position));
            }
            if (mListener != null) {
                mListener.ListOnItemOnclick(position);
            }
        });
        seletorDialog.show();
    }

    public void diss() {
        seletorDialog.dismiss();
    }
}
