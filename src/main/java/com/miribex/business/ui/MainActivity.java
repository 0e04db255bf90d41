/*
 * Hosts the three-tab home screen. Three radio buttons and a pager are kept in step by listeners,
 * and an underline image slides between the tab positions. On start it makes two server requests
 * through mService.sendMsg. The shop customization result is reduced to an invoice flag and posted
 * over EventBus as an EventMsg with code 27. The notification result opens a bottom pop menu when
 * it is not empty. Back must be pressed twice within two seconds to exit the app.
 */
package com.miribex.business.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.NotifyEntity;
import com.miribex.business.entity.ShowUIEnty;
import com.miribex.business.ui.adapter.ViewPagerAdapter;
import com.miribex.business.ui.fragment.IndexFragment;
import com.miribex.business.ui.fragment.MyFragment;
import com.miribex.business.ui.fragment.OrderFragment;
import com.miribex.business.utils.DensityUtil;
import com.miribex.business.view.NoScrollViewPager;
import com.miribex.business.view.bottompopmenu.BottomPopMenuNotify;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class MainActivity extends IBaseActivity {
    @BindView(R.id.rb_index)
    RadioButton rbIndex;
    @BindView(R.id.rb_order)
    RadioButton rbOrder;
    @BindView(R.id.rb_my)
    RadioButton rbMy;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.rg_content)
    LinearLayout rgContent;
    @BindView(R.id.vp_content)
    NoScrollViewPager vpContent;

    private ViewPagerAdapter viewPagerAdapter;
    private int bottomLineWidth;
    /**
     * Index of the last selected page; it gives the start x of the next underline animation.
     */
    private int currIndex = 0;
    /**
     * avg is one tab's width in pixels. offsetActivite and position_one hold the start and end x
     * of the current underline animation.
     */
    private int avg, offsetActivite = 0, position_one;
    public List<Fragment> fragments;
    /**
     * Tab count. It divides the screen width for the underline size and for the tab step, and it
     * has to match the three fragments added in initView.
     */
    public static final int num = 3;
    /**
     * Time of the last unconfirmed Back press in ms. Starting at 0 means the first press always
     * shows the toast.
     */
    private long exitTime = 0;
    private IndexFragment mIndexFragment;
    private OrderFragment mOrderFragment;
    /**
     * Invoice flag sent to subscribers: 1 or 2 when the server's id 1 entry has that status,
     * otherwise 0. It keeps its previous value if the request fails.
     */
    private int isCtrlInvoice = 0;
    private List<NotifyEntity.DataBean> mLists = new ArrayList<>();


    @Override
    public void initView() {
        //检测版本更新
        Beta.checkUpgrade();
//设置下划线的宽度为屏幕宽度的三分之一
        bottomLineWidth = (screen_w / num) - DensityUtil.dip2px(this, 3);
        // Example: on a 1080 px wide screen each tab is 360 px wide, and the line is 360 px minus
        // 3 dp in pixels, with a height of 6 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bottomLineWidth, 6);
        ivBottomLine.setLayoutParams(layoutParams);
        ivBottomLine.setBackgroundColor(this.getResources().getColor(R.color.bottom_title));
        // Integer division, so 1080 / 3 gives 360. Any remainder pixels are dropped from every
        // step.
        avg = screen_w / num;
        fragments = new ArrayList<>();
        mIndexFragment = new IndexFragment();
        fragments.add(mIndexFragment);
        mOrderFragment = new OrderFragment();
        fragments.add(mOrderFragment);
        fragments.add(new MyFragment());

        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        vpContent.setNoScroll(true);
        vpContent.setAdapter(fragmentAdapter);
        // Each button acts only when it becomes checked. Being unchecked does not move the pager.
        rbIndex.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vpContent.setCurrentItem(0);
            }
        });
        rbOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vpContent.setCurrentItem(1);
            }
        });
        rbMy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vpContent.setCurrentItem(2);
            }
        });
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the matching button keeps the button row in step when the page is
                // selected by any means.
                if (position == 0) {
                    rbIndex.setChecked(true);
                } else if (position == 1) {
                    rbOrder.setChecked(true);
                } else if (position == 2) {
                    rbMy.setChecked(true);
                }
                // The underline moves from the old tab's x to the new tab's x. For example, going
                // from tab 0 to tab 2 with avg 360 animates from 0 to 720 px.
                if (currIndex != position) {
                    offsetActivite = currIndex * avg;
                    position_one = avg * position;
                    TranslateAnimation animation = new TranslateAnimation(offsetActivite, position_one, 0, 0);
                    // The view's real layout position stays at x 0. That is why each animation
                    // starts from currIndex * avg and not from where the line appears to be.
                    animation.setFillAfter(true);/* True: 图片移动后停留在最后一个位置（不能回到起始位置） */
                    animation.setDuration(300);
                    ivBottomLine.startAnimation(animation);
                }
                // Updated after the animation so the next change starts from this tab.
                currIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void initData() {
        getIsCreateInvoice();
        getNotifyList();
    }

    private void getNotifyList() {
        mService.sendMsg("query_by_user?", (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The pop menu appears only when the response is non-null, non-empty and
                        // parses into a NotifyEntity with a non-empty data list. Every other case
                        // is ignored silently.
                        if (result != null) {
                            String response = result.toString();
                            if (!StringUtils.isEmpty(response)) {
                                NotifyEntity notifyEntity = JsonUtils.fromJson(response, NotifyEntity.class);
                                if (notifyEntity != null && notifyEntity.getData() != null) {
                                    // Replaces the list with the server's data before it is handed
                                    // to the pop menu.
                                    mLists = notifyEntity.getData();
                                    if (mLists != null && mLists.size() > 0) {
                                        new BottomPopMenuNotify(MainActivity.this, mLists).show();
                                    }
                                }
                            }
                        }

                    }
                }).fail(new ErrorCallback(MainActivity.this));
    }

    /***
     * 获取可否创建发票
     */
    private void getIsCreateInvoice() {
        // The progress dialog opened here is closed in both the done callback and the fail
        // callback, and both paths post code 27, so subscribers always get a flag.
        startProgressDialog();
        mService.sendMsg("query_shop_customized?", (byte) 0, (byte) 0)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        ShowUIEnty entity = JsonUtils.fromJson(result.toString(), ShowUIEnty.class);

                        if (entity != null) {
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                // Every entry overwrites isCtrlInvoice, so only the last entry
                                // decides. With entries [id 1 status 2, id 5 status 1] the flag
                                // ends at 0.
                                for (int i = 0; i < entity.getData().size(); i++) {
                                    int id = entity.getData().get(i).getId();
                                    int status = entity.getData().get(i).getStatus();
                                    if (id == 1 && status == 1) {
                                        isCtrlInvoice = 1;
                                    } else if (id == 1 && status == 2) {
                                        isCtrlInvoice = 2;
                                    } else {
                                        isCtrlInvoice = 0;
                                    }
                                }
                            }
                        }
                        stopProgressDialog();
                        // Sends the flag with event code 27 to the default EventBus subscribers.
                        EventBus.getDefault().post(new EventMsg<>(isCtrlInvoice, 27));
                    }
                })
                .fail(new ErrorCallback(this) {
                    @Override
                    protected void _onError(String result) {
                        stopProgressDialog();
                        EventBus.getDefault().post(new EventMsg<>(isCtrlInvoice, 27));
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    /**
     * Serves pages straight from the fragments list, so that list must be filled before setAdapter
     * is called, as initView does.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or a press more than 2000 ms after the last one, shows the toast
            // and restarts the window. A second press within 2000 ms exits through AppManager.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(mContext, false);
            }
            // Back is consumed in both branches, so the default handling never finishes the
            // activity.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
