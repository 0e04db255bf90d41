/*
 * Turns results from the remote connection into view callbacks that run on the Android main
 * thread. onReceiveRemoteMsg picks a branch from the channel byte, code and sub-code: it sends the
 * text to the view, opens the login screen, or shows an error tip. The view is a static field that
 * setVM writes, so it is shared by every BaseModel instance and the last caller wins. Each result
 * goes through conterThread, which hops to the main thread and then picks the BaseView method by
 * an integer tag.
 */
package com.miribex.business.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miribex.business.ui.user.LoginActivity;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.basebean.BaseRespose;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BaseModel {
    /**
     * Static and shared by every instance; static dispatch reads it when a message arrives on the
     * main thread, not when the message is queued.
     */
    public static BaseView mView;
    public Context mContext;

    /**
     * Replaces the shared view for all models, then runs the onStart hook.
     */
    public void setVM(BaseView mView) {
        BaseModel.mView = mView;
        this.onStart();
    }

    /**
     * The incoming message is ignored; the same fixed network-error text always reaches
     * showErrorTip (tag 0).
     */
    public static void onCatchMsg(String message) {
        conterThread("网络错误，请检查网络连接情况！ ", 0);
    }

    /**
     * A stored TOKEN only causes a log line; an empty or missing one opens the login screen, with
     * NEW_TASK because the start comes from the application context and not from an Activity.
     */
    private static void onNotLogin() {
        String token = SPUtils.getSharedStringData(BaseApplication.getAppContext(), "TOKEN");
        //如果为空，跳转到登录界面
        if (!StringUtils.isEmpty(token)) {
           Log.i("--yj--", "login?token=***&type=1");
        } else {
            Intent intent = new Intent(BaseApplication.getAppContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           MyBaseApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Only channel 0 (replies) and channel 2 (pushes) are handled; any other byte does nothing. On
     * channel 0: code 200 goes to returnMessage, (0, 6) opens login and keeps it out of recents,
     * (0, 2) runs the token check, and anything else is treated as a JSON error body.
     */
    public static void onReceiveRemoteMsg(byte heart_network, int code, int subCode, String message) {
        if (heart_network == 0) {
            if (code == 200) {
                conterThread(message, 1);
            } else if (code == 0 && subCode == 6) {
                Intent intent_exit = new Intent(BaseApplication.getAppContext(), LoginActivity.class);
                intent_exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                MyBaseApplication.getAppContext().startActivity(intent_exit);
            } else if (code == 0 && subCode == 2) {
                onNotLogin();
            } else {
                // The message must be JSON of the BaseRespose shape; its msg, or "" when msg is
                // empty, goes to showErrorTip.
                BaseRespose mBaseRespose = new Gson().fromJson(message, BaseRespose.class);
                if (StringUtils.isEmpty(mBaseRespose.getMsg())) {
                    conterThread("", 0);
                } else {
                    conterThread(mBaseRespose.getMsg(), 0);
                }
            }
        } else if (heart_network == 2) {//消息推送
           Log.i("--yj--", "推送数据--> " + message);
            // Pushed data is passed on raw, without parsing.
            conterThread(message, 2);

        }
    }

    /**
     * 主线程回调
     */
    private static void conterThread(String message, int tag) {
        Log.d("--yj--","I'm in conterThread");
        // Emits the message once on the io scheduler and delivers it on the main thread, so
        // BaseView methods always run on the UI thread; each call makes a new subscription that is
        // never kept or disposed.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(message);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // A null view drops the message silently.
                        if (mView != null) {
                            // Tag 0 gives an error tip, 1 a reply and 2 a push; any other tag is
                            // dropped.
                            if (tag == 0) {
                                mView.showErrorTip(s);
                            } else if (tag == 1) {
                                mView.returnMessage(s);
                            } else if (tag == 2) {
                                mView.returnPshuMsg(s);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Empty hooks for subclasses; setVM calls onStart each time a view is attached.
     */
    public void onStart() {
    }

    public void onDestroy() {
    }
}
