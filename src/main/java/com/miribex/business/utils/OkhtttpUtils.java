/*
 * Holds one process-wide OkHttpClient and offers a blocking GET on it. The client is built once
 * with the socket factory, trust manager and hostname verifier from SSLSocketClient. getClient
 * hands the same instance to other callers such as TestDownPdf, so they all share its TLS
 * settings.
 */
package com.miribex.business.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhtttpUtils {

    private static final OkhtttpUtils instance = new OkhtttpUtils();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .build();

    private OkhtttpUtils() {
    }

    public static OkhtttpUtils getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * 同步 GET, params 可为 null(作为查询参数追加); 返回响应体文本, 非 2xx 抛出 IOException
     */
    public String doGet(String url, Map<String, String> params) throws IOException {
        // A string that HttpUrl cannot parse, such as one without an http or https scheme, fails
        // here before any request is sent.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("无效的地址: " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Parameters are percent-encoded and added after any query already in the URL: a
                // URL ending in ?x=1 with {y: "a b"} ends in ?x=1&y=a%20b.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        try (Response response = mClient.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + url);
            }
            return response.body().string();
        }
    }
}
