/*
 * Lets the user change the displayed user name. initView loads the stored user object to prefill
 * the field and remember the current name. On save, the trimmed input is checked against empty and
 * unchanged, then sent URL-encoded to the server. On success it is written back into the stored
 * user object and posted on the EventBus with code 5 before the screen closes.
 */
package com.miribex.business.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.UserInfoEntity;
import com.miribex.business.utils.ClearEditText;
import com.miribex.business.utils.SaveUserInfo;
import com.easy.common.commonutils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.jdeferred.DoneCallback;

public class ModifyNameActivity extends IBaseActivity {

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.et_input_name)
    ClearEditText mEtInputName;

    private UserInfoEntity userinfo;
    /**
     * Name shown when the screen opened; it stays empty if no user object is stored, so any
     * non-empty input then counts as a change.
     */
    private String username = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    public void initView() {

        mTvTitle.setText("设置昵称");

        mTvRight.setText("保存");

        userinfo = (UserInfoEntity) SaveUserInfo.getBean(this, "userinfo");

        if (userinfo != null && userinfo.getData() != null) {

            username = userinfo.getData().getUserName();
            mEtInputName.setText(username);
        }
    }

    @Override
    public void initData() {

    }


    @OnClick({R.id.tv_back, R.id.tv_right})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.tv_back:

                finish();

                break;
            case R.id.tv_right:

                // Trimming makes a name of only spaces count as empty, and the old name with added
                // spaces count as unchanged.
                final String modifyName = mEtInputName.getText().toString().trim();

                if (StringUtils.isEmpty(modifyName)) {
                    showShortToast("名称不能为空~");
                } else if (StringUtils.equals(username, modifyName)) {
                    showShortToast("哎呀，名字没有改变！");
                } else {
                    String url = "modify_userName?name=" + DnCommonUtils.urlEncode(modifyName);
                    startProgressDialog();
                    mService.sendMsg(url, (byte) 0, (byte) 0)
                            .done(new DoneCallback<Object>() {
                                @Override
                                public void onDone(Object result) {
                                    stopProgressDialog();
                                    showShortToast("修改成功");
                                    // The user object is changed in place and saved under the same
                                    // "userinfo" key the login screen writes, so later reads see
                                    // the new name.
                                    userinfo.getData().setUserName(modifyName);
                                    SaveUserInfo.saveBean(ModifyNameActivity.this, "userinfo", userinfo);

                                    // Subscribers receive the new name as the payload with code 5.
                                    EventBus.getDefault().post(new EventMsg<String>(modifyName, 5));
                                    finish();
                                }
                            }).fail(new ErrorCallback(this));
                }

                break;
        }
    }
}
