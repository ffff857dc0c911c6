// Stands in for the app's bookkeeping server, which cannot be had. It serves every path in
// common/net/Urls.java the way GetDataFromServerInterface calls it, keeps its state in memory and
// answers {"code":…, "msg":…, "data":…} shaped as the app's model classes read it. Its log
// (System.out) also stands in for the SMS gateway: getPhoneCode prints the code it "sends".
package com.symezo.bookkeeping.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Runs an in-memory HTTP server on the loopback address that answers JSON requests. handleApi
 * merges query parameters with a form-encoded body (body values win on a shared key) and passes
 * them to answer() while holding the object lock; the public setters also take that lock. A
 * Refused turns into its own code, and any other runtime exception turns into 500. Only login,
 * getPhoneCode and getEditionUpdate work without a token; every other route needs a token that
 * userReply issued. A code from getPhoneCode is used up by login or bindPhone, and a WeChat login
 * without a phone gets code 210. Other users see an owner's books through a Bind to their phone,
 * whose flags decide who may edit bills or end books. One nextId counter numbers users, books,
 * bills, categories and shares alike.
 */
public class BookServer {

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static class User { int id; String phone, wechat; }

    /** endTime stays null while the book is open. */
    static class Book { int id, owner; String name, feedName, variety, createTime, endTime; }

    static class Bill {
        int id, aId;
        String billType, name, unit, unitWeight, merchantName, remarks, classify, createTime;
        BigDecimal total, unitPrice, weight;
    }

    static class Classify { int id, owner, type; String name; }

    /** A share: the owner's books are opened to the user with this phone. */
    static class Bind { int id, owner, permissions, bookPermissions; String phone, createDate; }

    /** A refused request: answered with this code and the message. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final Map<Integer, Bill> bills = new LinkedHashMap<>();
    private final Map<Integer, Classify> classifies = new LinkedHashMap<>();
    private final Map<Integer, Bind> binds = new LinkedHashMap<>();
    private int nextId = 1;
    private String newestVersion = "1.0";
    private boolean forceUpdate;

    /** Listens on 127.0.0.1 only; port 0 takes a free port. */
    public BookServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", this::handleApi);
        server.createContext("/download/", this::handleDownload);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The version getEditionUpdate offers, and whether installing it is forced. */
    public synchronized void setNewestVersion(String version, boolean force) {
        newestVersion = version;
        forceUpdate = force;
    }

    /** The last SMS code made for this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) {
        BookServer server = new BookServer(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        if (args.length > 1) {
            server.setNewestVersion(args[1], false);
        }
        server.start();
        System.out.println("book server listening on " + server.getBaseUrl());
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        readParams(ex.getRequestURI().getRawQuery(), p);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readParams(body, p);
        }
        String path = ex.getRequestURI().getPath().substring(1);
        JSONObject reply;
        synchronized (this) {
            try {
                reply = answer(path, ex.getRequestHeaders().getFirst("token"), p);
            } catch (Refused r) {
                reply = reply(r.code, r.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = reply(500, "服务器错误: " + e, null);
            }
        }
        send(ex, "application/json; charset=UTF-8", JSONObject.toJSONString(reply, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The update package: any bytes will do for the stand-in. */
    private void handleDownload(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        byte[] apk = new byte[4096];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        send(ex, "application/vnd.android.package-archive", apk);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void readParams(String text, Map<String, String> p) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---- routing ----

    private JSONObject answer(String path, String token, Map<String, String> p) {
        switch (path) {
            case "api/login":
                return login(p);
            case "api/getPhoneCode":
                return getPhoneCode(p);
            case "api/edition/getEditionUpdate":
                return getEditionUpdate(p);
        }
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            return reply(401, "请先登录", null);
        }
        switch (path) {
            case "api/bindPhone": return bindPhone(u, p);
            case "api/accountBook/addAccountBook": return addAccountBook(u, p);
            case "api/accountBook/getAccountBookArr": return getAccountBookArr(u);
            case "api/accountBook/getAccountBook": return getAccountBook(u);
            case "api/accountBook/endAccountBook": return endAccountBook(u, p);
            case "api/accountBook/getAccountBookEndDetails": return getAccountBookEndDetails(u);
            case "api/bill/insertBillDetailed": return insertBillDetailed(u, p);
            case "api/bill/updateBillDetailed": return updateBillDetailed(u, p);
            case "api/bill/selectDetailedById": return selectDetailedById(u, p);
            case "api/bill/getBillDetailed": return getBillDetailed(u, p);
            case "api/bill/getBillInfo": return getBillInfo(u, p);
            case "api/bill/getBillDetailedGroup": return getBillDetailedGroup(u, p);
            case "api/classify/getClassify": return getClassify(u, p);
            case "api/classify/addClassify": return addClassify(u, p);
            case "api/classify/delClassify": return delClassify(u, p);
            case "api/bind/addBind": return addBind(u, p);
            case "api/bind/getBindArr": return getBindArr(u);
            case "api/bind/updatePermissions": return updatePermissions(u, p);
            case "api/bind/cancelBind": return cancelBind(u, p);
            default: return reply(404, "没有这个接口: " + path, null);
        }
    }

    // ---- login ----

    private JSONObject getPhoneCode(Map<String, String> p) {
        String phone = p.get("phone");
        check(phone != null && phone.matches("\\d{11}"), "手机号码格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + ": 您的验证码是 " + code);
        return ok(null);
    }

    /** Uses up the code last sent to this phone. */
    private void checkSmsCode(String phone, String code) {
        check(code != null && code.equals(smsCodes.get(phone)), "验证码错误");
        smsCodes.remove(phone);
    }

    private JSONObject login(Map<String, String> p) {
        String type = p.get("type"), phone = p.get("phone"), code = p.get("code");
        if ("phone".equals(type)) {
            checkSmsCode(phone, code);
            User u = userByPhone(phone);
            if (u == null) {
                u = newUser(phone, null);
            }
            return userReply(200, u);
        }
        check("wechat".equals(type), "不支持的登录方式");
        check(!isEmpty(code), "微信授权失败");
        User u = null;
        for (User each : users.values()) {
            if (code.equals(each.wechat)) {
                u = each;
            }
        }
        if (u == null) {
            u = newUser(null, code);
        }
        return userReply(u.phone == null ? 210 : 200, u);
    }

    /** Binds the phone to the WeChat user; a user who already has that phone takes the WeChat identity. */
    private JSONObject bindPhone(User u, Map<String, String> p) {
        String phone = p.get("phone");
        checkSmsCode(phone, p.get("code"));
        User owner = userByPhone(phone);
        if (owner == null || owner == u) {
            u.phone = phone;
            return userReply(200, u);
        }
        check(owner.wechat == null || owner.wechat.equals(u.wechat), "该手机号已绑定其他微信");
        owner.wechat = u.wechat;
        u.wechat = null;
        tokens.replaceAll((token, user) -> user == u ? owner : user);
        return userReply(200, owner);
    }

    private User newUser(String phone, String wechat) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.wechat = wechat;
        users.put(u.id, u);
        return u;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userReply(int code, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject data = new JSONObject(true);
        data.put("id", u.id);
        data.put("token", token);
        data.put("phone", u.phone == null ? "" : u.phone);
        data.put("nickname", null);
        return reply(code, code == 200 ? "登录成功" : "请绑定手机号", data);
    }

    // ---- books ----

    private JSONObject addAccountBook(User u, Map<String, String> p) {
        check(!isEmpty(p.get("name")), "请输入账本名称");
        Book b = new Book();
        b.id = nextId++;
        b.owner = u.id;
        b.name = p.get("name");
        b.feedName = p.get("feed_name");
        b.variety = p.get("variety");
        b.createTime = now(TIME);
        books.put(b.id, b);
        return ok(b.id);
    }

    /** The user's own books first, then the books shared with the user's phone. */
    private List<Book> visibleBooks(User u) {
        List<Book> list = new ArrayList<>();
        for (Book b : books.values()) {
            if (b.owner == u.id) {
                list.add(b);
            }
        }
        for (Book b : books.values()) {
            if (b.owner != u.id && bindFor(u, b) != null) {
                list.add(b);
            }
        }
        return list;
    }

    private Bind bindFor(User u, Book b) {
        for (Bind bind : binds.values()) {
            if (bind.owner == b.owner && bind.phone.equals(u.phone)) {
                return bind;
            }
        }
        return null;
    }

    /** 1 if the user may change the book's bills. */
    private int permissions(User u, Book b) {
        return b.owner == u.id ? 1 : bindFor(u, b).permissions;
    }

    private boolean mayEnd(User u, Book b) {
        return b.owner == u.id || bindFor(u, b).bookPermissions == 1;
    }

    /** The book named by the parameter, which the user must be able to see. */
    private Book book(User u, Map<String, String> p, String key) {
        Book b = books.get(number(p, key));
        check(b != null && (b.owner == u.id || bindFor(u, b) != null), "账本不存在");
        return b;
    }

    private JSONObject getAccountBookArr(User u) {
        JSONArray list = new JSONArray();
        for (Book b : visibleBooks(u)) {
            if (b.endTime == null) {
                JSONObject row = bookRow(b);
                row.put("create_time", b.createTime);
                row.put("permissions", permissions(u, b));
                row.put("isBind", b.owner == u.id ? 0 : 1);
                list.add(row);
            }
        }
        return ok(list);
    }

    private JSONObject getAccountBook(User u) {
        JSONArray list = new JSONArray();
        for (Book b : visibleBooks(u)) {
            if (b.endTime == null && mayEnd(u, b)) {
                list.add(bookRow(b));
            }
        }
        return ok(list);
    }

    private JSONObject endAccountBook(User u, Map<String, String> p) {
        Book b = book(u, p, "id");
        check(mayEnd(u, b), "没有结束账本的权限");
        check(b.endTime == null, "账本已结束");
        b.endTime = now(TIME);
        return ok(null);
    }

    private JSONObject getAccountBookEndDetails(User u) {
        JSONArray list = new JSONArray();
        for (Book b : visibleBooks(u)) {
            if (b.endTime != null) {
                BigDecimal[] sums = sums(billsOf(b, null, null));
                JSONObject row = bookRow(b);
                row.put("totalIncome", sums[0].doubleValue());
                row.put("totalExpenditure", sums[1].doubleValue());
                row.put("startDate", b.createTime.substring(0, 10));
                row.put("endDate", b.endTime.substring(0, 10));
                list.add(row);
            }
        }
        return ok(list);
    }

    private static JSONObject bookRow(Book b) {
        JSONObject row = new JSONObject(true);
        row.put("id", b.id);
        row.put("name", b.name);
        row.put("feed_name", b.feedName);
        row.put("variety", b.variety);
        return row;
    }

    // ---- bills ----

    private JSONObject insertBillDetailed(User u, Map<String, String> p) {
        Book b = book(u, p, "a_id");
        check(b.endTime == null, "账本已结束");
        Bill bill = new Bill();
        fillBill(bill, p);
        bill.id = nextId++;
        bill.aId = b.id;
        bill.createTime = now(TIME);
        bills.put(bill.id, bill);
        JSONObject data = new JSONObject();
        data.put("id", bill.id);
        return ok(data);
    }

    private JSONObject updateBillDetailed(User u, Map<String, String> p) {
        Bill bill = bills.get(number(p, "id"));
        check(bill != null, "账单不存在");
        Book b = books.get(bill.aId);
        check(b.owner == u.id || bindFor(u, b) != null, "账单不存在");
        check(permissions(u, b) == 1, "没有修改权限");
        fillBill(bill, p);
        return ok(billRow(bill));
    }

    /** Takes the bill fields WriteActivity and the detail holders send; a field not sent keeps its value. */
    private static void fillBill(Bill bill, Map<String, String> p) {
        String type = text(p, "bill_type", bill.billType);
        String name = text(p, "name", bill.name);
        BigDecimal total = amount(p, "total_price", bill.total);
        check(("0".equals(type) || "1".equals(type)) && !isEmpty(name) && total != null, "请填写账单类型、名称和金额");
        BigDecimal unitPrice = amount(p, "unit_price", bill.unitPrice);
        BigDecimal weight = amount(p, "weight", bill.weight);
        bill.unitPrice = unitPrice;
        bill.weight = weight;
        bill.billType = type;
        bill.name = name;
        bill.total = total;
        bill.unit = text(p, "unit", bill.unit);
        bill.unitWeight = text(p, "unit_weight", bill.unitWeight);
        bill.merchantName = text(p, "merchant_name", bill.merchantName);
        bill.remarks = text(p, "remarks", bill.remarks);
        bill.classify = text(p, "bill_classify", bill.classify);
    }

    private JSONObject selectDetailedById(User u, Map<String, String> p) {
        Bill bill = bills.get(number(p, "id"));
        check(bill != null, "账单不存在");
        Book b = books.get(bill.aId);
        check(b.owner == u.id || bindFor(u, b) != null, "账单不存在");
        return ok(billRow(bill));
    }

    private JSONObject getBillDetailed(User u, Map<String, String> p) {
        Book b = book(u, p, "a_id");
        List<Bill> list = billsOf(b, p.get("start_date"), p.get("end_date"));
        BigDecimal[] sums = sums(list);
        JSONArray income = new JSONArray(), expenditure = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Bill bill = list.get(i);
            ("0".equals(bill.billType) ? income : expenditure).add(billRow(bill));
        }
        JSONObject data = new JSONObject(true);
        data.put("totalIncome", sums[0].doubleValue());
        data.put("totalExpenditure", sums[1].doubleValue());
        data.put("incomeDetailed", income);
        data.put("expenditureDetailed", expenditure);
        return ok(data);
    }

    private JSONObject getBillInfo(User u, Map<String, String> p) {
        Book b = book(u, p, "a_id");
        List<Bill> all = billsOf(b, null, null);
        JSONObject data = new JSONObject(true);
        String[] names = {"total", "week", "month", "year"};
        int[] fields = {0, Calendar.DAY_OF_WEEK, Calendar.DAY_OF_MONTH, Calendar.DAY_OF_YEAR};
        for (int i = 0; i < names.length; i++) {
            String[] range = i == 0 ? new String[2] : thisPeriod(fields[i]);
            BigDecimal[] sums = sums(billsOf(b, range[0], range[1]));
            data.put(names[i] + "Income", sums[0].doubleValue());
            data.put(names[i] + "Expenditure", sums[1].doubleValue());
        }
        JSONArray trend = new JSONArray();
        for (Book each : visibleBooks(u)) {
            if (each.endTime == null) {
                BigDecimal[] sums = sums(billsOf(each, null, null));
                JSONObject row = new JSONObject(true);
                row.put("bookName", each.name);
                row.put("income", sums[0].doubleValue());
                row.put("expenditure", sums[1].doubleValue());
                trend.add(row);
            }
        }
        data.put("bookBill", trend);
        data.put("incomeDetailed", groups(all, "0"));
        data.put("expenditureDetailed", groups(all, "1"));
        return ok(data);
    }

    private JSONObject getBillDetailedGroup(User u, Map<String, String> p) {
        Book b = book(u, p, "a_id");
        List<Bill> all = billsOf(b, null, null);
        BigDecimal[] sums = sums(all);
        JSONObject data = new JSONObject(true);
        data.put("incomeTotlePrice", sums[0].doubleValue());
        data.put("expenditureTotlePrice", sums[1].doubleValue());
        data.put("incomeDetailed", groups(all, "0"));
        data.put("expenditureDetailed", groups(all, "1"));
        return ok(data);
    }

    /** The book's bills, oldest first, dated from..to inclusive ("yyyy-MM-dd"; null or empty: open end). */
    private List<Bill> billsOf(Book b, String from, String to) {
        List<Bill> list = new ArrayList<>();
        for (Bill bill : bills.values()) {
            String day = bill.createTime.substring(0, 10);
            if (bill.aId == b.id
                    && (isEmpty(from) || day.compareTo(day(from)) >= 0)
                    && (isEmpty(to) || day.compareTo(day(to)) <= 0)) {
                list.add(bill);
            }
        }
        return list;
    }

    /** Income and expenditure totals. */
    private static BigDecimal[] sums(List<Bill> list) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Bill bill : list) {
            int i = "0".equals(bill.billType) ? 0 : 1;
            sums[i] = sums[i].add(bill.total);
        }
        return sums;
    }

    /** Per-category totals and bill counts of one type, largest total first. */
    private static JSONArray groups(List<Bill> list, String type) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        Map<String, BigDecimal> totals = new HashMap<>();
        for (Bill bill : list) {
            if (!type.equals(bill.billType)) {
                continue;
            }
            String name = bill.classify == null ? "" : bill.classify;
            JSONObject row = rows.get(name);
            if (row == null) {
                row = new JSONObject(true);
                row.put("bill_classify", name);
                row.put("quantity", 0);
                rows.put(name, row);
                totals.put(name, BigDecimal.ZERO);
            }
            totals.put(name, totals.get(name).add(bill.total));
            row.put("total", totals.get(name).doubleValue());
            row.put("quantity", row.getIntValue("quantity") + 1);
        }
        JSONArray result = new JSONArray(new ArrayList<Object>(rows.values()));
        result.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("total"),
                ((JSONObject) a).getDoubleValue("total")));
        return result;
    }

    private static JSONObject billRow(Bill bill) {
        JSONObject row = new JSONObject(true);
        row.put("id", bill.id);
        row.put("a_id", bill.aId);
        row.put("bill_type", Integer.parseInt(bill.billType));
        row.put("name", bill.name);
        row.put("total_price", bill.total.doubleValue());
        row.put("unit_price", bill.unitPrice == null ? null : bill.unitPrice.doubleValue());
        row.put("unit", bill.unit);
        row.put("weight", bill.weight == null ? null : bill.weight.doubleValue());
        row.put("unit_weight", bill.unitWeight);
        row.put("merchant_name", bill.merchantName);
        row.put("remarks", bill.remarks);
        row.put("bill_classify", bill.classify);
        row.put("create_time", bill.createTime);
        return row;
    }

    // ---- categories ----

    private JSONObject getClassify(User u, Map<String, String> p) {
        int type = number(p, "type");
        JSONArray list = new JSONArray();
        for (Classify c : classifies.values()) {
            if (c.owner == u.id && c.type == type) {
                JSONObject row = new JSONObject(true);
                row.put("id", c.id);
                row.put("classify_name", c.name);
                row.put("is_update", 1);
                list.add(row);
            }
        }
        return ok(list);
    }

    private JSONObject addClassify(User u, Map<String, String> p) {
        int type = number(p, "type");
        String name = text(p, "classify_name", null);
        check((type == 0 || type == 1) && !isEmpty(name), "请输入分类名称");
        for (Classify c : classifies.values()) {
            check(!(c.owner == u.id && c.type == type && c.name.equals(name)), "分类已存在");
        }
        Classify c = new Classify();
        c.id = nextId++;
        c.owner = u.id;
        c.type = type;
        c.name = name;
        classifies.put(c.id, c);
        return ok(null);
    }

    private JSONObject delClassify(User u, Map<String, String> p) {
        Classify c = classifies.get(number(p, "id"));
        check(c != null && c.owner == u.id, "分类不存在");
        classifies.remove(c.id);
        return ok(null);
    }

    // ---- sharing ----

    private JSONObject addBind(User u, Map<String, String> p) {
        String phone = p.get("phone");
        check(phone != null && phone.matches("\\d{11}"), "手机号码格式错误");
        check(!phone.equals(u.phone), "不能共享给自己");
        for (Bind bind : binds.values()) {
            check(!(bind.owner == u.id && bind.phone.equals(phone)), "已共享给该手机号");
        }
        Bind bind = new Bind();
        bind.id = nextId++;
        bind.owner = u.id;
        bind.phone = phone;
        bind.permissions = number(p, "permissions") == 1 ? 1 : 0;
        bind.bookPermissions = number(p, "account_book_permissions") == 1 ? 1 : 0;
        bind.createDate = now(TIME);
        binds.put(bind.id, bind);
        return ok(null);
    }

    private JSONObject getBindArr(User u) {
        JSONArray list = new JSONArray();
        for (Bind bind : binds.values()) {
            if (bind.owner == u.id) {
                JSONObject row = new JSONObject(true);
                row.put("id", bind.id);
                row.put("quilt_phone", bind.phone);
                row.put("permissions", bind.permissions);
                row.put("account_book_permissions", bind.bookPermissions);
                row.put("create_date", bind.createDate);
                list.add(row);
            }
        }
        return ok(list);
    }

    private Bind ownBind(User u, Map<String, String> p) {
        Bind bind = binds.get(number(p, "id"));
        check(bind != null && bind.owner == u.id, "共享不存在");
        return bind;
    }

    private JSONObject updatePermissions(User u, Map<String, String> p) {
        Bind bind = ownBind(u, p);
        bind.permissions = number(p, "permissions") == 1 ? 1 : 0;
        bind.bookPermissions = number(p, "account_book_permissions") == 1 ? 1 : 0;
        return ok(null);
    }

    private JSONObject cancelBind(User u, Map<String, String> p) {
        binds.remove(ownBind(u, p).id);
        return ok(null);
    }

    // ---- updates ----

    private JSONObject getEditionUpdate(Map<String, String> p) {
        boolean newer = compareVersions(newestVersion, p.get("version")) > 0;
        JSONObject data = new JSONObject(true);
        data.put("isUpdate", newer);
        data.put("forceUpdate", newer && forceUpdate);
        data.put("version", newestVersion);
        data.put("url", getBaseUrl() + "download/bookkeeping-" + newestVersion + ".apk");
        return ok(data);
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9", "1.0" == "1.0.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- helpers ----

    /** Start and end day ("yyyy-MM-dd") of this week, month or year, computed as TimeUtils does. */
    private static String[] thisPeriod(int field) {
        SimpleDateFormat sdf = new SimpleDateFormat(DAY);
        Calendar calendar = Calendar.getInstance();
        calendar.set(field, 1);
        calendar.getTime();
        String start = sdf.format(calendar.getTime());
        calendar.set(field, calendar.getActualMaximum(field));
        return new String[]{start, sdf.format(calendar.getTime())};
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    private static String day(String date) {
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static JSONObject ok(Object data) {
        return reply(200, "成功", data);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(400, msg);
        }
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            throw new Refused(400, "参数错误: " + key);
        }
    }

    /** The trimmed parameter, or old when it is not sent. */
    private static String text(Map<String, String> p, String key, String old) {
        return p.containsKey(key) ? p.get(key).trim() : old;
    }

    /** The amount sent (null when empty), or old when it is not sent. */
    private static BigDecimal amount(Map<String, String> p, String key, BigDecimal old) {
        String text = text(p, key, null);
        if (text == null) {
            return old;
        }
        try {
            return text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new Refused(400, "金额格式错误: " + key);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
