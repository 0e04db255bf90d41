/*
 * List adapter that shows each string in call_we_tel and registers that view as a child click
 * target. The two heading rows, the day and night service phone labels, get a gray background and
 * the title text color.
 */
package com.miribex.business.ui.adapter;

import android.content.Context;

import com.miribex.business.R;
import com.miribex.business.ui.user.CallWeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class CallWeAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    private Context context;

    public CallWeAdapter(CallWeActivity context, int layoutResId, List<String> data) {
        super(layoutResId,data);
        // The context is kept only to resolve color resources in convert.
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.call_we_tel,item);
        helper.addOnClickListener(R.id.call_we_tel);
        // The match must be exact, including the trailing colon. Any other string keeps the
        // layout's default colors from this method.
        if(StringUtils.equals(item,"日服电话:")||StringUtils.equals(item,"夜服电话:")){
            helper.setBackgroundColor(R.id.call_we_tel,context.getResources().getColor(R.color.gray_bg));
            helper.setTextColor(R.id.call_we_tel,context.getResources().getColor(R.color.title));
        }
    }
}
