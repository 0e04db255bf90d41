/*
 * Lists customer-service phone numbers in two sections and copies a tapped number to the
 * clipboard. initView connects the adapter to the shared list. initData fills that list with a day
 * header, the shuffled day numbers, a night header and the shuffled night numbers, then hands it
 * to the adapter. The click handler reads entries back from the same list by position, so list
 * order and adapter order must stay the same.
 */
package com.miribex.business.ui.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.ui.adapter.CallWeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallWeActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private CallWeAdapter mAdapter;
    /**
     * Day-service numbers, shuffled each time initData runs, so their order differs between
     * visits.
     */
    private String[] days = {"0000-10000001", "0000-10000002", "10000000001", "10000000002", "10000000003", "10000000004"};
    private String[] blank_days = {"10000000001", "10000000002", "10000000003", "10000000004"};
    /**
     * Backing list for the adapter, with headers and numbers mixed. Index 0 is the day header, 1–6
     * the six shuffled day numbers, 7 the night header and 8–11 the four night numbers, 12 entries
     * in all.
     */
    private List list = new ArrayList();
    private List dayList = new ArrayList();
    private List nightList = new ArrayList();
    @Override
    public int getLayoutId() {
        return R.layout.activity_call_we;
    }

    @Override
    public void initView() {

        tvBack.setOnClickListener(view -> finish());
        tvTitle.setText("客服电话");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CallWeAdapter(this,R.layout.item_call_we, list);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.isFirstOnly(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            // Position i indexes list directly, so it matches the adapter's data order.
            String number = list.get(i).toString();
            switch (view.getId()) {
                // Only the call_we_tel child view copies a number; clicks on other child views
                // fall through to default.
                case R.id.call_we_tel:
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(number); // 复制
                    showShortToast("电话号码复制成功!");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void initData() {

        list.add("日服电话:");
        for (int i = 0; i < days.length; i++) {
            dayList.add(days[i]);
        }
        // The shuffle happens in dayList before the numbers are appended, so the header stays
        // fixed at index 0.
        Collections.shuffle(dayList);
        list.addAll(dayList);
        list.add("夜服电话:");
        for (int i = 0; i < blank_days.length; i++) {
            nightList.add(blank_days[i]);
        }
        Collections.shuffle(nightList);
        list.addAll(nightList);
        mAdapter.setNewData(list);
    }





}
