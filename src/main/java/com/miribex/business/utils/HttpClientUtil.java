/*
 * Sends GET and form POST requests with Apache HttpClient and returns each response body as a
 * string. The first two methods run on a client the caller supplies, so requests made through the
 * same client share its cookies. The pre-encoded POST builds a fresh DefaultHttpClient on every
 * call, so no earlier cookies go with it. All three pass through execute, which never checks the
 * status code, so error pages come back as ordinary text.
 */
package com.miribex.business.utils;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apache HttpClient 请求; 传入的 client 保留会话 cookie
 */
public class HttpClientUtil {

    private static final HttpClientUtil instance = new HttpClientUtil();

    private HttpClientUtil() {
    }

    public static HttpClientUtil getInstance() {
        return instance;
    }

    public String get(HttpClient client, String url, String referer) throws IOException {
        return execute(client, new HttpGet(url), referer);
    }

    /**
     * Each map entry becomes one form pair, URL-encoded as UTF-8; for example {"a": "1 2"} is sent
     * as a=1+2.
     */
    public String sendHttpPost(HttpClient client, String url, Map<String, String> form, String referer) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return execute(client, post, referer);
    }

    /**
     * 以 application/x-www-form-urlencoded 发送已编好的 body, 如 "bw=..."
     */
    public String sendHttpPost(String url, String body) throws IOException {
        HttpPost post = new HttpPost(url);
        StringEntity entity = new StringEntity(body, "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        post.setEntity(entity);
        return execute(new DefaultHttpClient(), post, null);
    }

    private String execute(HttpClient client, HttpUriRequest request, String referer) throws IOException {
        if (referer != null) {
            request.setHeader("Referer", referer);
        }
        // The Referer is set only when one is given; UTF-8 is used only when the response declares
        // no charset.
        return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
    }
}
