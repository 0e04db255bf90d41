/*
 * Keeps one TCP connection to the business server for bound clients and turns each request into a
 * promise. connect() moves DISCONNECTED to CONNECTING and queues open() on the io thread, which
 * builds the socket, starts the InputThread reader and logs in with any stored token. Writes pool
 * their envelopes, close() rejects whatever is still pooled, and failures schedule connectTask on
 * the main thread a limited number of times.
 */
package com.miribex.business.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import com.miribex.business.constant.Constant_url;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 与业务服务器的 TCP 长连接. 连接、发送与关闭都在单一的 io 线程上依次执行,
 * 每条请求写出后立即放入等待队列, InputThread 按先进先出把响应对应到请求.
 * sendMsg 返回的 Promise 在主线程回调.
 */
public class NetworkService extends Service {

    private static final String TAG = "NetworkService";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int RETRY_DELAY = 3000;
    /**
     * retryLater stops scheduling after this many attempts; the count resets only when open()
     * succeeds or a NETWORK_SWITCH event arrives.
     */
    private static final int MAX_RETRIES = 5;

    private final IBinder binder = new LocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final List<StateChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One shared Runnable, so removeCallbacks can cancel a pending retry; a fresh lambda each time
     * would not match the posted one.
     */
    private final Runnable connectTask = this::connect;
    /**
     * Volatile because send reads it without a lock from any thread; writes go through the
     * synchronized setState.
     */
    private volatile ServiceState state = ServiceState.DISCONNECTED;
    // 以下只在 io 线程上读写
    private Socket socket;
    private OutputStream out;
    private InputThread inputThread;
    private ProducterAndCustomerPool<MessageEnvelope> pool;
    private int retries;

    /**
     * Only SERVICE_STATE_ERROR is created in this class; open() takes BUSSINESS_ERROR as the login
     * being refused.
     */
    public enum RejectType {BUSSINESS_ERROR, SERVICE_STATE_ERROR}

    public enum ServiceEvent {NETWORK_SWITCH, NETWORK_BROKEN, LOGIN_SUCCESS}

    public enum ServiceState {DISCONNECTED, CONNECTING, CONNECTED, LOGINED, LOGIN_FAILED}

    public interface StateChangedListener {
        void onStateChanged(ServiceState oldState, ServiceState newState);
    }

    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }

    public static class MessageEnvelope {
        private final Deferred<Object, Pair<RejectType, Object>, Object> deferred;
        private final byte type;
        private final byte format;
        private final byte[] body;

        public MessageEnvelope(Deferred<Object, Pair<RejectType, Object>, Object> deferred, byte type, byte format, byte[] body) {
            this.deferred = deferred;
            this.type = type;
            this.format = format;
            this.body = body;
        }

        public Deferred<Object, Pair<RejectType, Object>, Object> getDeferred() {
            return deferred;
        }

        public byte getType() {
            return type;
        }

        public byte getFormat() {
            return format;
        }

        public byte[] getBody() {
            return body;
        }
    }

    /**
     * 在主线程结算的 Deferred; 已结算后再次结算被忽略
     */
    private static class MainDeferred extends DeferredObject<Object, Pair<RejectType, Object>, Object> {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Returns before settling; the pending check inside the post lets the first posted
         * settlement win and drops any later one.
         */
        @Override
        public Deferred<Object, Pair<RejectType, Object>, Object> resolve(Object result) {
            handler.post(() -> {
                if (isPending()) super.resolve(result);
            });
            return this;
        }

        @Override
        public Deferred<Object, Pair<RejectType, Object>, Object> reject(Pair<RejectType, Object> reject) {
            handler.post(() -> {
                if (isPending()) super.reject(reject);
            });
            return this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connect();
    }

    /**
     * connect() returns at once unless DISCONNECTED, so repeated binds after onCreate never open a
     * second socket.
     */
    @Override
    public IBinder onBind(Intent intent) {
        connect();
        return binder;
    }

    /**
     * The retry is cancelled first, since connect() after shutdown would be rejected by io; close
     * is queued before shutdown, so it still runs.
     */
    @Override
    public void onDestroy() {
        main.removeCallbacks(connectTask);
        io.execute(this::close);
        io.shutdown();
        super.onDestroy();
    }

    public void addStateChangedListener(StateChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * NETWORK_SWITCH must close before connecting, because connect() does nothing unless
     * DISCONNECTED. NETWORK_BROKEN closes without resetting retries or scheduling one, so the next
     * send starts the reconnect.
     */
    public void trigerEvent(ServiceEvent event, Object... args) {
        switch (event) {
            case LOGIN_SUCCESS:
                setLoginState(ServiceState.LOGINED);
                break;
            case NETWORK_SWITCH:
                main.removeCallbacks(connectTask);
                io.execute(() -> {
                    close();
                    retries = 0;
                    connect();
                });
                break;
            case NETWORK_BROKEN:
                main.removeCallbacks(connectTask);
                io.execute(this::close);
                break;
        }
    }

    /**
     * 文本请求: 消息体为 msg 的 utf-8 字节
     */
    public Promise sendMsg(String msg, byte type, byte format) {
        return send(type, format, msg.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 带字节的请求: format 3, 消息体为 FrameCodec.namedBytes(msg, body); 第三个参数不使用
     */
    public Promise sendMsg(String msg, byte[] body, byte format) {
        return send((byte) 0, (byte) 3, FrameCodec.namedBytes(msg, body));
    }

    /**
     * The identity check drops errors from a reader whose socket has already been closed or
     * replaced, so an old failure cannot tear down a newer connection.
     */
    void onInputThreadException(InputThread t, IOException ex) {
        try {
            io.execute(() -> {
                if (t == inputThread) {
                    close();
                    retryLater();
                }
            });
        } catch (RejectedExecutionException e) {
            // 服务已销毁
        }
    }

    /**
     * Worked: while DISCONNECTED the promise is rejected and connect() starts an attempt, so the
     * caller must retry; while CONNECTING the write goes to io and rejects if out is still null
     * when it runs.
     */
    private Promise send(byte type, byte format, byte[] body) {
        MainDeferred deferred = new MainDeferred();
        if (state == ServiceState.DISCONNECTED) {
            deferred.reject(Pair.create(RejectType.SERVICE_STATE_ERROR, "网络未连接，请稍后重试"));
            connect();
        } else {
            MessageEnvelope m = new MessageEnvelope(deferred, type, format, body);
            byte[] frame = FrameCodec.frame(type, format, body);
            io.execute(() -> write(m, frame));
        }
        return deferred.promise();
    }

    // io 线程
    private void write(MessageEnvelope m, byte[] frame) {
        if (out == null) {
            m.getDeferred().reject(Pair.create(RejectType.SERVICE_STATE_ERROR, "网络未连接，请稍后重试"));
            return;
        }
        try {
            out.write(frame);
            out.flush();
            pool.put(m);
        } catch (IOException e) {
            LogUtils.logd(TAG, "发送失败: " + e);
            m.getDeferred().reject(Pair.create(RejectType.SERVICE_STATE_ERROR, "网络错误，发送失败"));
            close();
            retryLater();
        }
    }

    /**
     * Synchronized so two threads cannot both pass the DISCONNECTED check and queue two opens;
     * main, io and send callers all reach it.
     */
    private synchronized void connect() {
        if (state != ServiceState.DISCONNECTED) return;
        setState(ServiceState.CONNECTING);
        io.execute(this::open);
    }

    // io 线程
    private void open() {
        // A new Socket per attempt; on failure it is closed here because no field holds it yet.
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(Constant_url.SOCKET_HOST, Constant_url.SOCKET_PORT), CONNECT_TIMEOUT);
            socket = s;
            out = s.getOutputStream();
            pool = new ProducterAndCustomerPool<>();
            inputThread = new InputThread(this, s.getInputStream(), pool);
            inputThread.start();
            retries = 0;
            setState(ServiceState.CONNECTED);
        } catch (IOException e) {
            LogUtils.logd(TAG, "连接失败: " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            setState(ServiceState.DISCONNECTED);
            retryLater();
            return;
        }
        // With no stored token the state stays CONNECTED. The login write is queued on io behind
        // this task; only BUSSINESS_ERROR marks LOGIN_FAILED, while SERVICE_STATE_ERROR leaves the
        // state to close().
        String token = SPUtils.getSharedStringData(this, "TOKEN");
        if (!StringUtils.isEmpty(token)) {
            send((byte) 0, (byte) 0, ("login?token=" + token + "&type=1").getBytes(StandardCharsets.UTF_8))
                    .done(result -> setLoginState(ServiceState.LOGINED))
                    .fail(reject -> {
                        if (((Pair) reject).first == RejectType.BUSSINESS_ERROR)
                            setLoginState(ServiceState.LOGIN_FAILED);
                    });
        }
    }

    // io 线程
    private void close() {
        // Closing the socket unblocks the reader, and pooled envelopes are rejected so none stays
        // pending. A second close finds nulls and changes nothing.
        if (inputThread != null) inputThread.interrupt();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        if (pool != null) {
            for (MessageEnvelope m : pool.iteratorProcessed()) {
                m.getDeferred().reject(Pair.create(RejectType.SERVICE_STATE_ERROR, "连接已断开"));
            }
        }
        socket = null;
        out = null;
        inputThread = null;
        pool = null;
        setState(ServiceState.DISCONNECTED);
    }

    // io 线程
    private void retryLater() {
        // Worked: failures at counts 0 to 4 each schedule connect three seconds later; the sixth
        // consecutive failure schedules nothing.
        if (retries < MAX_RETRIES) {
            retries++;
            main.postDelayed(connectTask, RETRY_DELAY);
        }
    }

    /**
     * 登录结果只在连接仍在时生效
     */
    private synchronized void setLoginState(ServiceState newState) {
        if (state != ServiceState.DISCONNECTED && state != ServiceState.CONNECTING) setState(newState);
    }

    private synchronized void setState(ServiceState newState) {
        ServiceState old = state;
        if (old == newState) return;
        state = newState;
        // Each call posts its own captured pair in order, so A to B to C reaches listeners as two
        // ordered callbacks on the main thread.
        main.post(() -> {
            for (StateChangedListener l : listeners) {
                l.onStateChanged(old, newState);
            }
        });
    }
}
