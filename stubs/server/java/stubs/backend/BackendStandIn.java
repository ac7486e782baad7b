package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the fume platform's backend server (the real one cannot be had here): a JDK HttpServer on
 * 127.0.0.1 answering every /api endpoint of com.brilevel.fumes.http with {"code","msg","data"} (200 =
 * success) computed from in-memory data seeded from seed.json, plus /list.json (server list), /version.json,
 * /privacy.html and uploaded files under /files/. /api/login sets the session cookie the other /api calls need.
 * Started in-process by the tests and the start example.
 */
public class BackendStandIn {
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /** 油烟浓度限值（mg/m³），超过即超标；最近一小时有读数的设备为在线 */
    private static final double LIMIT = 2.0;
    private static final Gson GSON = new Gson();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer server;
    private final File dir;
    private String version = "1.0.0";
    private int nextId = 1000;

    /** 失败的应答：code 与 msg */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendStandIn() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("seed.json")) {
            JsonObject seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement o : e.getValue().getAsJsonArray()) list.add(resolveTimes(o.getAsJsonObject()));
                db.put(e.getKey(), list);
            }
        }
        for (JsonObject s : t("signs")) s.addProperty("createTimeStr", day(lng(s, "createTime")));
        dir = Files.createTempDirectory("backend-files").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 以新的种子数据在空闲端口启动 */
    public static BackendStandIn start() {
        try {
            return new BackendStandIn();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public String serverListUrl() { return url() + "/list.json"; }

    public void setVersion(String versionName) { version = versionName; }

    public void stop() {
        server.stop(0);
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    /** 种子时间：数字为启动前的小时数，文字 "N HH:mm" 为 N 天前的该时刻 */
    private static JsonObject resolveTimes(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            if (!k.endsWith("Time")) continue;
            JsonPrimitive v = o.getAsJsonPrimitive(k);
            String[] s = v.getAsString().split(" ");
            o.addProperty(k, v.isNumber() ? now() - (long) (v.getAsDouble() * HOUR)
                    : time(day(now() - Integer.parseInt(s[0]) * DAY) + " " + s[1]));
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File f = new File(dir, path.substring(7));
            send(ex, f.isFile() ? 200 : 404, "image/*", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
            return;
        }
        if (path.equals("/privacy.html")) {
            send(ex, 200, "text/html;charset=utf-8", ("<html><body><h3>隐私政策</h3><p>本应用仅在使用时收集位置、"
                    + "相机与存储信息，用于巡查定位、签到与上传图片。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject r = obj("code", 200, "msg", "成功");
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, List<String>> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p, files);
            if (path.equals("/list.json")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : t("servers")) list.add(s.has("url") ? s : put(s.deepCopy(), "url", url()));
                r.add("data", GSON.toJsonTree(list));
            } else if (path.equals("/version.json")) {
                r.add("data", obj("versionName", version, "url", url() + "/files/yyzx-" + version + ".apk",
                        "content", "新版本 " + version));
            } else if (path.startsWith("/api/")) {
                r.add("data", GSON.toJsonTree(api(ex, path.substring(5), p, files)));
            } else {
                throw new Fail(404, "无此接口：" + path);
            }
        } catch (Fail f) {
            put(r, "code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            put(r, "code", 500, "msg", "服务器错误：" + e);
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private Object api(HttpExchange ex, String name, Map<String, String> p, Map<String, List<String>> files) {
        String sid = cookie(ex);
        if (name.equals("login")) {
            JsonObject u = find("users", "loginName", p.get("loginName"));
            if (u == null || !str(u, "password").equals(p.get("password"))) throw fail("用户名或密码错误");
            sid = UUID.randomUUID().toString();
            sessions.put(sid, u);
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
            JsonObject o = u.deepCopy();
            o.remove("password");
            return o;
        }
        JsonObject me = sid == null ? null : sessions.get(sid);
        if (me == null) throw new Fail(401, "未登录或登录已失效，请重新登录");
        double lat = dbl(p.get("lat")), lon = dbl(p.get("lon"));
        int state = num(p.get("state"), -1);
        JsonObject shop = find("shops", "id", p.get("shopId"));
        List<JsonObject> out = new ArrayList<>();
        switch (name) {
            case "logout":
                sessions.remove(sid);
                return "已退出登录";
            case "updatePassword":
                if (!str(me, "password").equals(p.get("oldPassword"))) throw fail("原密码错误");
                String pwd = p.get("newPassword1");
                if (empty(pwd) || !pwd.equals(p.get("newPassword2"))) throw fail("两次输入的新密码不一致");
                me.addProperty("password", pwd);
                return "修改成功";
            case "addUser":
                if (empty(p.get("loginName")) || empty(p.get("password"))) throw fail("登录名和密码不能为空");
                if (find("users", "loginName", p.get("loginName")) != null) throw fail("登录名已存在");
                t("users").add(put(pick(p, "name", "loginName", "password", "img", "cardNumber", "phone"),
                        "id", id(), "role", 4, "state", state));
                return "添加成功";
            case "addSheBei":
                return addShop(p);
            case "getCuisine":
                return t("cuisines");
            case "addEquipment":
                need(shop, "商户");
                if (empty(p.get("mn")) || find("devices", "mn", p.get("mn")) != null) throw fail("MN号为空或已存在");
                t("devices").add(put(pick(p, "mn", "shopId"), "id", id(), "createTime", now()));
                return "添加成功";
            case "deleteEquipment":
                JsonObject del = need(device(p.get("shopId"), p.get("mn")), "设备");
                t("devices").remove(del);
                t("readings").removeIf(r -> str(r, "mn").equals(str(del, "mn")));
                return "删除成功";
            case "updateEquipment":
                JsonObject dev = need(device(p.get("shopId"), p.get("oldmn")), "设备");
                String mn = p.get("newmn");
                if (empty(mn) || find("devices", "mn", mn) != null) throw fail("新MN号为空或已存在");
                for (JsonObject r : t("readings")) if (str(r, "mn").equals(str(dev, "mn"))) r.addProperty("mn", mn);
                dev.addProperty("mn", mn);
                return "修改成功";
            case "statistics":
                List<JsonObject> ts = tasksOf(me);
                long done = ts.stream().filter(BackendStandIn::finished).count();
                return obj("allNum", t("shops").size(), "newIn", stat("0").size(), "zrCb", stat("3").size(),
                        "weekCb", stat("4").size(), "monthCb", stat("5").size(),
                        "allTask", ts.size(), "nowTask", ts.size() - done, "okTask", done);
            case "chart":
                List<JsonObject> ds = t("devices");
                return chart(ds.size(), ds.stream().filter(this::online).count(),
                        ds.stream().filter(this::excess).count());
            case "shopchart":
                List<JsonObject> ss = t("shops");
                return chart(ss.size(), ss.stream().filter(s -> devices(s).stream().anyMatch(this::online)).count(),
                        ss.stream().filter(s -> devices(s).stream().anyMatch(this::excess)).count());
            case "mapdata":
                return map(t("shops"), s -> {
                    List<JsonObject> sd = devices(s);
                    return put(copy(s, "id", "shopName", "name", "address", "lat", "lon"),
                            "cuisineName", nameOf("cuisines", str(s, "cuisineId")),
                            "typeStr", nameOf("types", str(s, "type")), "num", num(str(s, "num"), 0),
                            "sbnum", sd.size(), "exceedNum", sd.stream().filter(this::excess).count(),
                            // 在线设备最新浓度的最大值，无在线设备为 -1
                            "maxOverproof", sd.stream().filter(this::online)
                                    .mapToDouble(x -> dbl(latest(x), "fume")).max().orElse(-1),
                            "createTime", sd.stream().map(this::latest).filter(x -> x != null)
                                    .mapToLong(x -> lng(x, "createTime")).max().orElse(lng(s, "createTime")));
                });
            case "getList":
                for (JsonObject s : t("shops")) {
                    JsonObject o = put(shopOut(s), "distance", distance(s, lat, lon));
                    if (state != 1 && state != 2 || lng(o, "state") == state) out.add(o);
                }
                return page(sorted(out, "distance", false), p);
            case "getMNList":
                for (JsonObject x : t("devices")) {
                    JsonObject s = find("shops", "id", str(x, "shopId")), r = latest(x);
                    if (state != 0 && state != 1 || online(x) == (state == 1)) {
                        out.add(put(copy(x, "id", "mn", "shopId"), "shopName", str(s, "shopName"),
                                "address", str(s, "address"), "state", online(x) ? 1 : 0,
                                "distance", distance(s, lat, lon), "updateTime", r == null ? 0 : lng(r, "createTime")));
                    }
                }
                return page(sorted(out, "distance", false), p);
            case "getListNew":
                return page(sorted(map(t("shops"), s -> valOut(s, exceedCount(s, now() - 30 * DAY, now()))),
                        "createTime", true), p);
            case "getListStat":
                return page(stat(p.get("type")), p);
            case "getDetail":
                return shopOut(need(shop, "商户"));
            case "sendSms":
                if (empty(p.get("phoneNum"))) throw fail("手机号不能为空");
                t("sms").add(put(pick(p, "phoneNum"), "createTime", now()));
                return "发送成功";
            case "getXc":
                return map(where("users", u -> lng(u, "role") == 4),
                        u -> copy(u, "id", "name", "phone", "lat", "lon", "address", "updateTime"));
            case "updateXcLocation":
                put(me, "lat", lat, "lon", lon, "address", p.get("address"), "updateTime", now());
                return "上报成功";
            case "distribute":
                need(shop, "商户");
                JsonObject xc = need(find("users", "id", p.get("userId")), "巡查人员");
                t("tasks").add(put(pick(p, "shopId", "userId"), "taskId", id(), "pUserId", str(me, "id"),
                        "describe", p.get("remark"), "finish", false, "createTime", now()));
                return "已下达给" + str(xc, "name");
            case "getNowShopMn":
                return page(map(devices(need(shop, "商户")), x -> put(latest(x) == null ? copy(x, "mn")
                        : readingOut(latest(x)), "id", str(x, "id"), "online", online(x) ? 1 : 0)), p);
            case "getEquipmentInfo":
                return map(devices(need(shop, "商户")),
                        x -> put(copy(x, "id", "mn", "shopId", "createTime"), "state", online(x) ? 1 : 0));
            case "getShopMn":
                for (JsonObject r : t("readings")) {
                    JsonObject x = find("devices", "mn", str(r, "mn")), o = readingOut(r);
                    if (x != null && str(x, "shopId").equals(p.get("shopId")) && in(r, "createTime", p)
                            && (empty(p.get("mn")) || p.get("mn").equals(str(r, "mn")))
                            && (state <= 0 || lng(o, "state") == state)) out.add(o);
                }
                return page(sorted(out, "createTime", true), p);
            case "getTaskByShopId":
                return page(tasks(x -> str(x, "shopId").equals(p.get("shopId")) && in(x, "createTime", p)), p);
            case "getAllClearLog":
                return page(sorted(map(where("clears", x -> str(x, "shopId").equals(p.get("shopId"))
                        && in(x, "clearTime", p)), x -> put(x.deepCopy(), "shopName", str(shop, "shopName"))),
                        "clearTime", true), p);
            case "addClear":
                need(shop, "商户");
                Long clearTime = time(p.get("clearTime"));
                if (clearTime == null) throw fail("请选择清运时间");
                t("clears").add(put(pick(p, "shopId", "mn", "clearUnit", "clearPhone", "result", "img1", "img2"),
                        "id", id(), "clearTime", clearTime));
                return "添加成功";
            case "getTask":
                List<JsonObject> mine = tasksOf(me);
                return page(tasks(x -> mine.contains(x)
                        && (state != 1 && state != 2 || finished(x) == (state == 1))), p);
            case "getAllUseShop":
                return map(t("shops"), s -> copy(s, "id", "shopName", "address"));
            case "updateTask":
                JsonObject tk = need(find("tasks", "taskId", p.get("taskId")), "任务");
                if (finished(tk)) throw fail("任务已完成");
                if (empty(p.get("result"))) throw fail("请填写处理结果");
                put(tk, "finish", true, "result", p.get("result"), "endTime", now(), "img", p.get("img1"),
                        "img2", p.get("img2"), "img3", p.get("img3"), "img4", p.get("img4"), "img5", p.get("img5"));
                return "提交成功";
            case "getNowSign":
                String date = empty(p.get("date")) ? day(now()) : p.get("date");
                for (JsonObject s : signs(me)) if (str(s, "createTimeStr").equals(date)) return s;
                return obj("createTimeStr", date, "signed", false);
            case "getSign":
                String from = p.get("startDate"), to = p.get("endDate");
                return sorted(where("signs", s -> signs(me).contains(s)
                        && (empty(from) || str(s, "createTimeStr").compareTo(from) >= 0)
                        && (empty(to) || str(s, "createTimeStr").compareTo(to) <= 0)), "createTime", false);
            case "sign":
                for (JsonObject s : signs(me)) if (str(s, "createTimeStr").equals(day(now()))) throw fail("今日已签到");
                JsonObject sign = put(pick(p, "lat", "lon", "address"), "id", id(), "userId", str(me, "id"),
                        "createTime", now(), "createTimeStr", day(now()), "signed", true);
                t("signs").add(sign);
                return sign;
            case "uploadImg":
            case "uploadImgs":
                List<String> urls = files.get(name.equals("uploadImg") ? "file" : "mfile");
                if (urls == null) throw fail("未收到图片");
                return name.equals("uploadImg") ? urls.get(0) : urls;
            default:
                throw new Fail(404, "无此接口：" + name);
        }
    }

    /** 新增或（id 已存在时）修改商户；mns 为逗号分隔的 MN 号 */
    private String addShop(Map<String, String> p) {
        if (empty(p.get("shopName"))) throw fail("商户名称不能为空");
        JsonObject s = find("shops", "id", p.get("id"));
        if (s == null) t("shops").add(s = obj("id", id(), "createTime", now()));
        for (Map.Entry<String, JsonElement> e : pick(p, "agencyId", "shopName", "address", "num", "name", "img", "img1",
                "img2", "img3", "img4", "img5", "cardNumber", "phone", "cuisineId", "cjrs", "remark").entrySet()) {
            s.add(e.getKey(), e.getValue());
        }
        put(s, "type", num(p.get("type"), 1), "lat", dbl(p.get("lat")), "lon", dbl(p.get("lon")));
        for (String mn : empty(p.get("mns")) ? new String[0] : p.get("mns").split(",")) {
            if (empty(mn.trim()) || find("devices", "mn", mn.trim()) != null) continue;
            t("devices").add(obj("id", id(), "mn", mn.trim(), "shopId", str(s, "id"), "createTime", now()));
        }
        return str(s, "id");
    }

    private JsonObject shopOut(JsonObject s) {
        int imgs = 0;
        for (int i = 1; i <= 5; i++) if (!empty(str(s, "img" + i))) imgs++;
        return put(s.deepCopy(), "agencyName", nameOf("agencies", str(s, "agencyId")),
                "cuisineName", nameOf("cuisines", str(s, "cuisineId")), "typeStr", nameOf("types", str(s, "type")),
                "mns", devices(s).stream().map(d -> str(d, "mn")).collect(Collectors.joining(",")),
                "imgSize", imgs, "state", devices(s).stream().anyMatch(this::excess) ? 2 : 1);
    }

    private static JsonObject valOut(JsonObject s, long exceedNum) {
        return put(copy(s, "id", "shopName", "name", "phone", "address", "createTime"), "exceedNum", exceedNum);
    }

    private static JsonObject readingOut(JsonObject r) {
        return put(copy(r, "mn", "fume", "createTime"), "state", dbl(r, "fume") > LIMIT ? 2 : 1);
    }

    /** 任务（附商户名、执行人、下达人、状态文字），新的在前 */
    private List<JsonObject> tasks(Predicate<JsonObject> filter) {
        return sorted(map(where("tasks", filter), x -> put(x.deepCopy(),
                "shopName", str(find("shops", "id", str(x, "shopId")), "shopName"),
                "executor", nameOf("users", str(x, "userId")), "pUserName", nameOf("users", str(x, "pUserId")),
                "finishStr", finished(x) ? "已完成" : "进行中")), "createTime", true);
    }

    /** 管理员看全部任务，其他人看自己的 */
    private List<JsonObject> tasksOf(JsonObject me) {
        return where("tasks", x -> lng(me, "role") == 1 || str(x, "userId").equals(str(me, "id")));
    }

    private static boolean finished(JsonObject task) { return task.get("finish").getAsBoolean(); }

    /** type 0 近30天新增的商户；3 昨日、4 近7天、5 近30天有超标的商户 */
    private List<JsonObject> stat(String type) {
        if (!Arrays.asList("0", "3", "4", "5").contains(type)) throw fail("未知的类型：" + type);
        long today = time(day(now()) + " 00:00");
        long from = "3".equals(type) ? today - DAY : now() - ("4".equals(type) ? 7 : 30) * DAY;
        long to = "3".equals(type) ? today : now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : t("shops")) {
            long n = exceedCount(s, from, to);
            if ("0".equals(type) ? lng(s, "createTime") >= from : n > 0) out.add(valOut(s, n));
        }
        return sorted(out, "0".equals(type) ? "createTime" : "exceedNum", true);
    }

    private long exceedCount(JsonObject s, long from, long to) {
        return t("readings").stream().filter(r -> dbl(r, "fume") > LIMIT && lng(r, "createTime") >= from
                && lng(r, "createTime") < to && devices(s).contains(find("devices", "mn", str(r, "mn")))).count();
    }

    /** b 总数，b2 在线，b1 离线，b5 超标，b4 正常 */
    private static JsonObject chart(long n, long online, long excess) {
        return obj("b", n, "b2", online, "b1", n - online, "b5", excess, "b4", n - excess);
    }

    private List<JsonObject> devices(JsonObject shop) {
        return where("devices", d -> str(d, "shopId").equals(str(shop, "id")));
    }

    private JsonObject device(String shopId, String mn) {
        JsonObject d = find("devices", "mn", mn);
        return d != null && str(d, "shopId").equals(shopId) ? d : null;
    }

    private JsonObject latest(JsonObject device) {
        return t("readings").stream().filter(r -> str(r, "mn").equals(str(device, "mn")))
                .max(Comparator.comparingLong(r -> lng(r, "createTime"))).orElse(null);
    }

    private boolean online(JsonObject device) {
        JsonObject r = latest(device);
        return r != null && lng(r, "createTime") > now() - HOUR;
    }

    private boolean excess(JsonObject device) {
        JsonObject r = latest(device);
        return r != null && dbl(r, "fume") > LIMIT;
    }

    private List<JsonObject> signs(JsonObject me) {
        return where("signs", s -> str(s, "userId").equals(str(me, "id")));
    }

    /** 到 lat/lon 的距离（米） */
    private static double distance(JsonObject shop, double lat, double lon) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(dbl(shop, "lat"));
        double dLon = Math.toRadians(dbl(shop, "lon") - lon);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /** page 从 0 开始，rows 默认 10 */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int rows = num(p.get("rows"), 10), from = Math.max(0, num(p.get("page"), 0) * rows);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())));
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String key, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> dbl(o, key));
        list.sort(desc ? c.reversed() : c);
        return list;
    }

    /** 在 beginTime..endTime（yyyy-MM-dd HH:mm，可为空）之内，含结束的那一分钟 */
    private static boolean in(JsonObject o, String key, Map<String, String> p) {
        Long begin = time(p.get("beginTime")), end = time(p.get("endTime"));
        return (begin == null || lng(o, key) >= begin) && (end == null || lng(o, key) < end + 60000);
    }

    private static Long time(String s) {
        try {
            return empty(s) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            throw fail("时间格式应为 yyyy-MM-dd HH:mm：" + s);
        }
    }

    private static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(t); }

    private List<JsonObject> t(String table) { return db.computeIfAbsent(table, k -> new ArrayList<>()); }

    private List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        return t(table).stream().filter(filter).collect(Collectors.toList());
    }

    private static List<JsonObject> map(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        return where(table, o -> value != null && value.equals(str(o, key))).stream().findFirst().orElse(null);
    }

    private String nameOf(String table, String id) { return str(find(table, "id", id), "name"); }

    private static JsonObject need(JsonObject o, String what) {
        if (o == null) throw fail(what + "不存在");
        return o;
    }

    /** 依次放入键值对 */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    private static JsonObject pick(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (p.get(k) != null) o.addProperty(k, p.get(k));
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static long lng(JsonObject o, String key) { return (long) dbl(o, key); }

    private static double dbl(JsonObject o, String key) { return dbl(str(o, key)); }

    private static double dbl(String s) { return empty(s) ? 0 : Double.parseDouble(s); }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static Fail fail(String msg) { return new Fail(500, msg); }

    private String id() { return String.valueOf(nextId++); }

    private static long now() { return System.currentTimeMillis(); }

    private static String cookie(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : h == null ? new String[0] : h.split(";\\s*")) if (c.startsWith("SID=")) return c.substring(4);
        return null;
    }

    private static void form(String raw, Map<String, String> p) throws IOException {
        for (String kv : empty(raw) ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** 读表单（urlencoded 或 multipart）；multipart 中的文件存入 dir，其地址按字段名记入 files */
    private void readBody(HttpExchange ex, Map<String, String> p, Map<String, List<String>> files) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            form(buf.toString("UTF-8"), p);
            return;
        }
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : buf.toString("ISO-8859-1").split(boundary)) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i);
            byte[] bytes = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (!head.contains("filename=")) {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
                continue;
            }
            String file = id() + "_"
                    + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").replaceAll("[^\\w.]", "_");
            Files.write(new File(dir, file).toPath(), bytes);
            files.computeIfAbsent(name, k -> new ArrayList<>()).add(url() + "/files/" + file);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
