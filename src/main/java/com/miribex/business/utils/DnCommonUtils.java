/*
 * Static helpers shared by the screens: URL encoding of user input, byte conversion of files and
 * bitmaps, the app version, an alphanumeric check, remembered invoice titles and tax numbers kept
 * as JSON in SharedPreferences, BigDecimal arithmetic for amounts, and the entry to the invoice
 * web flow. The memory get and set methods share one preferences file, and each key holds a whole
 * map that set replaces.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miribex.business.constant.Contans;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class DnCommonUtils {

    private static final String MEMORY_PREFS = "invoice_memory";
    private static final String MEMORY_KEY = "invoiceMemory";

    /**
     * 请求参数中用户输入的值按 UTF-8 做 URL 编码
     */
    public static String urlEncode(String value) {
        try {
            // Java always supports UTF-8, so the wrapped exception is not expected; spaces become
            // "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories; an existing path is left as it
            // is.
            dir.mkdirs();
        }
    }

    /**
     * 读取整个文件, 失败时返回 null
     */
    public static byte[] File2byte(String path) {
        // try-with-resources closes the stream both on success and on IOException.
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads 8 KB at a time until read returns -1 at the end of the stream; an empty file gives
        // an empty array.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] Bitmap2byte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes == null) {
            return null;
        }
        // The options are passed only when given, e.g. to decode only the bounds or a downsampled
        // image.
        return opts != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts)
                : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package cannot be found.
            return "";
        }
    }

    /**
     * 只含数字或字母
     */
    public static boolean isNumericOrABC(String str) {
        // The + requires at least one character, so "" is false as well as null, and letters
        // outside ASCII fail.
        return str != null && str.matches("[0-9A-Za-z]+");
    }

    /**
     * 记住的发票抬头/税号(按存入顺序)
     */
    public static Map<String, String> getInvoiceMemoryMap(Context context) {
        return getInvoiceMemoryMap(context, MEMORY_KEY);
    }

    public static Map<String, String> getInvoiceMemoryMap(Context context, String key) {
        // A missing key gives null here, which becomes an empty LinkedHashMap below instead of
        // null.
        String json = context.getSharedPreferences(MEMORY_PREFS, Context.MODE_PRIVATE).getString(key, null);
        Map<String, String> map = json == null ? null
                : new Gson().<LinkedHashMap<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
        return map != null ? map : new LinkedHashMap<>();
    }

    public static void setInvoiceMemoryMap(Context context, Map<String, String> map) {
        setInvoiceMemoryMap(context, map, MEMORY_KEY);
    }

    public static void setInvoiceMemoryMap(Context context, Map<String, String> map, String key) {
        // Replaces the whole stored map for the key; apply writes it asynchronously.
        context.getSharedPreferences(MEMORY_PREFS, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(map)).apply();
    }

    /**
     * 走开票网页流程, 返回 pdf 地址或(含中文的)错误信息; 需先 new PDFUrl().setProgressListener(...)
     */
    public static String getInvoiceUrl(String h5Url, Map<String, String> form) throws Exception {
        return PDFUrl.mockInvoiceHttpRequest(h5Url, form, Contans.PDFLOCATION);
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        // BigDecimal.valueOf uses each double's shortest decimal form, so sub(1.1, 1.0) is 0.1
        // rather than 0.10000000000000009.
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // E.g. mul(1.1, 3) is 3.3 rather than 3.3000000000000003; the result is still returned as
        // a double.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 四舍五入保留两位小数, 如 12.5 -> "12.50"
     */
    public static String subFlotTow(double value) {
        // toPlainString avoids exponent form, e.g. 1.0E7 gives "10000000.00", and 2.345 rounds
        // half up to "2.35".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
