/*
 * Mutable static server settings. Each takes its default from a system property or a local
 * fallback and can be reassigned at run time.
 */
package com.miribex.business.constant;

/**
 * 服务器地址; 默认本机, 可用系统属性或直接赋值改变
 */
public class Constant_url {
    /**
     * 业务服务器 TCP 地址 (NetworkService)
     */
    public static String SOCKET_HOST = System.getProperty("miribex.socket.host", "127.0.0.1");
    /**
     * Integer.getInteger falls back to the default when the property is missing or is not a valid
     * integer.
     */
    public static int SOCKET_PORT = Integer.getInteger("miribex.socket.port", 9301);
    /**
     * HTTPS 接口的主机[:端口], 不含协议
     */
    public static String HOST = System.getProperty("miribex.host", "127.0.0.1:9443");
    /**
     * 开票网页服务地址, PDFUrl 会改写
     */
    public static String INVOICE_URL = System.getProperty("miribex.invoice.url", "http://127.0.0.1:9380/");
    /**
     * 最近一次拼出的开票请求
     */
    public static String url = "";
}
