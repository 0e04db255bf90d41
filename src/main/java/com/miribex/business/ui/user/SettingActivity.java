/*
 * Settings screen: shows the app version, opens the phone-number and password screens, deletes the
 * downloaded PDF folder, asks Bugly's Beta for an upgrade and logs the user out. initView builds a
 * confirm/cancel bottom menu once. The quit click only shows that menu; choosing its first entry
 * runs the logout sequence. Every click view goes through one handler that branches on the view
 * id.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.constant.Contans;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.SaveUserInfo;
import com.miribex.business.utils.download.TestDownPdf;
import com.miribex.business.view.bottompopmenu.BottomPopMenuString;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.SPUtils;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends IBaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_modify_tel_phone)
    TextView tvModifyTelPhone;
    @BindView(R.id.tv_modify_psd)
    TextView tvModifyPsd;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    @BindView(R.id.tv_clear)
    TextView mTvClear;
    @BindView(R.id.tv_ip_link)
    TextView mTvIpLink;
    @BindView(R.id.tv_check_version)
    TextView tvCheckVersion;
    /**
     * Entry order matters: index 0 is confirm and index 1 is cancel, and the menu listener acts
     * only on position 0, so reordering would change which choice logs out.
     */
    private List<String> mPopList = new ArrayList<>();
    private BottomPopMenuString mBottomPopExit;


    @Override
    public void initView() {
        tvTitle.setText("设置");
        tvCheckVersion.setText("当前" + DnCommonUtils.getVersion(this));
        // The IP link row is always hidden here, whatever the layout says.
        mTvIpLink.setVisibility(View.GONE);
        mPopList.add("确认");
        mPopList.add("取消");
        mBottomPopExit = new BottomPopMenuString(this, mPopList);
        mBottomPopExit.setOnButtonClickListener(new BottomPopMenuString.OnDialogButtonClickListener() {
            @Override
            public void ListOnItemOnclick(int postion) {
                // Only position 0 acts; picking cancel (position 1) runs no code in this listener.
                if (postion == 0) {
                    // Logout order: clear the stored user info and all SharedPreferences, finish
                    // every tracked activity, reset the cached lists, then start the login screen.
                    // Login is started last so it survives the finishAllActivity sweep.
                    SaveUserInfo.logOut(mContext, "userinfo");
                    //清除所有sp保存的数据
                    SPUtils.clearData(mContext);
                    //关闭所有页面
                    AppManager.getAppManager().finishAllActivity();
                    // The application-wide cached lists are reset to null so the next login does
                    // not reuse the previous account's data.
                    MyBaseApplication.setCashList(null);
                    MyBaseApplication.setInvoicetypeList(null);
                    MyBaseApplication.setInvoiceTypeNumList(null);
                    startActivity(LoginActivity.class);
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_back, R.id.tv_modify_tel_phone, R.id.tv_modify_psd, R.id.tv_quit,
            R.id.tv_clear,R.id.tv_check_version})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            //修改电话号码
            case R.id.tv_modify_tel_phone:
                startActivity(ModifyTelNumActivity.class);
                break;
            //修改密码
            case R.id.tv_modify_psd:
                startActivity(ModifyPasswordActivity.class);
                break;
            //退出登录
            case R.id.tv_quit:
                mBottomPopExit.show();
                break;
            case R.id.tv_clear:
                // A toast reports that there is nothing to delete when the PDF location does not
                // exist; otherwise the whole directory is deleted.
                if(!TestDownPdf.isExists(Contans.PDFLOCATION)){
                    showLongToast("没有可清理的文件！");
                }else {
                    if(TestDownPdf.isExists(Contans.PDFLOCATION)){
                        TestDownPdf.deleteDir(Contans.PDFLOCATION);
                        showLongToast("清除成功！");
                    }

                }
                break;
            case R.id.tv_check_version:
                //获取腾讯bugly的更新信息
                Beta.checkUpgrade();
                // Adds this screen to Beta's list of activities allowed to show the upgrade
                // dialog. It is added again on every click.
                Beta.canShowUpgradeActs.add(SettingActivity.class);
                // A null upgrade info is taken to mean there is no newer version. Otherwise
                // nothing is shown from here.
                if (Beta.getUpgradeInfo() == null) {
                    showLongToast("已经是最新版本");
                }
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

}
