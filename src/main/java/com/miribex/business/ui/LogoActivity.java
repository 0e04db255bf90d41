/*
 * Launch screen that makes sure the PDF directory exists, then opens either the login screen or
 * the main screen depending on whether a token is stored, and closes itself.
 */
package com.miribex.business.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.constant.Contans;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.utils.DnCommonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

public class LogoActivity extends IBaseActivity {
    @BindView(R.id.tv_num)
    TextView tvNum;

    @Override
    public void initView() {
        // This runs before jumpPage, so the directory is created on every launch, whichever screen
        // opens next.
        DnCommonUtils.createDir(Contans.PDFLOCATION);
        jumpPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logo;
    }

    @Override
    public void initData() {

    }

    private void jumpPage() {
        // Without a stored token the user has to log in first
        if (StringUtils.isEmpty(SPUtils.getSharedStringData(LogoActivity.this, "TOKEN"))) {
            startActivity(LoginActivity.class);
        } else {
            startActivity(MainActivity.class);
        }
        overridePendingTransition(R.anim.screen_zoom_in, R.anim.screen_zoom_out);
        // Finishing removes the launch screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }


}
