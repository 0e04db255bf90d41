/*
 * Wraps the callback-style NetworkService.sendMsg calls in Observables that subscribe on the io
 * scheduler. Each subscription sends one request. A result is emitted once and the stream
 * completes. A failure first runs ErrorCallback's own handling and then signals a TrashException.
 * doNet sends the URL with type and format; doUpLoad sends a byte payload with format.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.util.Pair;

import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.exception.TrashException;
import com.miribex.business.socket.NetworkService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 封装networkservice的rx调用
 */
public class Trash {
    private NetworkService mService;

    private byte type;
    private byte format;
    private Context mContext;

    public Trash(NetworkService service, Context context) {
        this.mService = service;
        this.mContext = context;
    }

    /**
     * Nothing is sent until subscription, and each new subscriber sends the request again.
     */
    public Observable<Object> doNet(String requestUrl) {

        return Observable.create(new TrashOnSubscribe(requestUrl))
                .subscribeOn(Schedulers.io());
    }

    public Observable<Object> doUpLoad(String requestUrl, byte[] byteMsg) {

        return Observable.create(new TrashUploadOnSubscribe(requestUrl, byteMsg))
                .subscribeOn(Schedulers.io());
    }

    private final class TrashOnSubscribe implements ObservableOnSubscribe<Object> {

        private String mRequestUrl;

        public TrashOnSubscribe(String requestUrl) {
            mRequestUrl = requestUrl;
        }

        @Override
        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

            mService.sendMsg(mRequestUrl, type, format)
                    .done(result -> {
                        emitter.onNext(result);
                        emitter.onComplete();
                    })
                    .fail(new ErrorCallback(mContext) {
                        @Override
                        public void onFail(Pair<NetworkService.RejectType, Object> reject) {
                            // super.onFail runs first, so ErrorCallback's context-based handling
                            // happens before the stream errors.
                            super.onFail(reject);
                            emitter.onError(new TrashException("就操作失败了"));
                        }
                    });
        }
    }

    private final class TrashUploadOnSubscribe implements ObservableOnSubscribe<Object> {

        private String mRequestUrl;
        private byte[] byteMsg;

        public TrashUploadOnSubscribe(String requestUrl, byte[] byteMsg) {
            // The array is kept by reference, not copied, so changes the caller makes before
            // subscription are what gets sent.
            this.byteMsg = byteMsg;
            mRequestUrl = requestUrl;
        }

        @Override
        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
            // Same done and fail handling as TrashOnSubscribe, but sends the byte payload instead
            // of type.
            mService.sendMsg(mRequestUrl, byteMsg, format)
                    .done(result -> {
                        emitter.onNext(result);
                        emitter.onComplete();
                    })
                    .fail(new ErrorCallback(mContext) {
                        @Override
                        public void onFail(Pair<NetworkService.RejectType, Object> reject) {
                            super.onFail(reject);
                            emitter.onError(new TrashException("就操作失败了"));
                        }
                    });
        }
    }
}
