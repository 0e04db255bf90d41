/*
 * Base for activities. onCreate inflates the layout, binds views, records the context, a handler,
 * the screen width and the shared NetworkService, and registers with AppManager. It then runs
 * initView and initData, so both hooks can use these fields. Server pushes arrive on a receiving
 * thread and are reposted to the main thread, where they become EventBus messages keyed by an
 * integer tag.
 */
package com.miribex.business.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.miribex.business.callback.HandInInterface;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.PushEntity;
import com.miribex.business.socket.NetworkService;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.AnimationLoadingDialog;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * 界面基类: onCreate 依次 setContentView(getLayoutId())、绑定控件、取得 mService, 再调用 initView 和 initData.
 */
public abstract class IBaseActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; it stays null if MyBaseApplication.app was null at that moment, and
     * it is not refreshed later.
     */
    public NetworkService mService;
    /**
     * Created in onCreate on the main thread, so its posts run there; onReceiveRemoteMsg must not
     * be called before onCreate has set it.
     */
    public Handler mHandler;
    protected Context mContext;
    protected int screen_w;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks the views up in the
        // inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mContext = this;
        mHandler = new Handler();
        screen_w = getResources().getDisplayMetrics().widthPixels;
        mService = MyBaseApplication.app == null ? null : MyBaseApplication.app.mService;
        // Registering before initView and initData means AppManager.currentActivity already
        // returns this activity inside those hooks.
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 服务器推送 (在接收线程调用): 转到主线程, 按 msgType 发出界面订阅的 EventMsg.
     * 现金支付 -> ("CASH",16); 发票类型 -> ("Online",15) 与 ("Online",21); 其他 -> (msgType,11) 显示通知标记.
     */
    public void onReceiveRemoteMsg(PushEntity push) {
        // msgType is read on the calling thread, and the EventBus posts happen later on the main
        // thread in posting order.
        String msgType = push.getMsgType();
        mHandler.post(() -> {
            EventBus bus = EventBus.getDefault();
            // StringUtils.equals accepts a null msgType, which falls through to the default branch
            // and posts tag 11 with a null payload.
            if (StringUtils.equals(msgType, "ShopReceive_StartCashPay")) {
                bus.post(new EventMsg<>("CASH", 16));
            } else if (StringUtils.equals(msgType, "ShopReceive_ConfirmInvoiceType")) {
                bus.post(new EventMsg<>("Online", 15));
                // One push sends two events, tag 15 first and then tag 21.
                bus.post(new EventMsg<>("Online", 21));
            } else if (StringUtils.equals(msgType, "ShopReceive_PayOrder")) {
                bus.post(new EventMsg<>(msgType, 13));
            } else if (StringUtils.equals(msgType, "ShopReceive_BonusRefund")) {
                bus.post(new EventMsg<>("" + push.getIid(), 14));
            } else if (StringUtils.equals(msgType, "ShopReceive_InvoiceInvalid")) {
                bus.post(new EventMsg<>("WaitingRedList", 22));
            } else {
                bus.post(new EventMsg<>(msgType, 11));
            }
        });
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startProgressDialog() {
        AnimationLoadingDialog.showDialogForLoading(this);
    }

    public void stopProgressDialog() {
        AnimationLoadingDialog.cancelDialogForLoading();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showExitDialog(String msg) {
        showExitDialog(msg, null);
    }

    /**
     * 提示框; onOk 不为空时带取消按钮, 确定时回调 onOk
     */
    public void showExitDialog(String msg, HandInInterface onOk) {
        showMessageDialog(this, msg, onOk);
    }

    static void showMessageDialog(Context context, String msg, HandInInterface onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onOk != null) onOk.dialogOk();
                });
        if (onOk != null) {
            // The cancel button has no listener, so it only closes the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    /**
     * 当前界面的模糊截图 (缩小再放大)
     */
    public Bitmap getBlurBg() {
        View view = getWindow().getDecorView();
        // The decor view is drawn into a bitmap one eighth its size and then stretched back with
        // filtering, which blurs it. A 1080 by 1920 view draws into 135 by 240 pixels and returns
        // a 1080 by 1920 bitmap. Math.max keeps each side at least 1 px before layout.
        int scale = 8;
        Bitmap small = Bitmap.createBitmap(Math.max(1, view.getWidth() / scale),
                Math.max(1, view.getHeight() / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        return Bitmap.createScaledBitmap(small, small.getWidth() * scale, small.getHeight() * scale, true);
    }
}
