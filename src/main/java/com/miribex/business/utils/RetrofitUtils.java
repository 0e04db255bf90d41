/*
 * Keeps one OkHttpClient with an in-memory cookie jar and builds Retrofit service proxies on it
 * for any base URL. Every proxy from createApi shares that client, so cookies saved from one
 * response are sent with later requests to the same host. That lets separate API calls form one
 * session. getInstance creates the single instance on first use.
 */
package com.miribex.business.utils;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 带有cookieStore的封装了一层的retrofit
 */
public class RetrofitUtils {

    private static RetrofitUtils retrofitUtils;
    /**
     * Keyed by host only, so path, domain and expiry are not considered. A response that sets
     * cookies replaces the whole list stored for its host.
     */
    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**
     * The logging interceptor is built but switched off with loggable(false).
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor
                    .Builder()//构建者模式
                    .loggable(false) //是否开启日志打印
                    .setLevel(Level.BASIC)  //打印的等级
                    .log(Platform.INFO) // 打印类型
                    .request("invoiceLog") // request的Tag
                    .response("invoiceLog")// Response的Tag
                    .build()
            )
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // put overwrites, so cookies from earlier responses to this host are dropped
                    // rather than merged.
                    cookieStore.put(url.host(), cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url.host());
                    // A host with nothing stored gets an empty list, so the request carries no
                    // cookies.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            })
            .build();

    private RetrofitUtils() {
    }

    /**
     * Checks null before and after taking the class lock, so only the first callers pay for
     * synchronisation.
     */
    public static RetrofitUtils getInstance() {
        if (retrofitUtils == null) {
            synchronized (RetrofitUtils.class) {
                if (retrofitUtils == null) {
                    retrofitUtils = new RetrofitUtils();
                }
            }
        }
        return retrofitUtils;
    }

    /**
     * Builds a new Retrofit on each call while sharing the client. Retrofit rejects a base URL
     * whose path does not end in /, and the callers' hosts end with one. No converter is added, so
     * service methods must return raw ResponseBody types.
     */
    public <T> T createApi(String baseUrl, Class<T> tClass) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(tClass);
    }

}
