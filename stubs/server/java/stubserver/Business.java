// Part of the stand-in for the business server and the invoice web platform: the state and what each command does.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miribex.business.socket.FrameCodec;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** The business server's state (tables of JSON rows, seeded from the data file) and its commands. */
public final class Business {
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Last SMS code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Uploaded bytes by row id: invoice PDFs, shop images, media. */
    public final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String FAIL_JSON = "{\"url\":\"front/kpsl/kpsljgFail.action\",\"statusCode\":\"500\"}";
    private final String base;
    private final StubServer server;
    private final Random rnd = new Random();
    private int seq;
    private int lastSid;

    Business(String data, String base, StubServer server) {
        this.base = base;
        this.server = server;
        Pattern rel = Pattern.compile("-(\\d+)d( \\d\\d:\\d\\d:\\d\\d)?");
        for (Map.Entry<String, JsonElement> t : new JsonParser().parse(data).getAsJsonObject().entrySet()) {
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : r.entrySet()) {
                    Matcher m = rel.matcher(f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "");
                    if (m.matches()) f.setValue(GSON.toJsonTree(new SimpleDateFormat("yyyy-MM-dd").format(
                            new Date(System.currentTimeMillis() - Long.parseLong(m.group(1)) * 86400000L)) + (m.group(2) == null ? "" : m.group(2))));
                }
                seq = Math.max(seq, i(r, "id"));
                table(t.getKey()).add(r);
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static final class Reply {
        final byte format;
        final byte[] body;

        Reply(int format, byte[] body) {
            this.format = (byte) format;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    synchronized Reply handle(StubServer.Conn c, String text, byte[] data) {
        int q = text.indexOf('?');
        try {
            return command(c, (q < 0 ? text : text.substring(0, q)).trim(), params(q < 0 ? "" : text.substring(q + 1)), data);
        } catch (Fail e) {
            return json(o("state", 5, "msg", e.getMessage()));
        } catch (RuntimeException | IOException e) {
            return json(o("state", 5, "msg", "服务器错误: " + e));
        }
    }

    /** Values are URL-encoded (UTF-8); criteria=<JSON> takes the rest, raw; '&' splits only before a "key=". */
    static Map<String, String> params(String q) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        int c = q.startsWith("criteria=") ? 0 : q.indexOf("&criteria=");
        if (c >= 0) {
            p.put("criteria", q.substring(q.indexOf('=', c) + 1));
            q = q.substring(0, c);
        }
        for (String kv : q.split("&(?=\\s*[A-Za-z_][A-Za-z_0-9 ]*=)")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(kv.substring(0, e).trim(), URLDecoder.decode(kv.substring(e + 1), "UTF-8").trim());
        }
        return p;
    }

    private Reply command(StubServer.Conn c, String cmd, Map<String, String> p, byte[] data) {
        String phone = g(p, "mobilenum");
        switch (cmd) {
            case "login": {
                boolean again = p.containsKey("token");
                JsonObject u = again ? tokens.get(g(p, "token")) : find("users", "mobilenum", phone);
                if (again && u == null) throw new Fail("登录已失效，请重新登录");
                if (u == null || !again && !s(u, "password").equals(g(p, "password"))) throw new Fail("手机号或密码错误");
                String token = again ? g(p, "token") : Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
                tokens.put(token, u);
                c.user = u;
                JsonObject shop = byId("shops", i(u, "sid"));
                lastSid = i(u, "sid");
                return ok(o("token", token, "taxcode", s(shop, "taxcode"), "userName", s(u, "userName"), "invoicemsgid", s(shop, "invoicemsgid"),
                        "mobilenum", s(u, "mobilenum"), "sid", lastSid));
            }
            case "send_identifyingCode": {
                if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                return ok("验证码已发送");
            }
            case "forget_password": {
                checkCode(p);
                JsonObject u = find("users", "mobilenum", phone);
                if (u == null) throw new Fail("该手机号未注册");
                u.addProperty("password", need(p, "newpassword"));
                return ok("密码修改成功");
            }
            case "check_shop_by_phone":
                checkCode(p);
                return ok(o("exist", find("shops", "mobilenum", phone) == null ? 0 : 1));
            case "check_shop_by_mobile": {
                checkCode(p);
                JsonObject shop = find("shops", "mobilenum", phone);
                if (shop == null) throw new Fail("该手机号没有对应的商户");
                return ok(o("taxcode", s(shop, "taxcode"), "name", s(shop, "name")));
            }
            case "query_user_by_mobile": {
                checkCode(p);
                JsonObject u = find("users", "mobilenum", phone);
                return ok(u == null ? null : o("id", i(u, "id"), "userName", s(u, "userName"), "mobilenum", phone));
            }
            case "register_shop_user":
                return register(c, p);
            case "get_license_copy": {
                JsonObject r = ocr(data, "name", "creditCode", "lagelPeople", "local");
                if (!r.has("name") && !r.has("creditCode")) throw new Fail("未能识别营业执照，请重新拍摄");
                JsonArray a = new JsonArray();
                a.add(r);
                return ok(o("data", a));
            }
            case "get_id_card_copy": {
                JsonObject r = ocr(data, "name", "idCode", "timeLimit");
                if (!(r.has("name") && r.has("idCode")) && !s(r, "timeLimit").matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"))
                    throw new Fail("未能识别身份证，请重新拍摄");
                return ok(o("data", r));
            }
            case "get_media_id": {
                if (data == null || data.length == 0) throw new Fail("图片为空");
                JsonObject m = add("media", o("filename", g(p, "filename"), "size", data.length, "time", now()));
                m.addProperty("mediaId", "MEDIA" + i(m, "id"));
                files.put(i(m, "id"), data);
                return ok(s(m, "mediaId"));
            }
            case "wechat_shop_import":
            case "import_shop_info": {
                boolean wx = cmd.startsWith("wechat");
                JsonObject k = new JsonParser().parse(need(p, "criteria")).getAsJsonObject();
                String miss = null;
                for (String f : (wx ? "merchant_name license_number mobile_phone id_card_name id_card_number account_number license_copy id_card_copy id_card_national"
                        : "merchant_name license_number mobile_phone").split(" "))
                    if (s(k, f).isEmpty() || f.matches("license_copy|id_card_copy|id_card_national") && find("media", "mediaId", s(k, f)) == null) miss = f;
                if (miss != null) return ok(wx ? o("message", "PARAM_ERROR", "field", miss) : o("state", 500, "msg", "缺少" + miss));
                String type = s(k, "invoicemaker");
                JsonObject shop = add("shops", o("name", s(k, "merchant_name"), "type", type.matches("BW|NN|HX") ? type : "HX",
                        "mobilenum", s(k, "mobile_phone"), "taxcode", s(k, "license_number"), "address", s(k, "address"), "flag", 1, "firstlogin", "1",
                        "invoicelmt", "10000", "invoicemsgid", s(k, "nsrsqm"), "drawer", s(k, "drawer"), "receiver", s(k, "receiver"),
                        "checker", s(k, "checker"), "bankname", s(k, "bank_name"), "bankcode", s(k, "account_number"), "settlement", k));
                shop.addProperty("scan", "SC" + (10000 + i(shop, "id")));
                c.imported = i(shop, "id");
                return ok(wx ? o("message", "SUCCESS", "sid", c.imported) : o("state", 200, "sid", c.imported));
            }
            case "query_commodity_list": {
                String n = g(p, "name");
                return ok(list(table("catalog").stream().filter(r -> s(r, "name").contains(n) || s(r, "code").startsWith(n))));
            }
            default:
        }
        if (c.user == null) return expired();
        JsonObject u = c.user, shop = byId("shops", i(u, "sid"));
        int sid = i(shop, "id");
        if (p.containsKey("sid") && !g(p, "sid").equals(String.valueOf(sid))) throw new Fail("无权操作该商户");
        switch (cmd) {
            case "get_my_shop":
                return ok(shop);
            case "query_shop_customized":
                return ok(shop.has("customized") ? shop.get("customized") : new JsonArray());
            case "query_by_user":
                return ok(list(table("notices").stream().filter(r -> i(r, "sid") == 0 || i(r, "sid") == sid)));
            case "modify_userName":
                u.addProperty("userName", need(p, "name"));
                return ok("修改成功");
            case "modify_password":
                if (!s(u, "password").equals(g(p, "oldPassword"))) throw new Fail("原密码错误");
                u.addProperty("password", need(p, "newPassword"));
                return ok("密码修改成功");
            case "update_shop_flag":
                shop.addProperty("firstlogin", "0");
                return ok("修改成功");
            case "modify_mobilenum": {
                if (!s(u, "password").equals(g(p, "oldPassword"))) throw new Fail("密码错误");
                checkCode(p);
                JsonObject other = find("users", "mobilenum", phone);
                if (other != null && other != u) throw new Fail("该手机号已被使用");
                u.addProperty("mobilenum", phone);
                return ok("修改成功");
            }
            case "get_scan_by_sid":
                return ok(s(shop, "scan"));
            case "set_shop_info":
                for (String f : new String[]{"drawer", "receiver", "checker", "bankname", "bankcode"}) shop.addProperty(f, g(p, f));
                return ok(o("msg", "设置成功"));
            case "get_my_commodity_list":
                return ok(list(mine("goods", sid)));
            case "insert_commodity": {
                JsonObject r = o("sid", sid, "name", need(p, "name"), "flag", "1", "order", mine("goods", sid).count() == 0 ? "10" : "0");
                for (String f : new String[]{"code", "unit", "taxrate", "specifications", "price", "pricestate", "preferential", "customerstate"})
                    r.addProperty(f, g(p, f));
                add("goods", r);
                return ok("添加成功");
            }
            case "delete_commoidty_by_one": {
                JsonObject r = good(sid, p.containsKey("cid") ? g(p, "cid") : g(p, "id"));
                table("goods").remove(r);
                return ok("删除成功");
            }
            case "update_commodity_order": {
                JsonObject r = good(sid, g(p, "cid"));
                mine("goods", sid).forEach(x -> x.addProperty("order", x == r ? "10" : "0"));
                return ok("设置成功");
            }
            case "set_cash_and_type": {
                JsonObject cash = table("cashes").stream().filter(x -> i(x, "sid") == sid && g(p, "uid").equals(s(x, "userId"))
                        && "waiting".equals(s(x, "state"))).reduce((a, b) -> b).orElseThrow(() -> new Fail("该现金交易不存在或已处理"));
                double price = num(g(p, "price"));
                if (price <= 0) throw new Fail("金额不正确");
                boolean yes = "1".equals(g(p, "type"));
                cash.addProperty("state", yes ? "paid" : "cancelled");
                if (yes) add("purchases", o("sid", sid, "userId", i(cash, "userId"), "userName", s(cash, "userName"), "mobilenum", s(cash, "mobilenum"),
                        "price", price, "payType", "CASH", "state", "PD", "invoiceState", "2", "lookupMethod", g(p, "lookupMethod"),
                        "time", now(), "actualAccDate", now().substring(0, 10)));
                return ok(yes ? "现金收款成功" : "已取消现金交易");
            }
            case "get_pay_channel_list":
                return ok(o("bankcode", shop.has("channels") ? shop.get("channels") : new JsonArray()));
            case "query_shop_purchase":
                return ok(query(mine("purchases", sid), p.get("criteria"), null));
            case "query_shop_purchase_by_invoice":
                return ok(query(mine("purchases", sid), p.get("criteria"), "i.state"));
            case "decide_invoice_commodity_by_shop":
            case "select_commodity_id": {
                JsonObject pur = row(mine("purchases", sid), g(p, "pid"), "订单不存在");
                if (!"7".equals(s(pur, "invoiceState"))) throw new Fail("该订单不在待确认状态");
                if ("0".equals(g(p, "type"))) {
                    pur.addProperty("invoiceState", "2");
                    return ok("已拒绝开票");
                }
                JsonObject good = good(sid, g(p, "commodityId"));
                JsonObject r = add("invoices", o("sid", sid, "own", 0, "redid", 0, "lid", i(pur, "lid"), "pid", i(pur, "id"), "state", "0",
                        "title", s(pur, "title").isEmpty() ? s(pur, "userName") : s(pur, "title"), "customercode", s(pur, "customercode"),
                        "price", d(pur, "price"), "commodityid", s(good, "id"), "commodityCount", need(p, "count"), "invoicename", s(good, "name"),
                        "specifications", g(p, "specifications"), "commodityUnit", p.containsKey("commodityUnit") ? g(p, "commodityUnit") : s(good, "unit"),
                        "mobilenum", s(pur, "mobilenum"), "userName", s(pur, "userName"), "time", now(), "kprq", ""));
                String e = issue(r);
                return ok(e == null ? "发票类型已确认，发票已开具" : "发票开具失败: " + e);
            }
            case "query_invoice_buyer_information":
                return ok(query(mine("buyers", sid), p.get("criteria"), null));
            case "query_shop_self_invoice":
            case "query_shop_invoice": {
                int own = cmd.contains("self") ? 1 : 0;
                return ok(query(mine("invoices", sid).filter(r -> i(r, "own") == own), p.get("criteria"), null));
            }
            case "create_self_invoice":
                return createInvoice(u, shop, p);
            case "refresh_self_invoice_state":
            case "refresh_invoice_state":
                return ok(refresh(inv(sid, p)));
            case "set_shop_invoice_state":
            case "set_invoice_state":
                return setState(inv(sid, p), g(p, "type"), g(p, "msg"));
            case "upload_self_invoice":
            case "upload_invoice": {
                JsonObject r = inv(sid, p), red = redOf(r);
                if (data == null || data.length < 5 || !new String(data, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF")) throw new Fail("上传的不是PDF文件");
                if (red != null && s(r, "state").matches("[94a]")) r = red;
                files.put(i(r, "id"), data);
                r.addProperty("uploaded", now());
                return ok("上传成功");
            }
            case "download_shop_self_invoice_file":
            case "download_invoice_file": {
                JsonObject r = inv(sid, p);
                byte[] b = files.containsKey(i(r, "id")) ? files.get(i(r, "id")) : pdf(i(r, "id"));
                if (b == null) throw new Fail("发票文件不存在");
                return new Reply(3, FrameCodec.namedBytes(i(r, "id") + ".pdf", b));
            }
            case "create_invoice_invalid":
            case "create_shop_invoice_invalid":
                return reverse(shop, inv(sid, p), need(p, "chyy"));
            case "notify_invoice_invalid_to_customer": {
                JsonObject r = inv(sid, p);
                add("notifications", o("iid", i(r, "id"), "type", g(p, "type"), "msg", g(p, "msg"), "time", now()));
                return ok("已通知消费者");
            }
            case "query_shop_processing_invalid":
                return ok(list(mine("invoices", sid).filter(r -> i(r, "own") == 0 && i(r, "redid") == 0
                        && s(r, "invoiceStatus").matches("1|5|21")).sorted(Comparator.comparingInt(r -> -i(r, "id"))).map(Business::request)));
            case "decide_invalid_request": {
                JsonObject r = inv(sid, p);
                if (!"1".equals(s(r, "invoiceStatus"))) throw new Fail("该作废申请已处理");
                boolean yes = "1".equals(g(p, "type"));
                r.addProperty("invoiceStatus", yes ? "5" : "9");
                return ok(yes ? "已同意作废申请" : "已拒绝作废申请");
            }
            case "get_shopGeoInfo_list":
                return ok(list(mine("geo", sid)));
            case "upload_shop_geo_info": {
                Matcher m = Pattern.compile("\\(\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*\\)").matcher(g(p, "gps"));
                if (!m.matches()) throw new Fail("坐标格式不正确");
                table("geo").removeIf(r -> i(r, "sid") == sid);
                add("geo", o("sid", sid, "type", g(p, "type"), "precision", g(p, "precision"),
                        "gps", o("x", Double.parseDouble(m.group(1)), "y", Double.parseDouble(m.group(2))), "time", now()));
                return ok("上传成功");
            }
            case "del_shop_geo_info":
                table("geo").remove(row(mine("geo", sid), g(p, "geoId"), "位置不存在"));
                return ok("删除成功");
            case "upload_shop_image": {
                if (data == null || data.length == 0) throw new Fail("图片为空");
                JsonObject r = add("images", o("sid", sid, "lable", need(p, "name"), "time", now()));
                files.put(i(r, "id"), data);
                return ok("上传成功");
            }
            case "query_shop_small_image":
                return smallImages(mine("images", sid).collect(Collectors.toList()));
            case "get_shop_image_by_id": {
                JsonObject r = row(mine("images", sid), g(p, "id"), "图片不存在");
                return new Reply(3, FrameCodec.namedBytes(s(r, "lable"), files.get(i(r, "id"))));
            }
            case "del_shop_image": {
                JsonObject r = row(mine("images", sid), g(p, "imageId"), "图片不存在");
                table("images").remove(r);
                files.remove(i(r, "id"));
                return ok("删除成功");
            }
            default:
                return json(o("state", 0, "data", o("msg", "未知命令: " + cmd)));
        }
    }

    private Reply register(StubServer.Conn c, Map<String, String> p) {
        checkCode(p);
        String phone = g(p, "mobilenum");
        JsonObject shop = find("shops", "mobilenum", phone);
        if (shop == null && c.imported != null) shop = byId("shops", c.imported);
        if (shop == null) throw new Fail("商户不存在");
        JsonObject u = find("users", "mobilenum", phone);
        if ("create".equals(g(p, "type"))) {
            if (u != null) throw new Fail("该手机号已注册");
            boolean pw = p.containsKey("password");
            u = add("users", o("mobilenum", phone, "password", pw ? need(p, "password") : g(p, "inputIdentCode"),
                    "userName", p.containsKey("name") ? g(p, "name") : phone));
            shop.addProperty("firstlogin", pw ? "0" : "1");
        } else if (u == null) {
            throw new Fail("用户不存在");
        }
        u.addProperty("sid", i(shop, "id"));
        for (String f : new String[]{"drawer", "receiver", "checker"}) if (p.containsKey(f)) shop.addProperty(f, g(p, f));
        if (p.containsKey("bankName")) shop.addProperty("bankname", g(p, "bankName"));
        if (p.containsKey("bankCode")) shop.addProperty("bankcode", g(p, "bankCode"));
        return ok("激活商户成功");
    }

    private Reply createInvoice(JsonObject u, JsonObject shop, Map<String, String> p) {
        int sid = i(shop, "id");
        if (i(shop, "flag") == 2) throw new Fail("店铺已停止运营，不能开具发票！");
        double price = num(g(p, "price"));
        String lmt = s(shop, "invoicelmt");
        if (price <= 0) throw new Fail("开票金额不正确");
        if (!lmt.isEmpty() && price >= num(lmt)) throw new Fail("您的商户开票金额大于等于" + lmt + "元不能开票!");
        JsonObject good = g(p, "commodityId").isEmpty() ? null : good(sid, g(p, "commodityId"));
        JsonObject r;
        if (!g(p, "siid").matches("0?")) {
            r = inv(sid, g(p, "siid"));
            if (!"2".equals(s(r, "state"))) throw new Fail("只有开票失败的发票可以重新开具");
        } else {
            r = add("invoices", o("sid", sid, "own", 1, "redid", 0, "userName", s(u, "userName")));
        }
        String[][] map = {{"title", "title"}, {"mobilenum", "mobilenum"}, {"customerCode", "customercode"}, {"address", "address"},
                {"bankInfo", "bankInfo"}, {"remark", "remark"}, {"specifications", "specifications"}, {"unit", "commodityUnit"}, {"state", "buyerType"}};
        for (String[] m : map) r.addProperty(m[1], g(p, m[0]));
        r.addProperty("price", price);
        r.addProperty("commodityid", g(p, "commodityId"));
        r.addProperty("commodityCount", g(p, "count").isEmpty() ? "1" : g(p, "count"));
        r.addProperty("invoicename", g(p, "invoicename").isEmpty() && good != null ? s(good, "name") : g(p, "invoicename"));
        r.addProperty("time", now());
        r.addProperty("kprq", "");
        r.addProperty("state", "0");
        r.remove("reason");
        r.remove("polls");
        r.remove("sent");
        if (!s(r, "title").isEmpty()) {
            JsonObject b = mine("buyers", sid).filter(x -> s(x, "title").equals(s(r, "title"))).findFirst().orElseGet(() -> add("buyers", o("sid", sid)));
            for (String[] m : new String[][]{{"title", "title"}, {"customercode", "customercode"}, {"address", "address"}, {"bankInfo", "bankinfo"}})
                b.addProperty(m[1], s(r, m[0]));
        }
        return ok(start(shop, r));
    }

    /** Hands an invoice (or a red one) to the shop's invoicing channel: NN at once, BW by polling, HX through the web platform. */
    private JsonObject start(JsonObject shop, JsonObject r) {
        String type = type(shop), e = null, msg;
        if ("NN".equals(type)) msg = (e = issue(r)) == null ? pdfUrl(r) : e;
        else if ("BW".equals(type)) msg = "开票请求已提交";
        else msg = pageUrl(r);
        return o("type", e == null ? "0" : "1", "msg", msg, "shopType", type, "shopInvoiceId", i(r, "id"));
    }

    private Reply reverse(JsonObject shop, JsonObject r, String chyy) {
        JsonObject orig = r, red = redOf(r);
        if (i(r, "redid") != 0) {
            if (!"2".equals(s(r, "state"))) throw new Fail("红冲发票不能再次红冲");
            red = r;
            orig = byId("invoices", i(r, "redid"));
        }
        if ("4".equals(s(orig, "state")))
            return ok(o("type", "2", "msg", "该发票已红冲", "shopType", type(shop), "shopInvoiceId", red == null ? 0 : i(red, "id")));
        if (!s(orig, "state").matches("[19]")) throw new Fail("该发票当前状态不能红冲");
        if (i(orig, "own") == 0 && i(orig, "lid") != 0 && !"21".equals(s(orig, "invoiceStatus"))) throw new Fail("奖金未退还不能进行红冲功能！");
        if (red == null) {
            red = orig.deepCopy();
            for (String f : new String[]{"tk", "polls", "reason", "invoiceStatus", "lid", "pid", "uploaded"}) red.remove(f);
            red.addProperty("price", -d(orig, "price"));
            red.addProperty("redid", i(orig, "id"));
            add("invoices", red);
        }
        red.addProperty("chyy", chyy);
        red.addProperty("time", now());
        red.addProperty("kprq", "");
        red.addProperty("polls", 0);
        red.addProperty("state", "0");
        red.remove("reason");
        state(orig, "9");
        return ok(start(shop, red));
    }

    private JsonObject refresh(JsonObject r) {
        JsonObject red = redOf(r), t = red != null && s(r, "state").matches("[94a]") ? red : r;
        String st = s(t, "state");
        if (st.matches("[03]")) {
            if ("BW".equals(type(byId("shops", i(t, "sid")))) && i(t, "polls") < i(byId("shops", i(t, "sid")), "bwDelay")) {
                t.addProperty("polls", i(t, "polls") + 1);
                return o("type", "2", "msg", "开票中，请稍后再查!");
            }
            String e = issue(t);
            return e == null ? o("type", "0", "msg", pdfUrl(t)) : o("type", "1", "msg", e);
        }
        if (st.matches("[14]")) return o("type", "0", "msg", pdfUrl(t));
        if ("2".equals(st)) return o("type", "1", "msg", reason(t));
        return o("type", "3", "msg", "发票状态异常");
    }

    /** type 0: the reversal (or cancel) succeeded; 1/2: the app failed to finish, the invoice becomes failed or abnormal. */
    private Reply setState(JsonObject r, String type, String msg) {
        boolean isRed = i(r, "redid") != 0;
        JsonObject red = isRed ? r : redOf(r), orig = isRed ? byId("invoices", i(r, "redid")) : r;
        boolean rev = isRed || red != null && s(orig, "state").matches("[9a4]");
        if ("0".equals(type)) {
            if (!rev) {
                state(r, "4");
                return ok("已取消开票");
            }
            String e = issue(red);
            if (e != null) throw new Fail(e);
            return ok("红冲成功");
        }
        if (rev) {
            if (!"1".equals(s(red, "state"))) failed(red, msg.isEmpty() ? "红冲失败" : msg);
            return ok("红冲未完成，原发票保持已开票");
        }
        if (!"2".equals(s(r, "state"))) {
            r.addProperty("reason", msg.isEmpty() ? "开票未完成" : msg);
            state(r, "1".equals(s(r, "state")) || "2".equals(type) ? "3" : "2");
        }
        return ok("发票状态已更新");
    }

    /** Issues a pending invoice at the tax platform; returns null when issued, else the reason it failed. */
    private String issue(JsonObject r) {
        String st = s(r, "state");
        if (st.matches("[14]")) return null;
        if (!st.matches("[03]")) return reason(r);
        String e = check(r);
        if (e != null) {
            failed(r, e);
            return e;
        }
        r.addProperty("kprq", now());
        state(r, "1");
        if (i(r, "redid") != 0) state(byId("invoices", i(r, "redid")), "4");
        return null;
    }

    /** The tax platform's own checks. */
    private String check(JsonObject r) {
        JsonObject shop = byId("shops", i(r, "sid"));
        String cc = s(r, "customercode");
        if (s(r, "title").isEmpty()) return "发票抬头不能为空";
        if ((!cc.isEmpty() || "business".equals(s(r, "buyerType"))) && !cc.matches("[0-9A-Za-z]{15,20}")) return "购方纳税人识别号不正确";
        if (d(shop, "kplimit") > 0 && Math.abs(d(r, "price")) > d(shop, "kplimit")) return "开票金额超过税控设备单张限额" + s(shop, "kplimit") + "元";
        return null;
    }

    /** A void request as the shop's list reads it: state "2" while it can be decided or reversed, "a" while its reversal runs. */
    private static JsonObject request(JsonObject r) {
        JsonObject q = r.deepCopy();
        String st = s(r, "state");
        q.addProperty("state", "1".equals(st) ? "2" : "9".equals(st) ? "a" : st);
        return q;
    }

    private void failed(JsonObject r, String e) {
        r.addProperty("reason", e);
        state(r, "2");
        if (i(r, "redid") != 0) {
            JsonObject orig = byId("invoices", i(r, "redid"));
            if (s(orig, "state").matches("[9a]")) state(orig, "1");
        }
    }

    private void state(JsonObject r, String st) {
        r.addProperty("state", st);
        JsonObject pur = i(r, "pid") == 0 ? null : byId("purchases", i(r, "pid"));
        if (pur != null) pur.addProperty("invoiceState", st);
    }

    private JsonObject redOf(JsonObject r) {
        return table("invoices").stream().filter(x -> i(x, "redid") == i(r, "id")).reduce((a, b) -> b).orElse(null);
    }

    private static String reason(JsonObject r) {
        return s(r, "reason").isEmpty() ? "发票开具失败" : s(r, "reason");
    }

    private String pdfUrl(JsonObject r) {
        return base + "pdf/" + i(r, "id") + ".pdf";
    }

    private String pageUrl(JsonObject r) {
        if (s(r, "tk").isEmpty()) r.addProperty("tk", Long.toHexString(rnd.nextLong() & Long.MAX_VALUE));
        return base + "H5Webkpgl/front/kpsl/fpkj.action?tk=" + s(r, "tk");
    }

    /** The invoice web platform's pages and actions, keyed by the _tk of a pending invoice. */
    synchronized String platform(String action, String tk, Map<String, String> f) {
        JsonObject r = tk == null || tk.isEmpty() ? null : find("invoices", "tk", tk);
        if (r == null) return action.endsWith("Jg.action") || action.equals("qrkp.action") ? FAIL_JSON : failPage("发票链接已失效");
        switch (action) {
            case "fpkj.action": {
                String e = "2".equals(s(r, "state")) ? reason(r) : s(r, "state").matches("[03]") ? check(r) : null;
                if (e == null) return page("containe", tk, r);
                failed(r, e);
                return failPage(e);
            }
            case "qrkp.action": {
                String[][] map = {{"ghfmc", "title"}, {"ghf_nsrsbh", "customercode"}, {"ghf_dzdh", "address"}, {"ghf_yhzh", "bankInfo"}, {"ghf_sj", "mobilenum"}};
                for (String[] m : map) if (!g(f, m[0]).isEmpty()) r.addProperty(m[1], g(f, m[0]));
                r.addProperty("sent", 1);
                String e = s(r, "state").matches("[03]") ? check(r) : null;
                if (e != null) failed(r, e);
                return e != null || "2".equals(s(r, "state")) ? FAIL_JSON : "{\"url\":\"front/kpsl/tbkpWait.action\",\"statusCode\":\"200\"}";
            }
            case "tbkpWait.action":
                return page("dxygb", tk, r);
            case "tbkpWaitJg.action": // only a request sent with qrkp.action is issued
                return r.has("sent") && issue(r) == null ? "{\"url\":\"front/kpsl/tbkpXfzSuccess.action\",\"statusCode\":\"200\"}" : FAIL_JSON;
            case "tbkpXfzSuccess.action":
                return s(r, "state").matches("[14]") ? "<html><head><meta charset=\"utf-8\"></head><body><p>发票开具成功</p><script>function xzdzfp(){ window.location.href = \""
                        + pdfUrl(r) + "\"; }</script></body></html>" : failPage(reason(r));
            case "kpsljgFail.action":
                return failPage(reason(r));
            default:
                return null;
        }
    }

    private static String page(String div, String tk, JsonObject r) {
        return "<html><head><meta charset=\"utf-8\"><title>电子发票开具</title></head><body><div class=\"" + div + "\"><input type=\"hidden\" name=\"_tk\" value=\""
                + tk + "\"/></div><p>" + s(r, "title").replace("<", "&lt;") + " ￥" + d(r, "price") + "</p></body></html>";
    }

    private static String failPage(String e) {
        return "<html><head><meta charset=\"utf-8\"></head><body><p>开票失败，原因：<span style=\"color: red\" id=\"sbyy\">" + e.replace("<", "&lt;")
                + "</span></p></body></html>";
    }

    /** The issued invoice as a PDF made from its own row (ASCII text; the full row in the document info). */
    synchronized byte[] pdf(int id) {
        JsonObject r = byId("invoices", id);
        if (r == null || !s(r, "state").matches("[14]")) return null;
        JsonObject shop = byId("shops", i(r, "sid"));
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(PDRectangle.A5);
            doc.addPage(page);
            doc.getDocumentInformation().setTitle(s(r, "title"));
            doc.getDocumentInformation().setSubject(r.toString());
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 10);
                cs.setLeading(16);
                cs.newLineAtOffset(36, 540);
                String[] lines = {i(r, "redid") != 0 ? "RED-LETTER INVOICE (reverses No. " + i(r, "redid") + ")" : "ELECTRONIC INVOICE",
                        "Invoice No.: " + id, "Issued: " + s(r, "kprq"), "Seller tax code: " + s(shop, "taxcode"),
                        "Buyer tax code: " + s(r, "customercode"), "Buyer phone: " + s(r, "mobilenum"), "Goods id: " + s(r, "commodityid")
                        + "  count: " + s(r, "commodityCount"), "Amount: " + String.format("%.2f", d(r, "price"))};
                for (String l : lines) {
                    cs.showText(l.replaceAll("[^\\x20-\\x7e]", "?"));
                    cs.newLine();
                }
                cs.endText();
            }
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply smallImages(List<JsonObject> rows) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bo);
            byte[] name = "query_shop_small_image".getBytes(StandardCharsets.UTF_8);
            out.writeShort(name.length);
            out.write(name);
            out.writeShort(rows.size());
            for (JsonObject r : rows) {
                byte[] e = FrameCodec.namedBytes("id=" + i(r, "id") + "&lable=" + s(r, "lable"), thumb(files.get(i(r, "id"))));
                out.writeInt(e.length);
                out.write(e);
            }
            return new Reply(4, bo.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] thumb(byte[] b) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
        if (img == null || img.getWidth() <= 160) return b;
        BufferedImage t = new BufferedImage(160, Math.max(1, img.getHeight() * 160 / img.getWidth()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(t, "jpg", out);
        return out.toByteArray();
    }

    /** Reads a picture's fields from the text it carries ("key=value" or "key: value" lines). */
    private static JsonObject ocr(byte[] img, String... keys) {
        String t = img == null ? "" : new String(img, StandardCharsets.UTF_8);
        JsonObject r = new JsonObject();
        for (String k : keys) {
            Matcher m = Pattern.compile("(?<![A-Za-z])" + k + "\\s*[=:]\\s*([^\\r\\n\\u0000&]+)").matcher(t);
            if (m.find()) r.addProperty(k, m.group(1).trim());
        }
        return r;
    }

    /** The consumer side: starts a cash payment, pays online, picks an online purchase's invoice type, asks to void an invoice, returns its bonus. */
    synchronized JsonObject consumer(String action, Map<String, String> p) {
        int sid = p.containsKey("sid") ? Integer.parseInt(g(p, "sid")) : lastSid != 0 ? lastSid : i(table("shops").get(0), "id");
        if (byId("shops", sid) == null) throw new Fail("商户不存在");
        JsonObject row, msg;
        switch (action) {
            case "cash": {
                String price = g(p, "price");
                if (!price.isEmpty()) num(price);
                row = add("cashes", o("sid", sid, "userName", g(p, "userName").isEmpty() ? "顾客" : g(p, "userName"), "mobilenum", g(p, "mobilenum"),
                        "price", price, "money", p.containsKey("money") ? g(p, "money") : price, "lookupMethod", p.containsKey("lookupMethod") ? g(p, "lookupMethod") : "1",
                        "time", now(), "state", "waiting"));
                row.addProperty("userId", p.containsKey("userId") ? Integer.parseInt(g(p, "userId")) : i(row, "id"));
                msg = pick(row, "ShopReceive_StartCashPay", "userId", "userName", "time", "price", "money", "lookupMethod");
                break;
            }
            case "pay": {
                String pt = p.containsKey("payType") ? g(p, "payType") : "CCB";
                if (!pt.matches("CCB|UP")) throw new Fail("payType 只能是 CCB 或 UP");
                row = add("purchases", o("sid", sid, "userName", g(p, "userName").isEmpty() ? "顾客" : g(p, "userName"), "mobilenum", g(p, "mobilenum"),
                        "price", num(need(p, "price")), "payType", pt, "state", "PD", "invoiceState", "2", "time", now(), "actualAccDate", now().substring(0, 10),
                        "title", g(p, "title"), "customercode", g(p, "customerCode"), "lid", p.containsKey("lid") ? Integer.parseInt(g(p, "lid")) : 0));
                row.addProperty("userId", p.containsKey("userId") ? Integer.parseInt(g(p, "userId")) : i(row, "id"));
                msg = o("msgType", "ShopReceive_PayOrder", "orderID", s(row, "id"), "status", 1, "price", d(row, "price"), "payType", pt);
                break;
            }
            case "invoicetype": {
                row = row(mine("purchases", sid), need(p, "pid"), "订单不存在");
                if (!"PD".equals(s(row, "state")) || !s(row, "invoiceState").matches("2|7")) throw new Fail("该订单不能申请开票");
                row.addProperty("commodityid", s(good(sid, need(p, "commodityId")), "id"));
                row.addProperty("commodityCount", p.containsKey("count") ? g(p, "count") : "1");
                for (String f : new String[]{"title", "customercode"}) if (p.containsKey(f)) row.addProperty(f, g(p, f));
                row.addProperty("invoiceState", "7");
                msg = o("msgType", "ShopReceive_ConfirmInvoiceType", "pid", i(row, "id"), "userId", i(row, "userId"), "userName", s(row, "userName"),
                        "money", s(row, "price"), "count", s(row, "commodityCount"), "commodityId", s(row, "commodityid"));
                break;
            }
            case "invalid":
            case "refund": {
                row = row(mine("invoices", sid).filter(r -> i(r, "own") == 0), need(p, "iid"), "发票不存在");
                boolean inv = action.equals("invalid");
                if (inv ? !"1".equals(s(row, "state")) || !s(row, "invoiceStatus").matches("9?") : !"5".equals(s(row, "invoiceStatus")))
                    throw new Fail(inv ? "该发票不能申请作废" : "作废申请尚未同意");
                row.addProperty("invoiceStatus", inv ? "1" : "21");
                if (inv) row.addProperty("chyy", g(p, "reason"));
                msg = o("msgType", inv ? "ShopReceive_InvoiceInvalid" : "ShopReceive_BonusRefund", "iid", i(row, "id"), "title", s(row, "title"), "price", d(row, "price"));
                break;
            }
            default:
                throw new Fail("未知操作: " + action);
        }
        return o("state", 200, "data", row, "push", msg, "pushed", server.push(sid, msg));
    }

    synchronized String staffPage(String emid) {
        JsonObject r = find("staff", "emid", emid);
        String body = r == null ? "<p>未找到工号为 " + emid.replace("<", "&lt;") + " 的工作人员</p>"
                : "<h3>" + s(r, "name") + "</h3><p>工号：" + s(r, "emid") + "</p><p>岗位：" + s(r, "post") + "</p><p>电话：" + s(r, "phone") + "</p><p>区域：" + s(r, "area") + "</p>";
        return "<html><head><meta charset=\"utf-8\"><title>工作人员查询</title></head><body>" + body + "</body></html>";
    }

    /** Applies a Criteria JSON ({criteria:[{field,op,value,secondValue}], orderBy, isDesc, limit}) to rows. */
    static JsonArray query(Stream<JsonObject> rows, String criteria, String invoiceStateAlias) {
        JsonObject c = criteria == null || criteria.isEmpty() ? new JsonObject() : new JsonParser().parse(criteria).getAsJsonObject();
        List<JsonObject> l = rows.filter(r -> {
            for (JsonElement e : c.has("criteria") ? c.getAsJsonArray("criteria") : new JsonArray()) {
                JsonObject k = e.getAsJsonObject();
                String f = s(k, "field"), v = field(r, f.equals(invoiceStateAlias) ? "invoiceState" : f), a = s(k, "value");
                boolean hit;
                switch (s(k, "op")) {
                    case "=": hit = a.isEmpty() || cmp(v, a) == 0; break;
                    case "!=": hit = cmp(v, a) != 0; break;
                    case "<": hit = cmp(v, a) < 0; break;
                    case ">": hit = cmp(v, a) > 0; break;
                    case "like": hit = v.matches("(?s)" + Stream.of(a.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"))); break;
                    case "in": hit = false; for (JsonElement x : k.getAsJsonArray("value")) hit |= cmp(v, x.getAsString()) == 0; break;
                    case "between": hit = cmp(v, a) >= 0 && cmp(v, s(k, "secondValue")) <= 0; break;
                    default: throw new Fail("不支持的条件: " + s(k, "op"));
                }
                if (!hit) return false;
            }
            return true;
        }).collect(Collectors.toList());
        if (!s(c, "orderBy").isEmpty()) {
            Comparator<JsonObject> by = (x, y) -> cmp(field(x, s(c, "orderBy")), field(y, s(c, "orderBy")));
            by = by.thenComparingInt(x -> i(x, "id"));
            l.sort(c.has("isDesc") && c.get("isDesc").getAsBoolean() ? by.reversed() : by);
        }
        return list(l.stream().limit(c.has("limit") ? c.get("limit").getAsInt() : Long.MAX_VALUE));
    }

    /** A row's value for a Criteria field: the table prefix ("i.", "p.") dropped, names matched case-insensitively. */
    private static String field(JsonObject r, String f) {
        String n = f.substring(f.lastIndexOf('.') + 1);
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (e.getKey().equalsIgnoreCase(n)) return s(r, e.getKey());
        return "";
    }

    private static int cmp(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private void checkCode(Map<String, String> p) {
        String code = codes.get(g(p, "mobilenum"));
        if (code == null || !code.equals(g(p, "inputIdentCode"))) throw new Fail("验证码错误");
    }

    private JsonObject inv(int sid, Map<String, String> p) {
        return inv(sid, p.containsKey("siid") ? g(p, "siid") : g(p, "iid"));
    }

    private JsonObject inv(int sid, String id) {
        return row(mine("invoices", sid), id, "发票不存在");
    }

    private JsonObject good(int sid, String id) {
        return row(mine("goods", sid), id, "商品不存在");
    }

    private static JsonObject row(Stream<JsonObject> rows, String id, String missing) {
        return rows.filter(r -> s(r, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(missing));
    }

    private Stream<JsonObject> mine(String table, int sid) {
        return new ArrayList<>(table(table)).stream().filter(r -> i(r, "sid") == sid);
    }

    private JsonObject find(String table, String key, String value) {
        return table(table).stream().filter(r -> s(r, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject byId(String table, int id) {
        return find(table, "id", String.valueOf(id));
    }

    private JsonObject add(String table, JsonObject r) {
        r.addProperty("id", ++seq);
        table(table).add(r);
        return r;
    }

    private String type(JsonObject shop) {
        return s(shop, "type").isEmpty() ? "HX" : s(shop, "type");
    }

    private static JsonArray list(Stream<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static JsonObject pick(JsonObject r, String msgType, String... keys) {
        JsonObject m = o("msgType", msgType);
        for (String k : keys) m.add(k, r.get(k));
        return m;
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    static String s(JsonObject r, String k) {
        JsonElement e = r == null ? null : r.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int i(JsonObject r, String k) {
        return (int) d(r, k);
    }

    static double d(JsonObject r, String k) {
        String v = s(r, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确: " + v);
        }
    }

    private static String g(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String need(Map<String, String> p, String k) {
        if (g(p, k).isEmpty()) throw new Fail("缺少参数 " + k);
        return g(p, k);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Reply ok(Object data) {
        return json(o("state", 200, "data", data));
    }

    private static Reply expired() {
        return json(o("state", 0, "data", o("code", 6, "msg", "登录已失效，请重新登录")));
    }

    private static Reply json(JsonObject r) {
        return new Reply(0, r.toString().getBytes(StandardCharsets.UTF_8));
    }
}
