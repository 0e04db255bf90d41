/*
 * Application subclass that sets up process-wide state before any screen runs. onCreate stores a
 * static context and instance and registers a connectivity observer. It resets three static lists
 * that screens share, binds NetworkService, and configures Bugly hotfix and upgrade checks. When
 * the service binding completes, mService is set and a login-failure listener is attached; until
 * then the network observer skips service calls. The order matters: attachBaseContext installs the
 * patch framework before onCreate, and context must be assigned before anything calls
 * getAppContext.
 */
package com.miribex.business.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.miribex.business.R;
import com.miribex.business.entity.InvoicetypeListEntity;
import com.miribex.business.entity.SetCashEntity;
import com.miribex.business.socket.NetworkService;
import com.miribex.business.ui.MainActivity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.utils.netstate.NetChangeObserver;
import com.miribex.business.utils.netstate.NetStateReceiver;
import com.miribex.business.utils.netstate.NetworkUtils;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.ToastUitl;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyBaseApplication extends BaseApplication {
    //Bugly的appid
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Set in onCreate, after the network receiver is registered, so it is null during that
     * registration.
     */
    public static MyBaseApplication app;

    /**
     * Shared by every caller through the static setters and getters; these lists are null until
     * onCreate creates them.
     */
    public static List<SetCashEntity> CashEntityList;
    public static List<InvoicetypeListEntity> invoicetypeList;
    public static List<InvoicetypeListEntity> invoiceTypeNumList;
    private String TAG = "DNLOG";
    /**
     * Null until onServiceConnected runs asynchronously after bindService, so the observer checks
     * it before each use.
     */
    public NetworkService mService;
    /**
     * Last known connectivity type; onConnect compares it to the new type, then updates it.
     */
    private NetworkUtils.NetworkType mNetType;
    public static Context context;
    private NetStateReceiver netStateReceiver;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so getAppContext returns non-null for the rest of startup.
        context = getApplicationContext();
        LogUtils.logInit(true);
        initNetChangeReceiver();
        ZXingLibrary.initDisplayOpinion(this);
        app = this;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        closeAndroidPDialog();
        // Each list is created and then cleared through its setter (null means clear), so all
        // three start empty on every process start.
        CashEntityList = new ArrayList<>();
        MyBaseApplication.setCashList(null);
        MyBaseApplication.getCashList();
        invoicetypeList = new ArrayList<>();
        MyBaseApplication.setInvoicetypeList(null);
        MyBaseApplication.getInvoicetypeList();
        invoiceTypeNumList = new ArrayList<>();
        MyBaseApplication.setInvoiceTypeNumList(null);
        MyBaseApplication.getInvoiceTypeNumList();
        // BIND_AUTO_CREATE starts the service if it is not running; mService is filled in later by
        // mConnection.
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        //Bugly
        Beta.enableHotfix = true;
        // Patches are downloaded and applied automatically, and the user is asked to restart; the
        // remaining upgrade settings go in initBuggly.
        Beta.canAutoDownloadPatch = true;
        Beta.canNotifyUserRestart = true;
        Beta.canAutoPatch = true;
        initBuggly();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the patch framework is in place before any app setup.
        Beta.installTinker();
    }

    /**
     * Non-null appends and null clears; there is no duplicate check, so adding a then a gives size
     * 2, and then null gives size 0.
     */
    public static void setInvoicetypeList(InvoicetypeListEntity invoicetypeListEntity) {
        if (invoicetypeListEntity != null) {
            invoicetypeList.add(invoicetypeListEntity);
        } else if (invoicetypeListEntity == null) {
            invoicetypeList.clear();
        }
    }

    /**
     * Returns the live shared list, so changes made by callers affect every other user.
     */
    public static List<InvoicetypeListEntity> getInvoicetypeList() {
        return invoicetypeList;
    }

    public static void setCashList(SetCashEntity setCashEntity) {
        if (setCashEntity != null) {
            CashEntityList.add(setCashEntity);
        } else if (setCashEntity == null) {
            CashEntityList.clear();
        }
    }

    public static List<SetCashEntity> getCashList() {
        return CashEntityList;
    }

    public static void setInvoiceTypeNumList(InvoicetypeListEntity invoicetypeListEntity) {
        if (invoicetypeListEntity != null) {
            invoiceTypeNumList.add(invoicetypeListEntity);
        } else if (invoicetypeListEntity == null) {
            invoiceTypeNumList.clear();
        }
    }

    public static List<InvoicetypeListEntity> getInvoiceTypeNumList() {
        return invoiceTypeNumList;
    }

    /**
     * Uses reflection on platform internals: it makes the PackageParser$Package String constructor
     * accessible, then sets ActivityThread.mHiddenApiWarningShown to true so the hidden-API
     * warning dialog is treated as already shown. Each step has its own try, so a failure in the
     * first still lets the second run.
     */
    private void closeAndroidPDialog(){
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Only a LocalBinder, which comes from the same process, is used; any other binder
            // leaves mService null.
            if (service instanceof NetworkService.LocalBinder) {
                NetworkService.LocalBinder binder = (NetworkService.LocalBinder) service;
                mService = binder.getService();
                mService.addStateChangedListener((oldState, newState) -> {
                    // Clearing TOKEN first means BaseModel's later token check also sees an empty
                    // value and sends the user to login.
                    if (newState == NetworkService.ServiceState.LOGIN_FAILED) {
                        SPUtils.removeKeyData(context, "TOKEN");
                        Intent intent = new Intent(BaseApplication.getAppContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getAppContext().startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private NetChangeObserver netChangeObserver = new NetChangeObserver() {
        @Override
        public void onConnect(NetworkUtils.NetworkType type) {
            //网络切换
            if (type == mNetType && mService == null) {
                return;
            }
            if (mService != null) {
                mService.trigerEvent(NetworkService.ServiceEvent.NETWORK_SWITCH, type);
            }
            // Only WIFI and mobile get a toast; other types update mNetType without one.
            switch (type) {
                case NETWORK_WIFI:
                    ToastUitl.showShort("已切换到 WIFI 网络");
                    break;
                case NETWORK_MOBILE:
                    ToastUitl.showShort("已切换到 2G/3G/4G 网络");
                    break;
                default:
                    break;
            }
            mNetType = type;

        }

        @Override
        public void onDisConnect() {
            //网络断开
            ToastUitl.showShort("网络已断开,请检查网络设置");
            if (mService != null) {
                mService.trigerEvent(NetworkService.ServiceEvent.NETWORK_BROKEN);
            }
            // Reset to NONE so the next onConnect always differs from the stored type.
            mNetType = NetworkUtils.NetworkType.NETWORK_NONE;
        }
    };

    /**
     * 网络状态监听
     */
    private void initNetChangeReceiver() {
        // Seeded from the current state, so a first onConnect with the same type and no service is
        // ignored.
        mNetType = NetworkUtils.getNetworkType(this);
        netStateReceiver = NetStateReceiver.getReceiver();
        netStateReceiver.registerObserver(netChangeObserver);
        NetworkUtils.registerNetStateReceiver(this, netStateReceiver);
    }

    /**
     * Sets every Beta field before Bugly.init at the end, because init reads them at that point.
     */
    private void initBuggly() {
        Beta.autoInit = true;           //自动初始化开关
        Beta.upgradeCheckPeriod = 3000; //自动检查更新的周期
        // Automatic checks are off, so the check period above has no effect unless checks are
        // triggered elsewhere.
        Beta.autoCheckUpgrade = false;            //设置自动检查更新
        Beta.initDelay = 1 * 1000;          //设置启动延时为1s
        Beta.largeIconId = R.mipmap.ic_launcher;               //设置更新对话框左上角ICON
        Beta.smallIconId = R.mipmap.ic_launcher;               //设置更新对话框右下角小图标ICON
        Beta.defaultBannerId = R.mipmap.ic_launcher;          //设置更新对话框的Banner
        //设置sdcard的Download为更新资原保存目录
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = false;       //设置不显示打断策略
        // The upgrade dialog may appear only over MainActivity.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        // Only the no-new-version case is logged; the other upgrade states are ignored.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean b) {
            }

            @Override
            public void onUpgradeFailed(boolean b) {
            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                Log.d(TAG, "lllllllaaa" + b);
            }

            @Override
            public void onUpgrading(boolean b) {
            }

            @Override
            public void onDownloadCompleted(boolean b) {
            }
        };
        // Logs each patch stage; the download progress callback does nothing.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchUrl) {
                LogUtils.logi("patchUrl : " + patchUrl);
            }

            @Override
            public void onDownloadReceived(long l, long l1) {
            }

            @Override
            public void onDownloadSuccess(String patchFilePath) {
                LogUtils.logi("patchFilePath : " + patchFilePath);
            }

            @Override
            public void onDownloadFailure(String msg) {
                LogUtils.logi("DownloadFailure : " + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtils.logi("ApplySuccess : " + msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtils.logi("ApplyFailure : " + msg);
            }

            @Override
            public void onPatchRollback() {
                LogUtils.logi("onPatchRollback : ");
            }


        };

        // 第三个参数为SDK调试模式开关
        Bugly.init(getApplicationContext(), APP_ID, true);

    }
    /**
     * Shadows BaseApplication's static getter and returns the context stored in onCreate, which is
     * null before that; BaseModel uses both getters.
     */
    public static Context getAppContext() {
        return context;
    }
}
