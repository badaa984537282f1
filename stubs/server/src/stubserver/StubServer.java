// A stand-in for the app's backend, written for tests and local runs (see shared/API.md).
// It answers every form POST by its "action" field from an in-memory store seeded from
// seed.json, and serves the seed's pictures from web/public/ under /web/public/.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

    /** A refused request: the message goes out as error_desc and desc. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private static final String[] ORDER_INTS = {"gongs_type", "price_id", "num_business", "pay_type", "c_zizhi",
            "is_free", "c_type", "assignment"};
    private static final String[] ORDER_TEXTS = {"income", "change_type", "services_time", "reg_time", "company",
            "u_name", "u_mobile", "u_address"};
    private static final String[][] ORDER_TEXT_DEFAULTS = {{"income", ""}, {"company", ""}, {"u_name", ""},
            {"u_mobile", ""}, {"u_address", ""}, {"reg_time", ""}, {"reg_money", ""}, {"u_price", ""}, {"desc", ""},
            {"comment", ""}, {"yanzi_price", "0"}, {"change_type", "0"}, {"services_time", "0"}};

    private final HttpServer http;
    private final File dir;
    private JSONArray users, regions, vedioTypes, courses, vedioOrders, goods, orders, recharges, collections;
    private JSONObject articles, prices;
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> mails = new HashMap<String, String>();
    private int seq = 1000;

    private StubServer(File dir, int port) throws IOException {
        this.dir = dir;
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a server on 127.0.0.1:port with a fresh copy of the seed. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(new File(System.getProperty("stub.dir", "stubs/server")), port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18080"));
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port);
    }

    /** The last verification code "sent" by SMS to that mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The last activation mail "sent" to that address, or null. */
    public synchronized String lastMail(String email) {
        return mails.get(email);
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        regions = seed.getJSONArray("regions");
        vedioTypes = seed.getJSONArray("vedio_types");
        courses = seed.getJSONArray("courses");
        vedioOrders = seed.getJSONArray("vedio_orders");
        goods = seed.getJSONArray("goods");
        orders = seed.getJSONArray("orders");
        recharges = seed.getJSONArray("recharges");
        collections = seed.getJSONArray("collections");
        articles = seed.getJSONObject("articles");
        prices = seed.getJSONObject("prices");
        for (int i = 0; i < orders.size(); i++) {
            normOrder(orders.getJSONObject(i));
        }
        for (int i = 0; i < recharges.size(); i++) {
            relTime(recharges.getJSONObject(i), "recharge_time");
        }
        for (int i = 0; i < vedioOrders.size(); i++) {
            relTime(vedioOrders.getJSONObject(i), "create_time");
        }
    }

    /** A negative seed time is an offset from now. */
    private static void relTime(JSONObject o, String key) {
        long t = o.getLongValue(key);
        if (t < 0) {
            o.put(key, now() + t);
        }
    }

    /** Every field the order screens parse, set: indexes default to 0, texts as in ORDER_TEXT_DEFAULTS. */
    private void normOrder(JSONObject o) {
        if (!o.containsKey("id")) o.put("id", orders.size() + 1);
        for (String k : ORDER_INTS) o.put(k, o.getIntValue(k));
        for (String k : new String[]{"status", "type_id", "schedule", "is_desc", "is_refund", "is_unusual", "o_id"}) {
            o.put(k, o.getIntValue(k));
        }
        for (String[] kv : ORDER_TEXT_DEFAULTS) {
            if (o.getString(kv[0]) == null || o.getString(kv[0]).isEmpty()) o.put(kv[0], kv[1]);
        }
        o.put("amount", o.getDoubleValue("amount"));
        if (o.getString("reference_price") == null) o.put("reference_price", plain(o.getBigDecimal("amount")));
        for (String k : new String[]{"create_time", "pay_time", "yanshou_time", "yuyue_time"}) relTime(o, k);
        o.put("create_time", String.valueOf(o.getLongValue("create_time")));
        o.put("pay_time", o.getLongValue("pay_time"));
        o.put("yanshou_time", (int) o.getLongValue("yanshou_time"));
        o.put("yuyue_time", (int) o.getLongValue("yuyue_time"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String body;
            synchronized (this) {
                body = answer(p);
            }
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File root = new File(dir, "web/public").getCanonicalFile();
        File f = new File(root, path.startsWith("/web/public/") ? path.substring(12) : "-").getCanonicalFile();
        if (!path.startsWith("/web/public/") || !f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The envelope every caller reads: error/success/data, or error/success/error_desc/desc. */
    private String answer(Map<String, String> p) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        String why;
        try {
            Object data = dispatch(p.get("action") == null ? "" : p.get("action"), p);
            env.put("error", 0);
            env.put("success", 1);
            env.put("data", data == null ? new JSONObject() : data);
            return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Fail f) {
            why = f.getMessage();
        } catch (IllegalArgumentException e) {
            why = "参数格式错误";
        }
        env.put("error", 1);
        env.put("success", 0);
        env.put("error_desc", why);
        env.put("desc", why);
        return JSON.toJSONString(env);
    }

    private Object dispatch(String action, Map<String, String> p) {
        switch (action) {
            case "User.login": return login(p);
            case "User.register": return register(p);
            case "User.verifyCode": return verifyCode(p);
            case "Custom.forgot_pwd": return forgotPwd(p);
            case "User.change_pwd": return changePwd(p);
            case "User.bound_email": return boundEmail(p);
            case "User.getInfo": return info(me(p));
            case "User.User_pay_money": return payMoney(p);
            case "User.recharge_record": return rechargeRecord(p);
            case "User.apply_acct": return applyAcct(p);
            case "User.company_auth": return companyAuth(p);
            case "User.getxieyi": return article("xieyi");
            case "User.getxieyi1": return article("xieyi1");
            case "Custom.Custom_article": return article("about");
            case "User.search": return search(p);
            case "Index.index": return accountants(p);
            case "Index.select_city": return selectCity(p);
            case "Custom.u_info": return providerInfo(p);
            case "Custom.gettime": return bookedDays(p);
            case "Collection.add": return collect(p);
            case "Collection.lists": return collections(p);
            case "Custom.Del_collection": return uncollect(p);
            case "Order.reference": return one("price", plain(quote(p)));
            case "Order.create_order": return createOrder(p);
            case "Custom.order_info": return myOrders(p);
            case "Order.order_status": return dealOrders(p);
            case "Custom.provider_info": return orderView(order(req(p, "sn")));
            case "Custom.accept": return accept(p);
            case "Custom.score": return score(p);
            case "Order.pay": return pay(p);
            case "Order.jifen_goods": return goods;
            case "Order.jifen_order": return pointOrder(p);
            case "Vedio.getVedioType": return vedioTypes;
            case "Vedio.getVedioByType": return coursesOfType(p);
            case "Vedio.Is_free": return one("status", canWatch(course(req(p, "vedio_id")), p.get("uid")));
            case "Order.vedio_order": return courseOrder(p);
            default: throw new Fail(action.isEmpty() ? "缺少action参数" : "未知的接口：" + action);
        }
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("缺少参数：" + key);
        return v.trim();
    }

    private static JSONObject one(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            JSONObject o = rows.getJSONObject(i);
            if (value != null && value.equals(o.getString(key))) return o;
        }
        return null;
    }

    private String newSn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    private JSONObject user(String id) {
        JSONObject u = find(users, "id", id);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private JSONObject userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) throw new Fail("登录已失效，请重新登录");
        return user(String.valueOf(id));
    }

    /** The asking user: by token when one is sent, else by uid or user_id. */
    private JSONObject me(Map<String, String> p) {
        String token = p.get("token");
        if (token != null && !token.isEmpty()) return userByToken(token);
        String id = p.get("uid") != null && !p.get("uid").isEmpty() ? p.get("uid") : p.get("user_id");
        if (id == null || id.isEmpty()) throw new Fail("请先登录");
        return user(id);
    }

    private JSONObject accountant(String id) {
        JSONObject u = find(users, "id", id);
        if (u == null || u.getIntValue("type") != 2) throw new Fail("会计师不存在");
        return u;
    }

    private JSONObject order(String sn) {
        JSONObject o = find(orders, "sn", sn);
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private JSONObject course(String id) {
        JSONObject c = find(courses, "id", id);
        if (c == null) throw new Fail("课程不存在");
        return c;
    }

    private JSONObject article(String key) {
        return one("content", articles.getString(key));
    }

    // ---- users ----

    private JSONObject login(Map<String, String> p) {
        JSONObject u = find(users, "mobile", req(p, "mobile"));
        if (u == null) throw new Fail("该手机号尚未注册");
        if (!u.getString("password").equals(p.get("password"))) throw new Fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("id"));
        JSONObject d = info(u);
        d.put("user_id", u.getString("id"));
        d.put("token", token);
        d.put("mobile", u.getString("mobile"));
        d.put("email", u.getString("email") == null ? "" : u.getString("email"));
        d.put("type", u.getIntValue("type"));
        return d;
    }

    private static JSONObject info(JSONObject u) {
        JSONObject d = new JSONObject(new LinkedHashMap<String, Object>());
        d.put("money", u.getString("money"));
        d.put("integral", u.getIntValue("integral"));
        d.put("nickname", u.getString("nickname"));
        d.put("avatar", u.getString("avatar"));
        return d;
    }

    private JSONObject register(Map<String, String> p) {
        String mobile = req(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式错误");
        if (!req(p, "code").equals(codes.get(mobile))) throw new Fail("验证码不正确");
        if (find(users, "mobile", mobile) != null) throw new Fail("该手机号已注册");
        int id = 0;
        for (int i = 0; i < users.size(); i++) {
            id = Math.max(id, users.getJSONObject(i).getIntValue("id"));
        }
        JSONObject u = new JSONObject();
        u.put("id", id + 1);
        u.put("mobile", mobile);
        u.put("password", req(p, "password"));
        u.put("salesman", p.get("salesman") == null ? "" : p.get("salesman"));
        u.put("type", 0);
        u.put("nickname", "用户" + mobile.substring(7));
        u.put("avatar", "/web/public/avatar_default.png");
        u.put("email", "");
        u.put("integral", 0);
        u.put("money", "0.00");
        users.add(u);
        return one("user_id", String.valueOf(id + 1));
    }

    private JSONObject verifyCode(Map<String, String> p) {
        String mobile = req(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式错误");
        String code = req(p, "code");
        codes.put(mobile, code);
        System.out.println("[StubServer] SMS to " + mobile + ": 您的验证码是 " + code + "，30分钟内有效。");
        return one("code", 0);
    }

    private Object forgotPwd(Map<String, String> p) {
        JSONObject u = find(users, "mobile", req(p, "mobile"));
        if (!req(p, "code").equals(codes.get(req(p, "mobile")))) throw new Fail("验证码不正确");
        if (u == null) throw new Fail("该手机号尚未注册");
        u.put("password", req(p, "password"));
        return null;
    }

    private Object changePwd(Map<String, String> p) {
        JSONObject u = me(p);
        if (!u.getString("password").equals(p.get("oldpwd"))) throw new Fail("原密码错误");
        u.put("password", req(p, "password"));
        return null;
    }

    private JSONObject boundEmail(Map<String, String> p) {
        JSONObject u = me(p);
        String email = req(p, "email");
        if (!email.contains("@")) throw new Fail("邮箱格式错误");
        u.put("email", email);
        String mail = "To: " + email + "\nSubject: 邮箱绑定激活\n\n" + u.getString("nickname")
                + "，您好！请点击以下链接激活邮箱：http://127.0.0.1/activate?uid=" + u.getString("id")
                + "&key=" + UUID.randomUUID().toString().replace("-", "");
        mails.put(email, mail);
        System.out.println("[StubServer] mail:\n" + mail);
        return one("email", email);
    }

    private JSONObject payMoney(Map<String, String> p) {
        JSONObject u = me(p);
        BigDecimal m = new BigDecimal(req(p, "money"));
        if (m.signum() <= 0) throw new Fail("充值金额必须大于0");
        JSONObject r = new JSONObject();
        r.put("sn", newSn("CZ"));
        r.put("uid", u.getIntValue("id"));
        r.put("money", money(m));
        r.put("paid", 0);
        r.put("recharge_time", now());
        recharges.add(r);
        JSONObject d = one("sn", r.getString("sn"));
        d.put("money", r.getString("money"));
        return d;
    }

    private JSONArray rechargeRecord(Map<String, String> p) {
        String uid = me(p).getString("id");
        JSONArray out = new JSONArray();
        for (int i = recharges.size() - 1; i >= 0; i--) {
            JSONObject r = recharges.getJSONObject(i);
            if (uid.equals(r.getString("uid")) && r.getIntValue("paid") == 1) {
                JSONObject row = one("recharge_time", r.getLongValue("recharge_time"));
                row.put("money", r.getString("money"));
                out.add(row);
            }
        }
        return out;
    }

    private Object applyAcct(Map<String, String> p) {
        JSONObject u = me(p);
        if (u.getIntValue("type") == 2) throw new Fail("您已经是会计师");
        if (u.getIntValue("type") == 1) throw new Fail("您已提交过申请，请等待审核");
        String workType = req(p, "work_type");
        for (String t : workType.split(",")) {
            int n = Integer.parseInt(t.trim());
            if (n < 0 || n > 7) throw new Fail("服务类型错误");
        }
        u.put("apply_name", req(p, "name"));
        u.put("work_time", Integer.parseInt(req(p, "work_time")));
        u.put("work_type", workType);
        u.put("content", req(p, "content"));
        u.put("type", 1);
        return one("type", 1);
    }

    private JSONObject companyAuth(Map<String, String> p) {
        JSONObject u = me(p);
        String company = req(p, "company");
        String licence = req(p, "licence");
        JSONArray imgs = new JSONArray();
        for (int i = 0; p.containsKey("img" + i); i++) {
            String text = p.get("img" + i);
            byte[] bytes = Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            boolean jpg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            if (!png && !jpg) throw new Fail("图片格式错误");
            String name = "auth_" + u.getString("id") + "_" + i + (png ? ".png" : ".jpg");
            try {
                Files.write(new File(new File(dir, "web/public"), name).toPath(), bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            imgs.add("/web/public/" + name);
        }
        if (imgs.isEmpty()) throw new Fail("请上传营业执照照片");
        u.put("company", company);
        u.put("licence", licence);
        u.put("licence_imgs", imgs);
        return one("imgs", imgs);
    }

    // ---- accountants, regions, collections ----

    private static JSONObject acctItem(JSONObject u) {
        JSONObject a = new JSONObject(new LinkedHashMap<String, Object>());
        a.put("id", u.getIntValue("id"));
        a.put("nickname", u.getString("nickname"));
        a.put("avatar", u.getString("avatar"));
        a.put("rank", u.getIntValue("rank"));
        a.put("score", u.getFloatValue("score"));
        a.put("work_time", u.getIntValue("work_time"));
        a.put("work_type", u.getString("work_type"));
        return a;
    }

    private JSONArray accountants(Map<String, String> p) {
        String rank = p.get("rank");
        JSONArray out = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getIntValue("type") == 2 && (rank == null || rank.isEmpty() || rank.equals(u.getString("rank")))) {
                out.add(acctItem(u));
            }
        }
        return out;
    }

    private JSONArray search(Map<String, String> p) {
        String name = req(p, "name");
        JSONArray out = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getIntValue("type") == 2 && u.getString("nickname").contains(name)) {
                out.add(acctItem(u));
            }
        }
        if (out.isEmpty()) throw new Fail("没有找到与“" + name + "”相关的会计师");
        return out;
    }

    private JSONArray selectCity(Map<String, String> p) {
        String id = req(p, "region_id");
        if (find(regions, "region_id", id) == null) throw new Fail("地区不存在");
        JSONArray out = new JSONArray();
        for (int i = 0; i < regions.size(); i++) {
            JSONObject r = regions.getJSONObject(i);
            if (id.equals(r.getString("parent_id"))) {
                JSONObject row = one("region_id", r.getString("region_id"));
                row.put("region_name", r.getString("region_name"));
                out.add(row);
            }
        }
        return out;
    }

    private JSONObject collection(String uid, String cid) {
        for (int i = 0; i < collections.size(); i++) {
            JSONObject c = collections.getJSONObject(i);
            if (c.getString("uid").equals(uid) && c.getString("cid").equals(cid)) return c;
        }
        return null;
    }

    private JSONObject providerInfo(Map<String, String> p) {
        JSONObject u = accountant(req(p, "id"));
        JSONObject d = acctItem(u);
        d.put("content", u.getString("content") == null ? "" : u.getString("content"));
        String token = p.get("token");
        Integer viewer = token == null ? null : tokens.get(token);
        d.put("message", viewer != null && collection(String.valueOf(viewer), u.getString("id")) != null ? 1 : 0);
        return d;
    }

    private Object collect(Map<String, String> p) {
        JSONObject me = userByToken(p.get("token"));
        JSONObject a = accountant(req(p, "id"));
        if (collection(me.getString("id"), a.getString("id")) != null) throw new Fail("已经收藏过该会计师");
        JSONObject c = new JSONObject();
        c.put("uid", me.getIntValue("id"));
        c.put("cid", a.getIntValue("id"));
        c.put("comment", p.get("comment") == null ? "" : p.get("comment"));
        collections.add(c);
        return null;
    }

    /** Rows of the token user's collections; cid and uid both name the collected accountant. */
    private JSONArray collections(Map<String, String> p) {
        String uid = userByToken(p.get("token")).getString("id");
        JSONArray out = new JSONArray();
        for (int i = 0; i < collections.size(); i++) {
            JSONObject c = collections.getJSONObject(i);
            if (c.getString("uid").equals(uid)) {
                JSONObject a = user(c.getString("cid"));
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
                row.put("cid", a.getIntValue("id"));
                row.put("uid", a.getIntValue("id"));
                row.put("nickname", a.getString("nickname"));
                row.put("avatar", a.getString("avatar"));
                row.put("rank", a.getIntValue("rank"));
                out.add(row);
            }
        }
        return out;
    }

    private Object uncollect(Map<String, String> p) {
        String uid = me(p).getString("id");
        if ("2".equals(p.get("del_type"))) {
            for (int i = collections.size() - 1; i >= 0; i--) {
                if (collections.getJSONObject(i).getString("uid").equals(uid)) {
                    collections.remove(i);
                }
            }
            return null;
        }
        JSONObject c = collection(uid, req(p, "collection_id"));
        if (c == null) throw new Fail("未收藏该会计师");
        collections.remove(c);
        return null;
    }

    /** Days the accountant is booked: each order's yuyue_time (else create_time), one per day. */
    private JSONArray bookedDays(Map<String, String> p) {
        String sid = accountant(req(p, "uid")).getString("id");
        int month = p.get("montha") == null || p.get("montha").isEmpty() ? 0 : Integer.parseInt(p.get("montha"));
        Set<String> days = new LinkedHashSet<String>();
        JSONArray out = new JSONArray();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (!sid.equals(o.getString("sid"))) continue;
            long t = o.getLongValue("yuyue_time") > 0 ? o.getLongValue("yuyue_time") : o.getLongValue("create_time");
            cal.setTimeInMillis(t * 1000);
            if ((month == 0 || cal.get(Calendar.MONTH) + 1 == month)
                    && days.add(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()))) {
                out.add(String.valueOf(t));
            }
        }
        return out;
    }

    // ---- service orders ----

    /** Order.reference: see seed.json "_notes" and "prices". */
    private BigDecimal quote(Map<String, String> p) {
        BigDecimal price = prices.getJSONObject("base").getBigDecimal(req(p, "work_type"));
        if (price == null) throw new Fail("不支持的服务类型");
        JSONObject per = prices.getJSONObject("per");
        for (String k : per.keySet()) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                int n = Integer.parseInt(v.trim());
                if (n < 0) throw new Fail("参数格式错误");
                price = price.add(per.getBigDecimal(k).multiply(BigDecimal.valueOf(n)));
            }
        }
        JSONObject each = prices.getJSONObject("each");
        for (String k : each.keySet()) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) {
                price = price.add(each.getBigDecimal(k).multiply(BigDecimal.valueOf(v.split(",").length)));
            }
        }
        return price;
    }

    private JSONObject createOrder(Map<String, String> p) {
        JSONObject u = userByToken(p.get("token"));
        JSONObject a = accountant(req(p, "sid"));
        int type = Integer.parseInt(req(p, "work_type"));
        if (type < 0 || type > 7) throw new Fail("不支持的服务类型");
        BigDecimal price = new BigDecimal(req(p, "price"));
        if (price.signum() <= 0) throw new Fail("请先查询价格");
        JSONObject o = new JSONObject();
        for (String k : ORDER_INTS) {
            if (p.get(k) != null && !p.get(k).isEmpty()) {
                o.put(k, Integer.parseInt(p.get(k)));
            }
        }
        for (String k : ORDER_TEXTS) {
            o.put(k, p.get(k));
        }
        for (String k : new String[]{"u_name", "u_mobile", "company", "u_address"}) {
            o.put(k, req(p, k));
        }
        o.put("yanzi_price", p.get("yanzi"));
        int months = o.getString("services_time") == null || o.getString("services_time").isEmpty()
                ? 0 : Integer.parseInt(o.getString("services_time"));
        o.put("sn", newSn("SN"));
        o.put("uid", u.getIntValue("id"));
        o.put("sid", a.getIntValue("id"));
        o.put("status", 0);
        o.put("type_id", type);
        o.put("reference_price", plain(price));
        o.put("amount", price.multiply(BigDecimal.valueOf(Math.max(months, 1))).doubleValue());
        o.put("create_time", now());
        o.put("yuyue_time", now());
        normOrder(o);
        orders.add(o);
        JSONObject d = one("sn", o.getString("sn"));
        d.put("amount", o.getDoubleValue("amount"));
        return d;
    }

    /** An order as the screens read it, with the names and avatar of both sides. */
    private JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(o));
        JSONObject a = find(users, "id", o.getString("sid"));
        JSONObject c = find(users, "id", o.getString("uid"));
        v.put("s_name", a == null ? "" : a.getString("nickname"));
        v.put("sid_nick", a == null ? "" : a.getString("nickname"));
        v.put("avatar", a == null ? "" : a.getString("avatar"));
        v.put("uid_nick", c == null ? "" : c.getString("nickname"));
        return v;
    }

    private JSONArray ordersWhere(String uid, String sid, int status) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject o = orders.getJSONObject(i);
            boolean mine = (uid != null && uid.equals(o.getString("uid")))
                    || (sid != null && sid.equals(o.getString("sid")));
            if (mine && o.getIntValue("status") == status) {
                rows.add(orderView(o));
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time"));
            }
        });
        return new JSONArray(new ArrayList<Object>(rows));
    }

    private JSONArray myOrders(Map<String, String> p) {
        return ordersWhere(userByToken(p.get("token")).getString("id"), null, Integer.parseInt(req(p, "status")));
    }

    /** Deal records: orders in that status served by sid, or placed by sid when it is a customer. */
    private JSONArray dealOrders(Map<String, String> p) {
        String id = user(req(p, "sid")).getString("id");
        return ordersWhere(id, id, Integer.parseInt(req(p, "status")));
    }

    private JSONObject accept(Map<String, String> p) {
        JSONObject o = order(req(p, "sn"));
        if (o.getIntValue("status") != 2) throw new Fail("订单当前状态不能验收");
        o.put("status", 3);
        o.put("yanshou_time", (int) now());
        return one("status", 3);
    }

    private Object score(Map<String, String> p) {
        JSONObject o = order(req(p, "sn"));
        String desc = req(p, "desc");
        if (o.getIntValue("is_desc") == 1) throw new Fail("该订单已评价");
        o.put("is_desc", 1);
        o.put("score", p.get("score") == null ? 0f : Float.parseFloat(p.get("score")));
        o.put("desc", desc);
        o.put("comment", desc);
        return null;
    }

    /** Marks paid whatever the sn names: a service order, a recharge or a course order. */
    private JSONObject pay(Map<String, String> p) {
        String sn = req(p, "sn");
        JSONObject o = find(orders, "sn", sn);
        if (o != null) {
            if (o.getIntValue("status") != 1) throw new Fail("订单不是待付款状态");
            o.put("status", 2);
            o.put("pay_time", now());
            o.put("schedule", Math.max(o.getIntValue("schedule"), 1));
            return one("status", 2);
        }
        JSONObject r = find(recharges, "sn", sn);
        if (r != null) {
            if (r.getIntValue("paid") == 1) throw new Fail("该充值订单已支付");
            JSONObject u = user(r.getString("uid"));
            r.put("paid", 1);
            r.put("recharge_time", now());
            u.put("money", money(new BigDecimal(u.getString("money")).add(new BigDecimal(r.getString("money")))));
            return one("money", u.getString("money"));
        }
        JSONObject v = find(vedioOrders, "order_sn", sn);
        if (v != null) {
            if (v.getIntValue("pay_status") == 1) throw new Fail("该课程订单已支付");
            v.put("pay_status", 1);
            return one("vedio_id", v.getString("vedio_id"));
        }
        throw new Fail("订单不存在");
    }

    // ---- points and courses ----

    private JSONObject pointOrder(Map<String, String> p) {
        JSONObject u = me(p);
        JSONObject g = find(goods, "id", req(p, "jifen_id"));
        if (g == null) throw new Fail("商品不存在");
        int num = Integer.parseInt(req(p, "num"));
        if (num < 1) throw new Fail("兑换数量错误");
        int cost = g.getIntValue("jifenshu") * num;
        if (cost > u.getIntValue("integral")) throw new Fail("积分不足以兑换该数量商品");
        u.put("integral", u.getIntValue("integral") - cost);
        return one("integral", u.getIntValue("integral"));
    }

    private boolean bought(String uid, String vedioId) {
        for (int i = 0; i < vedioOrders.size(); i++) {
            JSONObject v = vedioOrders.getJSONObject(i);
            if (v.getString("user_id").equals(uid) && v.getString("vedio_id").equals(vedioId)
                    && v.getIntValue("pay_status") == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean canWatch(JSONObject c, String uid) {
        return "0".equals(c.getString("is_free")) || bought(uid, c.getString("id"));
    }

    private JSONArray coursesOfType(Map<String, String> p) {
        String type = req(p, "id");
        if (find(vedioTypes, "id", type) == null) throw new Fail("课程分类不存在");
        JSONArray out = new JSONArray();
        for (int i = 0; i < courses.size(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if (type.equals(c.getString("type_id"))) {
                JSONObject row = new JSONObject(new LinkedHashMap<String, Object>(c));
                if (!"0".equals(c.getString("is_free")) && bought(p.get("uid"), c.getString("id"))) {
                    row.put("is_free", "2");
                }
                out.add(row);
            }
        }
        return out;
    }

    private JSONObject courseOrder(Map<String, String> p) {
        JSONObject u = me(p);
        JSONObject c = course(req(p, "vedio_id"));
        if ("0".equals(c.getString("is_free"))) throw new Fail("免费课程无需购买");
        if (bought(u.getString("id"), c.getString("id"))) throw new Fail("您已购买该课程");
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("order_sn", newSn("KC"));
        o.put("price", c.getDoubleValue("price"));
        o.put("vedio_id", c.getString("id"));
        o.put("user_id", u.getString("id"));
        o.put("pay_status", 0);
        o.put("create_time", now());
        vedioOrders.add(o);
        return o;
    }
}
