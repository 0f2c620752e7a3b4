// Stands in for the app's backend: the in-memory data store and the API endpoints (E1-E34, U1-U3).
package com.lantetro.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

class BackendStore {
    static final String[] USER_KEYS = {"userName", "nickname", "realName", "email", "mobileTelephone", "type", "address",
            "credentials", "sex", "logoUrl", "exp", "expired", "post"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final List<JsonObject> users, homes, goods, posts, comments, favs, messages, contributions, adverts, categories,
            feedback = new ArrayList<>();
    final JsonObject options, version;
    final Set<String> likes = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, int[]> sizes = new ConcurrentHashMap<>();
    final Random random = new Random();

    BackendStore(JsonObject seed) {
        users = list(seed.getAsJsonArray("users"));
        homes = list(seed.getAsJsonArray("homes"));
        goods = list(seed.getAsJsonArray("goods"));
        posts = list(seed.getAsJsonArray("posts"));
        comments = list(seed.getAsJsonArray("comments"));
        favs = list(seed.getAsJsonArray("favourites"));
        messages = list(seed.getAsJsonArray("messages"));
        contributions = list(seed.getAsJsonArray("contributions"));
        adverts = list(seed.getAsJsonArray("adverts"));
        categories = list(seed.getAsJsonArray("categories"));
        options = seed.getAsJsonObject("options");
        version = seed.getAsJsonObject("version");
        for (JsonObject h : homes) {
            sizes.put(s(h, "pics"), new int[]{400, Math.max(1, n(h, "ah"))});
        }
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    static void add(JsonObject o, String k, int d) {
        o.addProperty(k, String.valueOf(Math.max(0, n(o, k) + d)));
    }

    static String v(Map<String, String> q, String k) {
        String x = q.get(k);
        return x == null || x.equals("null") ? "" : x.trim();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonObject msg(boolean ok, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", ok);
        r.addProperty("msg", msg);
        r.addProperty("data", "");
        return r;
    }

    static JsonObject fail(String msg) {
        return msg(false, msg);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject r = msg(true, "");
        r.add("data", data);
        return r;
    }

    static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject o : l) {
            if (!id.isEmpty() && s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) {
            if (p.test(o)) {
                r.add(o);
            }
        }
        return r;
    }

    /** Newest first: by key descending, later insertions first on equal keys. */
    static List<JsonObject> newest(List<JsonObject> l, String key) {
        List<JsonObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        r.sort(Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
        return r;
    }

    static List<JsonObject> byCount(List<JsonObject> l, String key) {
        List<JsonObject> r = newest(l, "createDate");
        r.sort(Comparator.comparingInt((JsonObject o) -> n(o, key)).reversed());
        return r;
    }

    static int num(String x, int def) {
        try {
            return Integer.parseInt(x.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static JsonArray page(List<JsonObject> l, Map<String, String> q, Function<JsonObject, JsonElement> f) {
        long page = Math.max(1, num(v(q, "page"), 1)), size = num(v(q, "size"), 10);
        if (size <= 0) {
            size = 10;
        }
        JsonArray a = new JsonArray();
        for (long i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
            a.add(f.apply(l.get((int) i)));
        }
        return a;
    }

    JsonObject user(String id) {
        return find(users, id);
    }

    JsonObject byLogin(String name) {
        for (JsonObject u : users) {
            if (!name.isEmpty() && (name.equals(s(u, "userName")) || name.equals(s(u, "mobileTelephone"))
                    || name.equals(s(u, "email")))) {
                return u;
            }
        }
        return null;
    }

    static JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id"));
        o.addProperty("verification", s(u, "id"));
        for (String k : USER_KEYS) {
            o.addProperty(k, s(u, k));
        }
        return o;
    }

    static JsonObject userEnvelope(JsonObject u, String msg) {
        JsonObject r = userJson(u);
        r.addProperty("result", true);
        r.addProperty("msg", msg);
        r.add("data", userJson(u));
        return r;
    }

    static JsonArray pics(JsonObject owner) {
        JsonArray a = new JsonArray();
        JsonArray imgs = owner.getAsJsonArray("images");
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", s(owner, "id") + "_" + (i + 1));
            p.addProperty("fileName", imgs.get(i).getAsString());
            a.add(p);
        }
        return a;
    }

    static JsonObject homeJson(JsonObject h) {
        JsonObject o = h.deepCopy();
        o.remove("images");
        o.remove("elements");
        o.addProperty("elementNum", String.valueOf(h.getAsJsonArray("elements").size()));
        return o;
    }

    static JsonObject goodsJson(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("images");
        o.add("pics", pics(g));
        return o;
    }

    JsonObject commentJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject u = user(s(c, "userId"));
        String name = s(u, "nickname");
        o.addProperty("username", name.isEmpty() ? s(u, "userName") : name);
        return o;
    }

    JsonObject postJson(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("images");
        o.add("pics", pics(p));
        JsonArray cs = new JsonArray();
        for (JsonObject c : where(comments, c -> s(c, "refId").equals(s(p, "id")))) {
            cs.add(commentJson(c));
        }
        o.add("comments", cs);
        return o;
    }

    JsonObject postItem(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("blindingly", postJson(p));
        o.add("userInfo", userJson(user(s(p, "createSysUserId"))));
        return o;
    }

    static JsonObject contributionJson(JsonObject k) {
        JsonObject o = k.deepCopy();
        o.remove("images");
        o.addProperty("text", s(k, "title"));
        o.add("pics", pics(k));
        return o;
    }

    static boolean matches(String text, String words) {
        for (String w : words.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(w)) {
                return false;
            }
        }
        return true;
    }

    String saveFiles(List<BackendServer.Part> parts, String dir, String prefix, JsonArray into) {
        String first = null;
        int i = 0;
        for (BackendServer.Part p : parts) {
            if (p.filename == null) {
                continue;
            }
            String ext = p.filename.contains(".") ? p.filename.substring(p.filename.lastIndexOf('.')) : ".jpg";
            String path = "upload/" + dir + "/" + prefix + "_" + System.currentTimeMillis() + "_" + (++i) + ext;
            files.put(path, p.data);
            if (into != null) {
                into.add(path);
            }
            if (first == null) {
                first = path;
            }
        }
        return first;
    }

    synchronized JsonObject api(String name, Map<String, String> q, List<BackendServer.Part> parts) {
        JsonObject u = user(v(q, "userId"));
        switch (name) {
        case "loginApp": { // E1
            JsonObject w = byLogin(v(q, "superName"));
            if (w == null || !s(w, "password").equals(q.getOrDefault("superPassword", ""))) {
                return fail("用户名或密码错误");
            }
            return userEnvelope(w, "登录成功");
        }
        case "exisuser": // E2: true means the name is free
            return byLogin(v(q, "userName")) == null ? msg(true, "用户不存在") : fail("该用户已注册");
        case "phoneRegister": { // E3
            String acct = v(q, "userName"), pwd = q.getOrDefault("pwd", ""), rtype = v(q, "rtype"), email = v(q, "email");
            boolean own = rtype.isEmpty() || rtype.equals("0"), phone = own && acct.matches("\\d{11}");
            if (own && email.isEmpty() && acct.contains("@")) {
                email = acct;
            }
            if (acct.isEmpty() || pwd.isEmpty()) {
                return fail("用户名和密码不能为空");
            }
            if (!pwd.equals(q.getOrDefault("pwd2", ""))) {
                return fail("两次输入密码不相等");
            }
            if (byLogin(acct) != null || byLogin(email) != null) {
                return fail("用户已存在");
            }
            if (phone && smsCodes.remove(acct) == null) {
                return fail("请先获取短信验证码");
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", UUID.randomUUID().toString());
            for (String k : USER_KEYS) {
                w.addProperty(k, "");
            }
            w.addProperty("userName", acct);
            w.addProperty("password", pwd);
            w.addProperty("nickname", v(q, "nickname").isEmpty() ? acct : v(q, "nickname"));
            w.addProperty("email", email);
            w.addProperty("mobileTelephone", phone ? acct : "");
            w.addProperty("type", v(q, "type").isEmpty() ? "3" : v(q, "type"));
            w.addProperty("logoUrl", own ? "" : v(q, "logourl"));
            w.addProperty("exp", "0");
            w.addProperty("rtype", own ? "0" : rtype);
            users.add(w);
            return userEnvelope(w, "注册成功");
        }
        case "sms": { // E4
            JsonObject r = new JsonObject();
            String phone = v(q, "phonenum"), code = v(q, "context");
            boolean ok = phone.matches("\\d{11}") && !code.isEmpty();
            if (ok) {
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS to " + phone + ": " + code);
            }
            r.addProperty("error", ok ? 0 : 1);
            r.addProperty("msg", ok ? "发送成功" : "手机号码有误，发送失败");
            return r;
        }
        case "efficacyEmail": { // E5
            String phone = v(q, "phonenum"), email = v(q, "email");
            JsonObject w = byLogin(phone.isEmpty() ? email : phone);
            if (w == null) {
                return fail("用户不存在");
            }
            if (!phone.isEmpty() && smsCodes.remove(phone) == null) {
                return fail("请先获取短信验证码");
            }
            String pw = String.format("%06d", random.nextInt(1000000));
            w.addProperty("password", pw);
            System.out.println("[backend] new password for " + s(w, "userName") + ": " + pw);
            return msg(true, "重置成功，新密码：" + pw);
        }
        case "editPasswd": { // E6
            JsonObject w = user(v(q, "userRecordId"));
            String p1 = q.getOrDefault("password1", "");
            if (w == null) {
                return fail("用户不存在");
            }
            if (!s(w, "password").equals(q.getOrDefault("oldpassword", ""))) {
                return fail("原密码错误");
            }
            if (p1.isEmpty() || !p1.equals(q.getOrDefault("password2", ""))) {
                return fail("两次输入新密码不一致");
            }
            w.addProperty("password", p1);
            return msg(true, "修改成功");
        }
        case "editInfoByUserId": { // E7
            JsonObject w = user(v(q, "userid"));
            if (w == null) {
                return fail("用户不存在");
            }
            for (String k : new String[]{"mobileTelephone", "email"}) {
                JsonObject other = byLogin(v(q, k));
                if (other != null && other != w) {
                    return fail(k.equals("email") ? "该邮箱已被使用" : "该手机号已被使用");
                }
            }
            for (String k : new String[]{"nickname", "realName", "email", "mobileTelephone", "post"}) {
                if (q.containsKey(k)) {
                    w.addProperty(k, v(q, k));
                }
            }
            return msg(true, "保存成功");
        }
        case "addOrUpdateAvatar": { // E8
            JsonObject w = user(v(q, "id"));
            if (w == null) {
                return fail("用户不存在");
            }
            String path = saveFiles(parts, "avatar", s(w, "id"), null);
            if (path == null) {
                return fail("请选择头像图片");
            }
            w.addProperty("logoUrl", path);
            JsonObject r = msg(true, "上传成功");
            r.addProperty("data", path);
            return r;
        }
        case "appVersion": { // E9
            if (compareVersions(v(q, "versionNum"), s(version, "version")) >= 0) {
                return fail("当前已是最新版本");
            }
            JsonObject r = msg(true, "发现新版本");
            r.addProperty("url", s(version, "url"));
            r.addProperty("version", s(version, "version"));
            return r;
        }
        case "getOpinionBack": { // E10
            if (v(q, "context").isEmpty()) {
                return fail("反馈内容不能为空");
            }
            JsonObject f = new JsonObject();
            for (String k : new String[]{"title", "context", "userId", "email", "qq"}) {
                f.addProperty(k, v(q, k));
            }
            f.addProperty("createDate", now());
            feedback.add(f);
            return msg(true, "提交成功，谢谢您的反馈");
        }
        case "getNewHomes": // E11
            return ok(page(newest(homes, "createDate"), q, BackendStore::homeJson));
        case "getHotHomes": // E12
            return ok(page(byCount(homes, "hits"), q, BackendStore::homeJson));
        case "getRecommendHomes": // E13
            return ok(page(newest(where(homes, h -> s(h, "recommend").equals("1")), "createDate"), q, BackendStore::homeJson));
        case "getHotSaleHomes": // E14
            return ok(page(byCount(where(homes, h -> s(h, "hotSale").equals("1")), "hits"), q, BackendStore::homeJson));
        case "getHomeById": { // E15
            JsonObject h = find(homes, v(q, "id"));
            if (h == null) {
                return fail("该家装不存在");
            }
            JsonObject o = homeJson(h);
            o.add("pics", pics(h));
            o.add("elements", h.get("elements").deepCopy());
            return ok(o);
        }
        case "getProductsByHomeAndElement": { // E16
            String home = v(q, "homeId"), el = v(q, "elementId");
            return ok(page(where(goods, g -> s(g, "homeId").equals(home) && (el.isEmpty() || s(g, "elementId").equals(el))),
                    q, BackendStore::goodsJson));
        }
        case "fav": { // E17
            String ref = v(q, "refId"), type = v(q, "type").equals("1") ? "1" : "0";
            JsonObject t = find(type.equals("1") ? goods : homes, ref);
            if (u == null) {
                return fail("请先登录");
            }
            if (t == null) {
                return fail("收藏对象不存在");
            }
            if (!where(favs, f -> s(f, "userId").equals(s(u, "id")) && s(f, "refId").equals(ref)).isEmpty()) {
                return fail("您已收藏过了");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", s(u, "id"));
            f.addProperty("refId", ref);
            f.addProperty("type", type);
            f.addProperty("createDate", now());
            favs.add(f);
            add(t, "favourite", 1);
            return msg(true, "收藏成功");
        }
        case "cancelFav": { // E18
            String ref = v(q, "id");
            List<JsonObject> mine = where(favs, f -> s(f, "userId").equals(v(q, "userId")) && s(f, "refId").equals(ref));
            if (mine.isEmpty()) {
                return fail("未收藏");
            }
            favs.removeAll(mine);
            JsonObject t = find(homes, ref) != null ? find(homes, ref) : find(goods, ref);
            if (t != null) {
                add(t, "favourite", -1);
            }
            return msg(true, "取消成功");
        }
        case "plus": { // E19: one like per user and item; anonymous likes are counted
            String ref = v(q, "refId"), type = v(q, "type");
            JsonObject t = find(type.equals("1") ? goods : type.equals("2") ? posts : homes, ref);
            if (t == null) {
                return fail("点赞对象不存在");
            }
            if (u != null && !likes.add(s(u, "id") + "|" + ref)) {
                return msg(true, "您已赞过了.");
            }
            add(t, "hits", 1);
            return msg(true, "点赞成功");
        }
        case "getFavHomesByUser": // E20
        case "getFavProductsByUser": { // E21
            boolean home = name.equals("getFavHomesByUser");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : newest(favs, "createDate")) {
                JsonObject t = find(home ? homes : goods, s(f, "refId"));
                if (t != null && s(f, "userId").equals(v(q, "userId"))) {
                    l.add(t);
                }
            }
            return ok(page(l, q, home ? BackendStore::homeJson : BackendStore::goodsJson));
        }
        case "getStyleByType": { // E22
            JsonElement a = options.get(v(q, "type"));
            return ok(a == null ? new JsonArray() : a.deepCopy());
        }
        case "getCategorysByParentId": { // E23
            String parent = v(q, "parentId").isEmpty() ? "0" : v(q, "parentId");
            JsonArray a = new JsonArray();
            for (JsonObject c : where(categories, c -> s(c, "parentId").equals(parent))) {
                JsonObject o = c.deepCopy();
                o.remove("parentId");
                a.add(o);
            }
            return ok(a);
        }
        case "searchHomes": // E24
            return ok(page(newest(where(homes, h -> matches(s(h, "text"), v(q, "title")) && is(h, "catId", q, "catId")
                    && is(h, "style", q, "style") && is(h, "space", q, "space") && is(h, "house", q, "house")),
                    "createDate"), q, BackendStore::homeJson));
        case "searchProducts": { // E25: sortStyle 0 price, 1 sales, 2 recommended, 3 newest
            List<JsonObject> l = newest(where(goods, g -> matches(s(g, "text"), v(q, "name"))), "createDate");
            String sort = v(q, "sortStyle");
            if (sort.equals("0")) {
                l.sort(Comparator.comparingDouble(g -> price(s(g, "price"))));
            } else if (sort.equals("1")) {
                l = byCount(l, "sales");
            } else if (sort.equals("2")) {
                l.sort(Comparator.comparing((JsonObject g) -> s(g, "recommend")).reversed());
            }
            return ok(page(l, q, BackendStore::goodsJson));
        }
        case "getHotBlindinglys": // E26
            return ok(page(byCount(posts, "hits"), q, this::postItem));
        case "getNewBlindinglys": // E27
            return ok(page(newest(posts, "createDate"), q, this::postItem));
        case "getBlindinglysByUserId": // E28
            return ok(page(newest(where(posts, p -> s(p, "createSysUserId").equals(v(q, "userId"))), "createDate"),
                    q, this::postItem));
        case "addComment": { // E29
            JsonObject p = find(posts, v(q, "refId"));
            if (u == null) {
                return fail("请先登录");
            }
            if (p == null || v(q, "content").isEmpty()) {
                return fail(p == null ? "炫图不存在" : "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", UUID.randomUUID().toString());
            c.addProperty("refId", s(p, "id"));
            c.addProperty("userId", s(u, "id"));
            c.addProperty("replyId", v(q, "replyId").isEmpty() ? s(p, "createSysUserId") : v(q, "replyId"));
            c.addProperty("content", v(q, "content"));
            c.addProperty("createDate", now());
            comments.add(c);
            String who = s(commentJson(c), "username");
            if (!s(c, "replyId").equals(s(u, "id"))) {
                message(s(c, "replyId"), "1", who + "评论了您的炫图：" + s(c, "content"), who);
            }
            return msg(true, "评论成功");
        }
        case "getCommentByUserId": // E30
            return ok(page(newest(where(comments, c -> s(c, "userId").equals(v(q, "userId"))
                    && find(posts, s(c, "refId")) != null), "createDate"), q, c -> {
                        JsonObject o = commentJson(c);
                        o.add("refObject", postJson(find(posts, s(c, "refId"))));
                        return o;
                    }));
        case "getMessageByUserId": { // E31: status=0 lists unread only; a plain listing marks what it returns read
            boolean unread = v(q, "status").equals("0");
            List<JsonObject> l = newest(where(messages, m -> s(m, "userId").equals(v(q, "userId"))
                    && (!unread || s(m, "status").equals("0"))), "sendTime");
            JsonArray a = page(l, q, JsonObject::deepCopy);
            if (!unread) {
                for (JsonElement e : a) {
                    find(messages, s(e.getAsJsonObject(), "id")).addProperty("status", "1");
                }
            }
            return ok(a);
        }
        case "addBlindingly": { // E32
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject p = new JsonObject();
            JsonArray imgs = new JsonArray();
            p.addProperty("id", UUID.randomUUID().toString());
            saveFiles(parts, "blind", s(p, "id"), imgs);
            if (imgs.isEmpty() && v(q, "content").isEmpty()) {
                return fail("内容不能为空");
            }
            p.addProperty("content", v(q, "content"));
            p.addProperty("createDate", now());
            p.addProperty("hits", "0");
            p.addProperty("createSysUserId", s(u, "id"));
            p.add("images", imgs);
            posts.add(p);
            return msg(true, "发布成功");
        }
        case "addContribution": { // E33
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject k = new JsonObject();
            JsonArray imgs = new JsonArray();
            k.addProperty("id", UUID.randomUUID().toString());
            saveFiles(parts, "contrib", s(k, "id"), imgs);
            if (imgs.isEmpty()) {
                return fail("请至少上传一张图片");
            }
            k.addProperty("userId", s(u, "id"));
            k.addProperty("title", v(q, "title"));
            k.addProperty("content", v(q, "content"));
            k.addProperty("auditStatus", "0");
            k.addProperty("createDate", now());
            k.add("images", imgs);
            contributions.add(k);
            return msg(true, "投稿成功");
        }
        case "getContributionByUserId": // E34
            return ok(page(newest(where(contributions, k -> s(k, "userId").equals(v(q, "userId"))), "createDate"),
                    q, BackendStore::contributionJson));
        case "getAdverts": { // U1
            JsonArray a = new JsonArray();
            adverts.forEach(a::add);
            return ok(a.deepCopy());
        }
        case "getProductUrl": { // U3
            JsonObject g = find(goods, v(q, "id"));
            return g == null ? fail("商品不存在") : ok(new JsonPrimitive(s(g, "buyUrl")));
        }
        default:
            return fail("接口不存在");
        }
    }

    static boolean is(JsonObject o, String key, Map<String, String> q, String param) {
        return v(q, param).isEmpty() || s(o, key).equals(v(q, param));
    }

    static double price(String p) {
        try {
            return Double.parseDouble(p);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    void message(String userId, String type, String content, String sender) {
        JsonObject m = new JsonObject();
        m.addProperty("id", UUID.randomUUID().toString());
        m.addProperty("userId", userId);
        m.addProperty("msgType", type);
        m.addProperty("content", content);
        m.addProperty("sender", sender);
        m.addProperty("sendTime", now());
        m.addProperty("status", "0");
        messages.add(m);
    }

    /** Review of a submission (the site's editors): sets auditStatus 1/2 and tells the author. */
    synchronized boolean audit(String contributionId, boolean pass) {
        JsonObject k = find(contributions, contributionId);
        if (k == null) {
            return false;
        }
        k.addProperty("auditStatus", pass ? "1" : "2");
        message(s(k, "userId"), "9", "您的投稿《" + s(k, "title") + "》" + (pass ? "已通过审核" : "未通过审核"), "系统");
        return true;
    }

    synchronized String html(String rel) {
        String id = rel.replaceAll("^.*/|\\.html$", "");
        JsonObject g = find(goods, id), a = find(adverts, id);
        if (g != null && rel.startsWith("item/")) {
            return "<html><body><h1>" + s(g, "text") + "</h1><p>￥" + s(g, "price") + " " + s(g, "fromName") + "</p></body></html>";
        }
        return a == null || !rel.startsWith("advert/") ? null
                : "<html><body><h1>" + s(a, "advertName") + "</h1></body></html>";
    }
}
