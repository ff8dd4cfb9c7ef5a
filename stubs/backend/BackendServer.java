// Stand-in of the app's backend server (and of its SMS-code service and OSS image store), which can't be had: a small JDK HTTP server on 127.0.0.1 with the data in memory, seeded from stubs/backend/seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    private static final Pattern PAGED = Pattern.compile("(.*/)(\\d+)/(\\d+)");
    static final String RELOGIN = "您已在另一台设备上登录，请重新登录";

    final HttpServer server;
    final String protocol;
    final JSONArray appVersions;
    final JSONArray users;
    final JSONArray banners;
    final JSONArray goods;
    final JSONArray specialists;
    final JSONArray celebrities;
    final JSONArray articles;
    final JSONArray messages;
    final JSONArray feedbacks = new JSONArray();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, byte[]> ossObjects = new HashMap<>();
    private final Map<String, Map<Integer, byte[]>> ossUploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    final List<Api> apis = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        String seedPath = System.getProperty("backend.seed", "stubs/backend/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        protocol = seed.getString("protocol");
        appVersions = seed.getJSONArray("appVersions");
        users = seed.getJSONArray("users");
        banners = seed.getJSONArray("banners");
        goods = seed.getJSONArray("goods");
        specialists = seed.getJSONArray("specialists");
        celebrities = seed.getJSONArray("celebrities");
        articles = seed.getJSONArray("articles");
        messages = seed.getJSONArray("messages");
        apis.add(new ShopApi(this, seed));
        apis.add(new CelebrityApi(this, seed));
        apis.add(new OrderApi(this, seed));
        apis.add(new WalletApi(this, seed));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] running at " + backend.url());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    public synchronized void addAppVersion(String versionNumber, String mandatoryUpdate, String updateAddress) {
        JSONObject version = new JSONObject(true);
        version.put("id", newId());
        version.put("versionNumber", versionNumber);
        version.put("mandatoryUpdate", mandatoryUpdate);
        version.put("updateAddress", updateAddress);
        version.put("createDate", now());
        appVersions.add(version);
    }

    public synchronized void addMessage(String userId, String title, String content) {
        JSONObject message = new JSONObject(true);
        message.put("id", newId());
        message.put("userId", userId);
        message.put("title", title);
        message.put("content", content);
        message.put("createDate", now());
        message.put("status", "未读");
        messages.add(message);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status;
        try {
            if (path.startsWith("img/")) {
                status = 200;
                send(exchange, status, "image/png", png(path));
            } else if (isOss(exchange, path)) {
                status = oss(exchange, path);
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject in = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                in.putAll(query(exchange.getRequestURI().getRawQuery()));
                boolean needsLogin = needsLogin(path);
                JSONObject user = loggedInUser(exchange);
                JSONObject out;
                if (needsLogin && user == null) {
                    status = 401;
                    out = fail(35, RELOGIN);
                } else {
                    out = answer(path, in, user, exchange);
                    status = out == null ? 404 : Integer.valueOf(35).equals(out.get("code")) ? 401 : 200;
                    if (out == null) {
                        out = fail(404, "接口不存在");
                    }
                }
                if (out.get("html") instanceof String) {
                    send(exchange, status, "text/html;charset=UTF-8", out.getString("html").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, status, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            send(exchange, status, "application/json;charset=UTF-8", fail(500, e.toString()).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " /" + path + " -> " + status);
    }

    private boolean needsLogin(String path) {
        return path.startsWith("v101/userCenter/") && !path.startsWith("v101/userCenter/getAllArea/") || path.startsWith("v101/news/")
                || path.equals("v101/users/") || path.equals("v101/users/feedBack");
    }

    private JSONObject loggedInUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.trim().startsWith("{")) {
            return null;
        }
        JSONObject auth = JSON.parseObject(header);
        JSONObject user = find(users, "id", auth.getString("userId"));
        if (user == null || user.getString("token") == null || !user.getString("token").equals(auth.getString("token"))) {
            return null;
        }
        return user;
    }

    private JSONObject answer(String path, JSONObject in, JSONObject user, HttpExchange exchange) {
        String key = path;
        int start = 0;
        int rows = 0;
        Matcher m = PAGED.matcher(path);
        if (m.matches()) {
            key = m.group(1);
            start = Integer.parseInt(m.group(2));
            rows = Integer.parseInt(m.group(3));
        }
        switch (key) {
            case "mobile/appUpdate/getAppAddress":
                return appVersions(in);
            case "v101/dpBanner/getAppBanner":
                return banners();
            case "v101/scientisttwo/hq":
                return recommendedSpecialists();
            case "v101/celebrity/getList":
                return recommendedCelebrities();
            case "v101/celebrity/getCelebrityList/":
                return celebrityList(start, rows);
            case "v101/mall/business/goodsList/":
                return goodsGroups(start, rows);
            case "v101/isHot/getIshostBeanList/":
                return articles(in.getString("type"), start, rows);
            case "v101/users/login":
                return login(in, exchange);
            case "v101/users/reg":
                return register(in);
            case "v101/users/platformSettings/zc":
                JSONObject out = ok(null, "成功");
                out.put("content", protocol);
                return out;
            case "v1/dhstSms":
                return sendSms(in);
            case "v101/users/forgetPwd":
                return forgetPassword(in);
            case "v101/users/":
                return identityStatus(user);
            case "v101/users/feedBack":
                return feedback(in, user);
            case "v101/userCenter/index":
                return userIndex(user);
            case "v101/userCenter/setPayPassword":
                return setPayPassword(in, user);
            case "v101/userCenter/changePassword":
                return changePassword(in, user);
            case "v101/userCenter/validateOldPhone":
                return validateOldPhone(in, user);
            case "v101/userCenter/changePhone":
                return changePhone(in, user);
            case "v101/userCenter/validateIdentity":
                return validateIdentity(in, user);
            case "v101/news/newIdeaCount":
                JSONArray count = new JSONArray();
                int unread = userMessages(user, "未读").size();
                if (unread > 0) {
                    count.add(String.valueOf(unread));
                }
                JSONObject counted = ok(count, "成功");
                counted.put("code", "0");
                return counted;
            case "v101/news/newsList/":
                return ok(messageBeans(page(userMessages(user, null), start, rows)), "成功");
            case "v101/news/newsYiList/":
                return ok(messageBeans(page(userMessages(user, "已读"), start, rows)), "成功");
            case "v101/news/newsUnReadList/":
                return ok(messageBeans(page(userMessages(user, "未读"), start, rows)), "成功");
            case "v101/news/getNewsDeitel":
                return messageDetails(in, user);
            case "v101/news/deleteNews":
                return deleteMessage(in, user);
            default:
                for (Api api : apis) {
                    JSONObject answered = api.answer(key, start, rows, in, user);
                    if (answered != null) {
                        return answered;
                    }
                }
                return null;
        }
    }

    // ---- home and start ----

    private JSONObject appVersions(JSONObject in) {
        int current;
        try {
            current = Integer.parseInt(in.getString("systemNumber").trim());
        } catch (RuntimeException e) {
            return fail(1, "版本号格式错误");
        }
        JSONArray data = new JSONArray();
        for (JSONObject version : all(appVersions)) {
            if (Integer.parseInt(version.getString("versionNumber")) > current) {
                JSONObject bean = new JSONObject(true);
                bean.put("id", version.getString("id"));
                bean.put("createDate", version.getString("createDate"));
                bean.put("appleversionNumber", version.getString("versionNumber"));
                bean.put("applemandatoryUpdate", version.getString("mandatoryUpdate"));
                bean.put("appleUpdateAddress", absolute(version.getString("updateAddress")));
                data.add(bean);
            }
        }
        return ok(data, "成功");
    }

    private JSONObject banners() {
        JSONArray data = new JSONArray();
        for (JSONObject banner : all(banners)) {
            JSONObject bean = new JSONObject(true);
            bean.put("type", banner.getString("type"));
            bean.put("img", absolute(banner.getString("img")));
            bean.put("contentId", banner.getString("contentId"));
            bean.put("reqUrl", absolute(banner.getString("reqUrl")));
            data.add(bean);
        }
        return ok(data, "成功");
    }

    private JSONObject recommendedSpecialists() {
        JSONArray data = new JSONArray();
        for (JSONObject specialist : all(specialists)) {
            if (specialist.getBooleanValue("recommend")) {
                JSONObject bean = new JSONObject(true);
                bean.put("id", specialist.getString("id"));
                bean.put("name", specialist.getString("name"));
                bean.put("grade", specialist.getString("grade"));
                bean.put("headImg", absolute(specialist.getString("headImg")));
                data.add(bean);
            }
        }
        return ok(data, "成功");
    }

    private JSONObject recommendedCelebrities() {
        JSONArray inner = new JSONArray();
        for (JSONObject celebrity : all(celebrities)) {
            if (celebrity.getBooleanValue("recommend")) {
                inner.add(celebrityBean(celebrity, false));
            }
        }
        JSONArray data = new JSONArray();
        data.add(inner);
        return ok(data, "成功");
    }

    private JSONObject celebrityList(int start, int rows) {
        JSONArray data = new JSONArray();
        for (JSONObject celebrity : page(all(celebrities), start, rows)) {
            data.add(celebrityBean(celebrity, true));
        }
        return ok(data, "成功");
    }

    private JSONObject celebrityBean(JSONObject celebrity, boolean withAddress) {
        int goodsNum = 0;
        for (JSONObject item : all(goods)) {
            if (celebrity.getString("userId").equals(item.getString("userId")) && !item.getBooleanValue("sold")) {
                goodsNum++;
            }
        }
        JSONObject bean = new JSONObject(true);
        bean.put("id", celebrity.getString("id"));
        bean.put("userId", celebrity.getString("userId"));
        bean.put("userName", celebrity.getString("userName"));
        bean.put("headImg", absolute(celebrity.getString("headImg")));
        bean.put("userRemarks", celebrity.getString("userRemarks"));
        bean.put("goodsNum", String.valueOf(goodsNum));
        bean.put("lookCount", celebrity.getString("lookCount"));
        bean.put("linkUrl", celebrity.getString("linkUrl"));
        if (withAddress) {
            bean.put("userAddress", celebrity.getString("userAddress"));
        }
        return bean;
    }

    // goodsList/{size}/{groups}: the app asks "16/1" and reads a list of lists, so the goods on sale come
    // back as up to {groups} lists of {size} goods each.
    private JSONObject goodsGroups(int size, int groups) {
        List<JSONObject> onSale = new ArrayList<>();
        for (JSONObject item : all(goods)) {
            if (!item.getBooleanValue("sold")) {
                onSale.add(item);
            }
        }
        JSONArray data = new JSONArray();
        for (int g = 0; g < groups && g * size < onSale.size(); g++) {
            JSONArray group = new JSONArray();
            for (JSONObject item : page(onSale, g * size, size)) {
                JSONObject bean = new JSONObject(true);
                bean.put("id", item.getString("id"));
                bean.put("name", item.getString("name"));
                bean.put("price", item.getString("price"));
                bean.put("imgs", absoluteList(item.getString("imgs")));
                group.add(bean);
            }
            data.add(group);
        }
        return ok(data, "成功");
    }

    private JSONObject articles(String type, int start, int rows) {
        List<JSONObject> ofType = new ArrayList<>();
        for (JSONObject article : all(articles)) {
            if (article.getString("type").equals(type)) {
                ofType.add(article);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject article : page(ofType, start, rows)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", article.getString("id"));
            bean.put("title", article.getString("title"));
            bean.put("remarks", article.getString("remarks"));
            bean.put("content", article.getString("content"));
            data.add(bean);
        }
        return ok(data, "成功");
    }

    private JSONObject userIndex(JSONObject user) {
        int unsold = 0;
        int sold = 0;
        double goodsValue = 0;
        for (JSONObject item : all(goods)) {
            if (user.getString("id").equals(item.getString("userId"))) {
                if (item.getBooleanValue("sold")) {
                    sold++;
                } else {
                    unsold++;
                    goodsValue += Double.parseDouble(item.getString("price"));
                }
            }
        }
        double balance = Double.parseDouble(user.getString("balance"));
        JSONObject info = new JSONObject(true);
        info.put("userName", user.getString("userName"));
        info.put("headImg", absolute(user.getString("headImg")));
        info.put("sex", user.getString("sex"));
        info.put("birthday", user.getString("birthday"));
        info.put("provinceId", user.getString("provinceId"));
        info.put("cityId", user.getString("cityId"));
        info.put("countyId", user.getString("countyId"));
        info.put("allNumShop", String.valueOf(unsold));
        info.put("xxkjlsl", String.valueOf(sold));
        info.put("nowTime", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(user.getString("regDate")), LocalDate.now())));
        info.put("kyye", money(balance));
        info.put("zzc", money(balance + goodsValue));
        info.put("wpzje", money(goodsValue));
        JSONObject bean = new JSONObject(true);
        bean.put("userIndexInfo", info);
        JSONArray data = new JSONArray();
        data.add(bean);
        return ok(data, "成功");
    }

    // ---- account ----

    private JSONObject login(JSONObject in, HttpExchange exchange) {
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + randomHex() + "; Path=/");
        JSONObject user = find(users, "phone", in.getString("userName"));
        if (user == null || !user.getString("password").equalsIgnoreCase(in.getString("password"))) {
            return fail(1, "用户名或密码错误");
        }
        if (!user.getString("type").equals(in.getString("type"))) {
            return fail(2, "用户类型不正确");
        }
        user.put("token", randomHex());
        JSONObject out = ok(null, "登录成功");
        out.put("id", user.getString("id"));
        out.put("token", user.getString("token"));
        out.put("type", user.getString("type"));
        out.put("phone", user.getString("phone"));
        return out;
    }

    private JSONObject register(JSONObject in) {
        String phone = in.getString("phone");
        if (isEmpty(in.getString("userName")) || isEmpty(phone) || isEmpty(in.getString("password")) || isEmpty(in.getString("code"))) {
            return fail(1, "请填写完整的注册信息");
        }
        if (find(users, "phone", phone) != null) {
            return fail(2, "该手机号已注册");
        }
        if (!useCode(phone, in.getString("code"))) {
            return fail(3, "验证码错误");
        }
        JSONObject user = new JSONObject(true);
        user.put("id", newId());
        user.put("phone", phone);
        user.put("password", in.getString("password").toLowerCase());
        user.put("type", "2".equals(in.getString("type")) ? "2" : "1");
        user.put("userName", in.getString("userName"));
        user.put("headImg", "");
        user.put("sex", "");
        user.put("birthday", "");
        user.put("provinceId", "");
        user.put("cityId", "");
        user.put("countyId", "");
        user.put("country", in.getString("country"));
        user.put("province", in.getString("province"));
        user.put("city", in.getString("city"));
        user.put("regDate", LocalDate.now().toString());
        user.put("balance", "0.00");
        user.put("payPassword", "");
        user.put("isAuthName", "未设置");
        user.put("name", "");
        user.put("cardNo", "");
        users.add(user);
        return ok(null, "注册成功");
    }

    // type 1 = register (phone must be new), 2 = forgotten password (phone must be known), 3 = phone change.
    private JSONObject sendSms(JSONObject in) {
        String phone = in.getString("phone");
        int type = in.getIntValue("type");
        String error = null;
        if (phone == null || !phone.matches("1\\d{10}")) {
            error = "手机号格式不正确";
        } else if (type == 1 && find(users, "phone", phone) != null) {
            error = "该手机号已注册";
        } else if (type == 2 && find(users, "phone", phone) == null) {
            error = "该手机号未注册";
        }
        if (error != null) {
            JSONObject out = fail(1, error);
            out.put("error", error);
            return out;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    boolean useCode(String phone, String code) {
        if (code != null && code.equals(pendingCodes.get(phone))) {
            pendingCodes.remove(phone);
            return true;
        }
        return false;
    }

    private JSONObject forgetPassword(JSONObject in) {
        JSONObject user = find(users, "phone", in.getString("phone"));
        if (user == null) {
            return fail(1, "该手机号未注册");
        }
        if (isEmpty(in.getString("password"))) {
            return fail(2, "请输入新密码");
        }
        if (!useCode(user.getString("phone"), in.getString("code"))) {
            return fail(3, "验证码错误");
        }
        user.put("password", in.getString("password").toLowerCase());
        return ok(null, "密码重置成功，请登录");
    }

    private JSONObject setPayPassword(JSONObject in, JSONObject user) {
        if (!user.getString("phone").equals(in.getString("phone"))) {
            return fail(1, "手机号与当前账号不符");
        }
        if (isEmpty(in.getString("payPassword"))) {
            return fail(2, "请输入支付密码");
        }
        user.put("payPassword", in.getString("payPassword").toLowerCase());
        return ok(null, "支付密码设置成功");
    }

    private JSONObject changePassword(JSONObject in, JSONObject user) {
        if (!user.getString("password").equalsIgnoreCase(in.getString("oldPassword"))) {
            return fail(1, "原密码错误");
        }
        if (isEmpty(in.getString("newPassword"))) {
            return fail(2, "请输入新密码");
        }
        user.put("password", in.getString("newPassword").toLowerCase());
        return ok(null, "密码修改成功");
    }

    private JSONObject validateOldPhone(JSONObject in, JSONObject user) {
        if (!user.getString("phone").equals(in.getString("phone"))) {
            return fail(1, "手机号与当前账号不符");
        }
        if (!useCode(user.getString("phone"), in.getString("code"))) {
            return fail(2, "验证码错误");
        }
        return ok(null, "验证成功");
    }

    private JSONObject changePhone(JSONObject in, JSONObject user) {
        String phone = in.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(1, "手机号格式不正确");
        }
        if (find(users, "phone", phone) != null) {
            return fail(2, "该手机号已被使用");
        }
        if (!useCode(phone, in.getString("code"))) {
            return fail(3, "验证码错误");
        }
        user.put("phone", phone);
        return ok(null, "手机号修改成功");
    }

    private JSONObject validateIdentity(JSONObject in, JSONObject user) {
        String cardNo = in.getString("cardNo");
        if (isEmpty(in.getString("name")) || isEmpty(in.getString("frontageImg")) || isEmpty(in.getString("oppositeImg"))) {
            return fail(1, "请填写完整的身份信息");
        }
        if (cardNo == null || !cardNo.matches("\\d{17}[\\dXx]")) {
            return fail(2, "身份证号码格式不正确");
        }
        user.put("name", in.getString("name"));
        user.put("cardNo", cardNo);
        user.put("frontageImg", in.getString("frontageImg"));
        user.put("oppositeImg", in.getString("oppositeImg"));
        user.put("isAuthName", "已设置");
        return ok(null, "身份认证成功");
    }

    private JSONObject identityStatus(JSONObject user) {
        JSONObject out = ok(null, "成功");
        out.put("id", user.getString("id"));
        out.put("phone", user.getString("phone"));
        out.put("type", user.getString("type"));
        out.put("isAuthName", user.getString("isAuthName"));
        out.put("name", user.getString("name"));
        out.put("cardNo", user.getString("cardNo"));
        return out;
    }

    private JSONObject feedback(JSONObject in, JSONObject user) {
        if (isEmpty(in.getString("content"))) {
            return fail(1, "请填写反馈内容");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", newId());
        item.put("userId", user.getString("id"));
        item.put("content", in.getString("content"));
        item.put("image", in.getString("image"));
        item.put("createDate", now());
        feedbacks.add(item);
        return ok(null, "感谢您的反馈");
    }

    // ---- messages ----

    private List<JSONObject> userMessages(JSONObject user, String status) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject message : all(messages)) {
            if (message.getString("userId").equals(user.getString("id"))
                    && (status == null || status.equals(message.getString("status")))) {
                list.add(message);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createDate").compareTo(a.getString("createDate"));
            }
        });
        return list;
    }

    private JSONArray messageBeans(List<JSONObject> list) {
        JSONArray data = new JSONArray();
        for (JSONObject message : list) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", message.getString("id"));
            bean.put("title", message.getString("title"));
            bean.put("content", message.getString("content"));
            bean.put("createDate", message.getString("createDate"));
            bean.put("status", message.getString("status"));
            data.add(bean);
        }
        return data;
    }

    private JSONObject userMessage(JSONObject in, JSONObject user) {
        JSONObject message = find(messages, "id", in.getString("id"));
        return message != null && message.getString("userId").equals(user.getString("id")) ? message : null;
    }

    private JSONObject messageDetails(JSONObject in, JSONObject user) {
        JSONObject message = userMessage(in, user);
        if (message == null) {
            return fail(1, "消息不存在");
        }
        message.put("status", "已读");
        JSONObject body = new JSONObject(true);
        body.put("title", message.getString("title"));
        body.put("content", message.getString("content"));
        body.put("createDate", message.getString("createDate"));
        JSONObject bean = new JSONObject(true);
        bean.put("id", message.getString("id"));
        bean.put("body", body);
        JSONArray data = new JSONArray();
        data.add(bean);
        return ok(data, "成功");
    }

    private JSONObject deleteMessage(JSONObject in, JSONObject user) {
        JSONObject message = userMessage(in, user);
        if (message == null) {
            return fail(1, "消息不存在");
        }
        messages.remove(message);
        return ok(null, "删除成功");
    }

    // ---- OSS image store: what the OSS SDK sends to an endpoint of its own name (a CNAME to it: path /{key}) ----

    public synchronized List<String> ossKeys() {
        return new ArrayList<>(ossObjects.keySet());
    }

    private boolean isOss(HttpExchange exchange, String path) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // This stub takes any Authorization header starting with "OSS " as an OSS request without
        // checking its signature, unlike OSS, which verifies the signature and refuses a mismatch.
        return (auth != null && auth.startsWith("OSS ")) || ("GET".equals(exchange.getRequestMethod()) && ossObjects.containsKey(path));
    }

    // PutObject; multipart: initiate (POST ?uploads), upload part (PUT ?partNumber&uploadId), complete (POST ?uploadId);
    // GetObject (any x-oss-process is ignored).
    private int oss(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String uploadId = query.get("uploadId");
        Map<Integer, byte[]> parts = uploadId == null ? null : ossUploads.get(uploadId);
        if (uploadId != null && parts == null) {
            return ossXml(exchange, 404, "<Error><Code>NoSuchUpload</Code><Message>The specified upload does not exist.</Message></Error>");
        }
        if ("GET".equals(method) && uploadId == null) {
            byte[] object = ossObjects.get(path);
            if (object == null) {
                return ossXml(exchange, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
            }
            // This stub picks the content type from the key's ending, unlike OSS, which returns
            // the Content-Type stored with the object at upload.
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", object);
            return 200;
        }
        if ("PUT".equals(method)) {
            if (uploadId != null) {
                // This stub keeps any integer part number, unlike OSS, which accepts part numbers
                // only from 1 to 10000.
                parts.put(Integer.parseInt(query.get("partNumber")), body);
            } else {
                ossObjects.put(path, body);
            }
            exchange.getResponseHeaders().set("ETag", etag(body));
            send(exchange, 200, "application/xml", new byte[0]);
            return 200;
        }
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = randomHex();
            ossUploads.put(id, new TreeMap<Integer, byte[]>());
            return ossXml(exchange, 200, "<InitiateMultipartUploadResult><Key>" + path + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        if ("POST".equals(method) && uploadId != null) {
            ByteArrayOutputStream object = new ByteArrayOutputStream();
            // This stub ignores the part list in the completion request's body and joins every
            // uploaded part in part-number order. OSS, by contrast, builds the object only from
            // the listed parts and checks their ETags.
            for (byte[] part : parts.values()) {
                object.write(part);
            }
            ossUploads.remove(uploadId);
            ossObjects.put(path, object.toByteArray());
            return ossXml(exchange, 200, "<CompleteMultipartUploadResult><Location>" + url() + path + "</Location><Key>" + path
                    + "</Key><ETag>" + etag(object.toByteArray()) + "</ETag></CompleteMultipartUploadResult>");
        }
        return ossXml(exchange, 400, "<Error><Code>InvalidRequest</Code><Message>Unsupported request.</Message></Error>");
    }

    private int ossXml(HttpExchange exchange, int status, String xml) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", randomHex());
        send(exchange, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
        return status;
    }

    private String etag(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.append("\"").toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    JSONObject ok(Object data, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("code", 0);
        out.put("msg", msg);
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    JSONObject fail(int code, String msg) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    List<JSONObject> all(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    JSONObject find(JSONArray array, String field, String value) {
        for (JSONObject item : all(array)) {
            if (value != null && value.equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    <T> List<T> page(List<T> list, int start, int rows) {
        int from = Math.min(start, list.size());
        return list.subList(from, Math.min(from + rows, list.size()));
    }

    String absolute(String path) {
        if (isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return url() + path;
    }

    String absoluteList(String paths) {
        StringBuilder sb = new StringBuilder();
        for (String part : paths.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(absolute(part.trim()));
        }
        return sb.toString();
    }

    // The query string's parameters (e.g. "scope=5&page=1"), decoded.
    private Map<String, Object> query(String raw) {
        Map<String, Object> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String money(double value) {
        return String.format("%.2f", value);
    }

    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // A 32x32 PNG of one colour taken from the image name.
    private byte[] png(String name) throws IOException {
        int size = 32;
        int rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
        for (int y = 0; y < size; y++) {
            deflater.write(0);
            for (int x = 0; x < size; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        writeInt(png, (int) crc.getValue());
    }

    private void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
