/*
 * Default failure handler for deferred requests. It takes its message from the rejection's second
 * element, or uses a fallback text when that is missing, then dismisses the shared loading dialog
 * and shows a short toast. Subclasses override _onError to react differently.
 */
package com.miribex.business.callback;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.miribex.business.socket.NetworkService;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;

import org.jdeferred.FailCallback;

/**
 * 请求失败的默认处理: 关闭加载框并提示失败原因 (主线程回调).
 * 子类可重写 _onError; 调用 super 时会已提示一次.
 */
public class ErrorCallback implements FailCallback<Pair<NetworkService.RejectType, Object>> {

    protected Context mContext;

    public ErrorCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFail(Pair<NetworkService.RejectType, Object> reject) {
        _onError(reject == null || reject.second == null ? "网络错误" : reject.second.toString());
    }

    protected void _onError(String message) {
        AnimationLoadingDialog.cancelDialogForLoading();
        // An empty message or a null context still dismisses the loading dialog but shows no
        // toast.
        if (mContext != null && !StringUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
