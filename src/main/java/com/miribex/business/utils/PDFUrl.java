/*
 * Runs an invoice-issuing web flow step by step on one shared HttpClient. It loads the page,
 * scrapes a hidden _tk token and posts the caller's form data with it. It then either scrapes a
 * failure reason or polls for a result and finally scrapes a download link out of a script.
 * mockInvoiceHttpRequest must run first, because it stores the base address in the static
 * Constant_url.INVOICE_URL that every later request builds on. Progress text goes to the static
 * mProgressListener, so setProgressListener must be called before any step that reports progress.
 * getJg is a separate XML query with its own retry counter, bw_i.
 */
package com.miribex.business.utils;

import android.util.Log;

import com.miribex.business.constant.Constant_url;
import com.miribex.business.listener.InvoiceProgressListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PDFUrl {

    /**
     * Static, so a listener set through any instance is shared by every call. Until it is set, the
     * progress-reporting steps throw NullPointerException.
     */
    static InvoiceProgressListener mProgressListener;

    public void setProgressListener(InvoiceProgressListener mProgressListener) {
        // Writes the shared static field, so the last listener set wins for all callers.
        PDFUrl.mProgressListener = mProgressListener;
    }

    // 拿到返回的pdf下载连接
    public static String mockInvoiceHttpRequest(String url, Map<String, String> result, String path)
            throws Exception {

        mProgressListener.onProgressChanage("正在连接开票服务器...");
        URL url1 = new URL(url);
        if(url1.getPort()==-1){
            Constant_url.INVOICE_URL = url1.getProtocol() + "://" + url1.getHost() + "/";
        }else{
            Constant_url.INVOICE_URL = url1.getProtocol() + "://" + url1.getHost() + ":"
                    + url1.getPort() + "/";
        }
        Log.i("DnLog:",url1.getProtocol()+"---"+url1.getHost()+"---"+url1.getPort() );
        // One client is created here and handed down the whole chain, so client state such as
        // cookies carries from the page load to the final request.
        HttpClient getCLient = new DefaultHttpClient();
        String html = HttpClientUtil.getInstance().get(getCLient, url, null);
        Document doc = Jsoup.parse(html);
        Elements eles = doc.select("div.containe");
        Elements select = eles.select("input");
        // Elements.attr gives the value of the first matched input that has one, or an empty
        // string when div.containe holds no input.
        String _tk = select.attr("value");
        // The page URL goes along with the client, so later requests get it next to their own
        // address.
        return sendFp(getCLient, url, _tk, result, path);// 发送报文

    }

    public static String sendFp(HttpClient getCLient, String url, String _tk, Map<String, String> result,
                                String path) throws Exception {
        // Puts the token into the caller's own map, so the caller sees _tk added afterwards.
        result.put("_tk", _tk);
        mProgressListener.onProgressChanage("正在发送报文请求...");
        String json = HttpClientUtil.getInstance().sendHttpPost(getCLient, Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/qrkp.action", result, url);
        GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        Map<String, Object> fromJson = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        // 判断 开票成功OR 失败
        if ("front/kpsl/kpsljgFail.action".equals(fromJson.get("url"))) {
            // Only an exact url value naming the fail action counts as failure. Any other
            // response, including one with no url key, goes on to the wait page.
            return getError(getCLient, url);
        } else {
            return getWait(getCLient, url);
        }
    }

    /**
     * 获取错误报文的内容
     */
    public static String getError(HttpClient getCLient, String url) throws Exception {
        // Cuts the reason out of the failure page by string offsets rather than by parsing HTML.
        String errorUrl = Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/kpsljgFail.action";
        String html = HttpClientUtil.getInstance().get(getCLient, errorUrl, url);
        // 获取原因
        String substring2 = html.substring(html.indexOf("原因"));
        // Runs from the last label in that tail to the first closing span tag, so that tag must
        // come after the label. The label text stays at the start of the result.
        String substring3 = substring2.substring(substring2.lastIndexOf("原因"),
                substring2.indexOf("</span>"));
        // Removes the opening span tag, then CRLF pairs and runs of exactly five tabs. Lone
        // newlines and shorter tab runs remain.
        String substring4 = substring3.replace("<span style=\"color: red\" id=\"sbyy\">", "").trim();
        substring4 = substring4.replace("\r\n", "");
        substring4 = substring4.replace("\t\t\t\t\t", "");
        System.out.println(substring4);
        System.out.println(substring4);
        return substring4;
    }

    // 等待
    public static String getWait(HttpClient getCLient, String url) throws Exception {
        mProgressListener.onProgressChanage("开票请求已发送,请等待(大概需要30秒)...");
        String waitUrl = Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/tbkpWait.action";
        String html = HttpClientUtil.getInstance().get(getCLient, waitUrl, url);
        Document doc = Jsoup.parse(html);
        Elements eles = doc.select("div.dxygb");
        Elements select = eles.select("input");
        String value = select.attr("value");
        Log.i("DnLog", value);
        // Repeats the selection used for value above. tk is the copy that gets passed on.
        String tk = eles.select("input").attr("value");
        System.out.println(html);
        // Polling starts with count 0. The wait page, not the original page, is passed on as the
        // URL.
        return resultJg(getCLient, waitUrl, tk, 0);// 查询开票结果
    }

    // 第二次发送
    public static String resultJg(HttpClient getCLient, String url, String _tk, int count)
            throws Exception {
        // A fresh map, so the query posts nothing but the token.
        Map<String, String> result = new HashMap<String, String>();
        result.put("_tk", _tk);
        String url1 = Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/tbkpWaitJg.action";
        String httpPost = HttpClientUtil.getInstance().sendHttpPost(getCLient, url1, result, url);
        System.out.println(httpPost);
        GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        Map<String, Object> statusCode = gson.fromJson(httpPost, new TypeToken<Map<String, Object>>() {
        }.getType());
        // Reads the status by position, from the last :" to the first "}, then drops the two
        // leading characters. For a body ending ,"statusCode":"200"} this gives :"200 and then
        // 200. It depends on the status being the last string value in the body.
        String substring = httpPost.substring(httpPost.lastIndexOf(":\""), httpPost.indexOf("\"}"));
        substring = substring.substring(2);
        // Any value other than 200 sleeps 5 s on the calling thread and recurses. Calls run with
        // count 0 to 5, so there are at most six queries and 25 s of sleeping.
        if (!substring.equals("200")) {
            count++;
            if (count < 6) {
                Thread.sleep(5000);
                return resultJg(getCLient, url, _tk, count);// 查询开票结果

            }
            // An empty string is the timeout result, so callers must tell it apart from a real
            // link.
            return "";// 查询次数用完仍未成功, 按超时处理
        }
        System.out.println(substring);
        // On success the final request reuses the same token and names the wait page.
        return sendSeccess(getCLient, Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/tbkpWait.action", _tk);// 查询开票结果
    }

    /**
     * 由51发票 执行最后一次请求
     *
     * @param _tk tbkpWait.action页面携带的隐藏域_tk
     * @return 发票下载地址
     * @throws Exception
     */
    public static String sendSeccess(HttpClient getCLient, String url, String _tk) throws Exception {
        Map<String, String> result = new HashMap<String, String>();
        result.put("_tk", _tk);
        String url1 = Constant_url.INVOICE_URL + "H5Webkpgl/front/kpsl/tbkpXfzSuccess.action";
        String httpPost = HttpClientUtil.getInstance().sendHttpPost(getCLient, url1, result, url);
        System.out.println(httpPost);
        // Reported after the success POST returns and before its body is parsed.
        mProgressListener.onProgressChanage("发票开具成功，正在下载...");
        // Slices from the last xzdzfp function header to the first } after its first header. The
        // two match only when the header appears once; otherwise the end may come before the
        // start.
        int lastIndexOf = httpPost.lastIndexOf("function xzdzfp(){");
        int lastIndexOf2 = httpPost.toString().indexOf("function xzdzfp(){");
        String substring = httpPost.substring(lastIndexOf,
                httpPost.toString().indexOf("}", lastIndexOf2));
        // Takes the last window.location.href assignment up to its semicolon and strips the
        // prefix, quotes and semicolons. For example, window.location.href = "X"; becomes X. The
        // prefix is removed only when written with exactly one space before =.
        lastIndexOf = substring.lastIndexOf("window.location.href");
        lastIndexOf2 = substring.indexOf(";", lastIndexOf);
        substring = substring.substring(lastIndexOf, lastIndexOf2);
        substring = substring.trim();
        substring = substring.replace("window.location.href =", "");
        substring = substring.replace("\"", "");
        substring = substring.replace(";", "");
        substring = substring.trim();
        System.out.println(substring);
        return substring;

    }

    /**
     * getJg's retry counter, shared by all callers and threads. It is reset when a query finishes
     * through the end of getJg, but an exception leaves it as it is.
     */
    public static int bw_i = 0;

    /**
     * Returns a map whose type is Integer 0 with the PDF link in msg on success, Integer 2 when
     * still pending after the retries, and otherwise the returncode String with returnmsg. Callers
     * comparing type must handle both Integer and String.
     */
    public static Map<String, Object> getJg(String aid, String sid) throws Exception {
        Map<String, Object> map = new HashMap<>();
        // appid and sid are joined into the XML exactly as given, with no escaping.
        String bw = "<?xml version=\"1.0\" encoding=\"utf-8\"?><business comment=\"查询结果\" id=\"CXJG\" version=\"1.0\"><head><appid>"
                + aid + "</appid><sid>" + sid + "</sid></head></business>";
        if (bw == null || "".equals(bw)) {
            map.put("type", 1);
            map.put("msg", "查询结果报文格式异常！");
            return map;
        }
        bw = "bw=" + bw;
        String resurl = HttpClientUtil.getInstance().sendHttpPost("http://fp.invoice-service.example:6677/fpfw2/api/kpbusiness", bw);
        // Reads returncode by string offsets. A reply without that tag makes substring throw.
        String substring = resurl.substring(resurl.indexOf("<returncode>"),
                resurl.indexOf("</returncode>"));
        String replace = substring.replace("<returncode>", "");
        // 0 为开票成功
        if (replace.equals("0")) {
            // Takes the last pdfurl element and unwraps its CDATA markers.
            substring = resurl.substring(resurl.lastIndexOf("<pdfurl>"), resurl.indexOf("</pdfurl>"));
            substring = substring.replace("<pdfurl>", "");
            substring = substring.replace("<![CDATA[", "");
            substring = substring.replace("]]>", "");
            map.put("type", 0);
            map.put("msg", substring);

        } else if (replace.equals("2")) {
            // Code 2 means pending. It recurses up to three times, 5 s apart, for at most four
            // queries, and then reports type 2.
            if (bw_i < 3) {
                bw_i++;
                Thread.sleep(5000);
                return getJg(aid, sid);
            } else {
                map.put("type", 2);
                map.put("msg", "开票处理中,请到发票列表中查询订单状态！");
            }

        } else {
            substring = resurl.substring(resurl.lastIndexOf("<returnmsg>"), resurl.indexOf("</returnmsg>"));
            substring = substring.replace("<returnmsg>", "");
            // Here type holds the raw returncode string, unlike the Integer values used above.
            map.put("type", replace);
            map.put("msg", substring);

        }
        bw_i = 0;
        Log.i("DN:", map.size() + "");
        return map;
    }

}
