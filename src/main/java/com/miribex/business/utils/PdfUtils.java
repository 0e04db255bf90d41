/*
 * Builds the invoice flow as one RxJava chain: load the page, check it for an error element, post
 * the form with the scraped token, then branch. A failure leads to the failure page and a result
 * leads to the wait page, polling and finally a scraped download link. Every request goes through
 * the shared RetrofitUtils client, so cookies from one step are sent on the next. Paths resolve
 * against mRequestUrlHost, which getPdfUrl sets before anything else runs. Errors surface as
 * InvoiceErrorException or InvoiceTimeoutException and progress text is posted on EventBus.
 * tryTimes and retryDelaySecond are never reset, so an instance's retry budget covers one flow
 * only.
 */
package com.miribex.business.utils;

import android.util.Pair;

import com.miribex.business.entity.EventBusMsg;
import com.miribex.business.exception.InvoiceErrorException;
import com.miribex.business.exception.InvoiceTimeoutException;
import com.miribex.business.exception.InvoiceWaitException;
import com.miribex.business.utils.api.InvoiceService;
import com.easy.common.commonutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 发票流处理工具类(处理发票流)
 */
public class PdfUtils {

    private String mRequestUrlHost = "";
    //重试次数
    private int maxRetries = 3;
    //重试间隔时间，每次重试前翻倍
    private int retryDelaySecond = 4;
    /**
     * Counts retries across the whole instance and is compared with maxRetries.
     */
    private int tryTimes = 0;

    //查询开票结果的请求
    private String waitUrl = "H5Webkpgl/front/kpsl/tbkpWaitJg.action";
    //发送成功信息的请求
    private String successUrl = "H5Webkpgl/front/kpsl/tbkpXfzSuccess.action";

    /**
     * 获取发票的下载地址
     *
     * @return String
     */
    public Observable<String> getPdfUrl(String pageUrl, String requestParam, Map<String, String> header) throws Exception {

        URL url1 = new URL(pageUrl);

        // getPort is -1 when the page URL names no port, so the port is added only when it is
        // written out.
        if (url1.getPort() == -1) {
            mRequestUrlHost = url1.getProtocol() + "://" + url1.getHost() + "/";
        } else {
            mRequestUrlHost = url1.getProtocol() + "://" + url1.getHost() + ":" + url1.getPort() + "/";
        }

        refreshInvoiceProgress("正在连接开票服务器...");

        // The GET path is pageUrl with the base prefix cut off by length. This assumes pageUrl
        // begins with exactly that base string.
        return RetrofitUtils.getInstance()
                .createApi(mRequestUrlHost, InvoiceService.class).doGet(pageUrl.substring(mRequestUrlHost.length(), pageUrl.length()))
                .flatMap(responseBody -> {
                    refreshInvoiceProgress("正在发送报文请求...");

                    Document doc = Jsoup.parse(responseBody.string());
                    Element errorDiv = doc.getElementById("sbyy");

                    // An sbyy element on the first page already carries a failure reason. Its
                    // inner HTML becomes the error message and no form is posted.
                    if (errorDiv != null) {
                        return Observable.error(new InvoiceErrorException(errorDiv.html()));
                    }

                    Elements eles = doc.select("div.containe");
                    Elements select = eles.select("input");
                    String token = select.attr("value");
                    // Copies the caller's map so adding the token leaves the original unchanged.
                    // The copy is what sendInvoice posts.
                    Map<String, String> map = new HashMap<>(header);
                    map.put("_tk", token);

                    return sendInvoice(map, pageUrl, mRequestUrlHost + "H5Webkpgl/front/kpsl/qrkp.action");
                })
                .flatMap(pair -> {
                    // pair.first is the token map and pair.second is the full wait-result URL,
                    // passed as the referer of the success POST.
                    return RetrofitUtils.getInstance()
                            .createApi(mRequestUrlHost, InvoiceService.class).doPost(successUrl, pair.second, pair.first)
                            .flatMap(responseBody -> {
                                refreshInvoiceProgress("发票开具成功，正在下载...");
                                String string = responseBody.string();

                                // Same scraping as the download-link step: the last
                                // window.location.href inside xzdzfp, with the prefix, quotes and
                                // semicolons stripped.
                                int lastIndexOf = string.lastIndexOf("function xzdzfp(){");
                                int lastIndexOf2 = string.indexOf("function xzdzfp(){");
                                String substring = string.substring(lastIndexOf, string.indexOf("}", lastIndexOf2));
                                lastIndexOf = substring.lastIndexOf("window.location.href");
                                lastIndexOf2 = substring.indexOf(";", lastIndexOf);
                                substring = substring.substring(lastIndexOf, lastIndexOf2);
                                substring = substring.trim();
                                substring = substring.replace("window.location.href =", "");
                                substring = substring.replace("\"", "");
                                substring = substring.replace(";", "");
                                substring = substring.trim();
                                LogUtils.logi(substring);
                                return Observable.just(substring);
                            });
                });

    }


    /**
     * 发送请求
     */
    private Observable<Pair<Map<String, String>, String>> sendInvoice(Map<String, String> map, String referer, String fullUrl) {

        return RetrofitUtils.getInstance()
                .createApi(mRequestUrlHost, InvoiceService.class).doPost(fullUrl, referer, map)
                .flatMap(responseBody -> {

                    // ResponseBody.string() reads and closes the body, so it can be read only
                    // once.
                    String json = responseBody.string();
                    GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
                    Gson gson = gsonBuilder.create();
                    Map<String, String> fromJson = gson.fromJson(json, Map.class);

                    // 判断 开票成功OR 失败
                    if ("front/kpsl/kpsljgFail.action".equals(fromJson.get("url"))) {
                        // The failure branch always ends in an error carrying the sbyy element's
                        // HTML.
                        return getError(referer)
                                .flatMap(responseBody1 -> {

                                    Document doc = Jsoup.parse(responseBody1.string());
                                    String err = doc.getElementById("sbyy").html();

                                    return Observable.error(new InvoiceErrorException(err));
                                });

                    } else {
                        // The success branch loads the wait page, scrapes the new token from
                        // div.dxygb and starts polling with the wait page as referer.
                        return RetrofitUtils.getInstance()
                                .createApi(mRequestUrlHost, InvoiceService.class).doGet("H5Webkpgl/front/kpsl/tbkpWait.action", referer)
                                .flatMap(responseBody1 -> {

                                    Document doc = Jsoup.parse(responseBody1.string());
                                    Elements eles = doc.select("div.dxygb");
                                    Elements select = eles.select("input");
                                    String tk = select.attr("value");

                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("_tk", tk);
                                    return doWaitInvoiceResult(mRequestUrlHost + "H5Webkpgl/front/kpsl/tbkpWait.action", map1);
                                });
                    }
                });


    }

    /**
     * 获取错误信息
     */
    private Observable<ResponseBody> getError(String referer) {
        return RetrofitUtils.getInstance()
                .createApi(mRequestUrlHost, InvoiceService.class)
                .doGet("H5Webkpgl/front/kpsl/kpsljgFail.action", referer)
                ;
    }

    /**
     * 等待开票结果
     */
    public Observable<Pair<Map<String, String>, String>> doWaitInvoiceResult(String referer, Map<String, String> map) {

        return RetrofitUtils.getInstance()
                .createApi(mRequestUrlHost, InvoiceService.class).doPost(waitUrl, referer, map)
                .flatMap(responseBody -> {
                    refreshInvoiceProgress("开票请求已发送,请等待...");
                    String json = responseBody.string();
                    GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
                    Gson gson = gsonBuilder.create();
                    // A non-JSON body becomes an InvoiceErrorException at once, and the retry
                    // handler passes that through without retrying.
                    if (!isJson(json)) {
                        return Observable.error(new InvoiceErrorException("开票服务器异常！"));
                    } else {

                        Map<String, String> fromJson = gson.fromJson(json, Map.class);
                        String url = fromJson.get("url");
                        String statusCode = fromJson.get("statusCode");

                        // 200 emits the token map with the full wait-result URL. Any other status
                        // raises InvoiceWaitException, which is retried. A missing statusCode
                        // throws NullPointerException here, and the handler routes that to the
                        // failure-page branch.
                        if (statusCode.equals("200")) {
                            return Observable.just(Pair.create(map, mRequestUrlHost + waitUrl));
                        } else {
                            return Observable.error(new InvoiceWaitException("发票请求超时,请到发票列表中查询最新发票状态！"));
                        }
                    }
                })
                .retryWhen(throwableObservable -> throwableObservable
                        .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {

                            // Each InvoiceWaitException re-subscribes and re-posts the same token
                            // after a delay that doubles before use. From the initial values the
                            // delays are 8, 16 and 32 s, so there are four polls at most before
                            // the timeout error.
                            tryTimes++;
                            if (tryTimes <= maxRetries && throwable instanceof InvoiceWaitException) {
                                retryDelaySecond *= 2;
                                // A separate one-second ticker posts a countdown from the delay
                                // down to 1. For 8 s, take(8) yields 0 to 7, which maps to 8 down
                                // to 1.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(retryDelaySecond)
                                        .map(aLong -> retryDelaySecond - aLong)
                                        .subscribe(aLong -> refreshInvoiceProgress("正在向开票服务器发送第 " + tryTimes + " 次查询，剩余" + String.valueOf(aLong) + "秒..."));
                                return Observable.timer(retryDelaySecond, TimeUnit.SECONDS);
                            } else if (throwable instanceof InvoiceWaitException) {
                                // 重试用完仍未出结果: 提示超时
                                return Observable.error(new InvoiceTimeoutException(throwable.getMessage()));
                            } else if (throwable instanceof InvoiceErrorException) {
                                // Errors the server reported pass through unchanged.
                                return Observable.error(throwable);
                            } else {
                                // Any other throwable, such as a network or parsing failure, is
                                // replaced by the reason from the failure page.
                                return getError(referer)
                                        .flatMap(responseBody1 -> {

                                            Document doc = Jsoup.parse(responseBody1.string());
                                            String err = doc.getElementById("sbyy").html();

                                            return Observable.error(new InvoiceErrorException(err));
                                        });
                            }
                        })
                );

    }

    /**
     * 刷新开票进度
     */
    public void refreshInvoiceProgress(String msg) {
        // Posts through the default EventBus, so the text reaches whatever subscribers are
        // registered for EventBusMsg.
        EventBus.getDefault().post(new EventBusMsg<>(msg, 115));

    }

    /**
     * Returns true when Gson can parse the text as any JSON value. Only JsonSyntaxException counts
     * as a failure.
     */
    public boolean isJson(String jsonStr) {
        try {
            Gson gson = new Gson();
            gson.fromJson(jsonStr, Object.class);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

}
