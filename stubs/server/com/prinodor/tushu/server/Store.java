// Replacement for the app's backend and the express-tracking API (a stand-in, own code): the
// in-memory state of TushuServer. The catalogue comes from books.json beside this file; accounts,
// carts, orders, wallets and the rest start from the small seed below and live as long as the server.
package com.prinodor.tushu.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Deposit needed to borrow, and the express fee of one order. */
    public static final float DEPOSIT = 300f;
    public static final String EXPRESS_FEE = "3.00";
    /** Books one account may hold at once (cart quota). */
    public static final int MAX_BOOKS = 8;

    // ---- catalogue (books.json) ----
    public static class Category { public int id; public String category, content; }
    public static class Tile { public int id, type; public String name, color; public List<Integer> books; }
    public static class Country { public int id; public String title; }
    public static class Book {
        public int id, cid, country, age;
        public String name, author, rating, publisher, color, tips, desc;
        public long updateTime;
        /** uid of the reader holding it, 0 = on the shelf. */
        public int holder;
    }
    public static class Point { public int id, type; public String name, address, workTime, lat, lon, tel; }
    public static class Catalogue {
        public List<Category> categories; public List<Tile> tiles; public List<Country> countries;
        public List<String> hots; public List<Book> books; public List<Point> returnPoints, backAddresses;
    }

    // ---- per-user state ----
    public static class User {
        public int uid, sex, points;
        public String phone, pwd, name, ico = "", chatPwd, snsuser;
        public float money;              // deposit held
        public int memberMonths;         // > 0 = member
        public String memberUntil = "";
        public List<Integer> cart = new ArrayList<>();
        public List<Integer> collections = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Voucher> vouchers = new ArrayList<>();
        public List<PointLog> pointLogs = new ArrayList<>();
        public List<Wish> wishes = new ArrayList<>();
        public Withdrawal withdrawal;    // last one asked for
    }
    public static class Notice { public int id, bid; }
    public static class Address {
        public int id, lastStatu;
        public String consignee, telNo, provinces, address;
    }
    public static class Voucher {
        public int id, type;             // 0 express coupon, 1 deposit voucher
        public String title, money;
        public long startTime, endTime;
        public boolean used;
    }
    public static class PointLog { public int id, point, taskid; public String title; public long time; }
    public static class Wish { public int id, bid, status; public String bname, author, mark; }
    public static class Withdrawal { public String bank, carNo, name, tel; public float money; public boolean done; }
    public static class Order {
        public int cid, uid, status, addid, delivery, haskdpay, courierid, kdtype;
        public List<Integer> books = new ArrayList<>();
        public List<Integer> returned = new ArrayList<>();
        public String kdCode = "-1", kdType = "", kdNo = "";
        public long created, shipped, received, due;
        public List<String[]> track = new ArrayList<>();

        /** Over (status 0, 3, 5 or 8): holds no books and may be deleted. */
        public boolean closed() { return status == 0 || status == 3 || status == 5 || status == 8; }

        /** Made from the cart (9) or waiting for its express fee (2): not committed yet. */
        public boolean uncommitted() { return status == 9 || status == 2; }
    }
    public static class Payment {
        public String payno; public int uid, type, cid, mcid, uvid; public float money; public boolean paid;
        public JsonObject order;  // express-fee commit keys, applied once paid
    }
    public static class ReturnRequest { public int uid, type, blid; public String time, kname, kno, mark; public List<Integer> cids; }
    public static class PointRequest { public int uid, type; public String name, mobile, address, remark; }

    public final Catalogue cat;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Voucher> redeemCodes = new HashMap<>();
    public final List<ReturnRequest> returns = new ArrayList<>();
    public final List<PointRequest> pointRequests = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    private int nextId = 100;

    public Store() {
        cat = new Gson().fromJson(read(dataFile("books.json")), Catalogue.class);
        long now = System.currentTimeMillis();
        for (Book b : cat.books) b.updateTime = now - (cat.books.size() - b.id) * 86400000L;
        User a = addUser("13800000001", "123456", "书友小明");
        a.sex = 1;
        a.points = 1200;
        a.money = DEPOSIT;
        Address ad = new Address();
        ad.id = id(); ad.consignee = "王小明"; ad.telNo = "13800000001"; ad.provinces = "上海市 上海市 黄浦区";
        ad.address = "人民路100号"; ad.lastStatu = 1;
        a.addresses.add(ad);
        a.vouchers.add(voucher(0, "快递券", EXPRESS_FEE));
        addUser("13800000002", "123456", "书友小红").sex = 2;
        redeemCodes.put("TUSHU300", voucher(1, "押金抵扣券", "300"));
        redeemCodes.put("TUSHU100", voucher(1, "押金抵扣券", "100"));
        redeemCodes.put("KUAIDI3", voucher(0, "快递券", EXPRESS_FEE));
    }

    public int id() { return ++nextId; }

    public User addUser(String phone, String pwd, String name) {
        User u = new User();
        u.uid = 10000 + users.size() + 1;
        u.phone = phone; u.pwd = pwd; u.name = name; u.chatPwd = "hx" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public Voucher voucher(int type, String title, String money) {
        Voucher v = new Voucher();
        v.id = id(); v.type = type; v.title = title; v.money = money;
        v.startTime = System.currentTimeMillis();
        v.endTime = v.startTime + 365L * 86400000L;
        return v;
    }

    public Book book(int id) {
        for (Book b : cat.books) if (b.id == id) return b;
        return null;
    }

    public Order order(int uid, int cid) {
        Order o = orders.get(cid);
        return o != null && o.uid == uid ? o : null;
    }

    /** Books the user holds or has on order (not yet returned), for the cart quota. */
    public int lockCount(int uid) {
        int n = 0;
        for (Order o : orders.values())
            if (o.uid == uid && !o.closed())
                n += o.books.size() - o.returned.size();
        return n;
    }

    /** Points earned today (spending not counted). */
    public int todayPoints(User u) {
        int n = 0;
        for (PointLog l : u.pointLogs) if (l.point > 0 && day(l.time).equals(day(System.currentTimeMillis()))) n += l.point;
        return n;
    }

    /** How often a point task was done today. */
    public int timesToday(User u, int taskid) {
        int n = 0;
        for (PointLog l : u.pointLogs) if (l.taskid == taskid && day(l.time).equals(day(System.currentTimeMillis()))) n++;
        return n;
    }

    public void addPoints(User u, int taskid, String title, int point) {
        PointLog l = new PointLog();
        l.id = id(); l.taskid = taskid; l.title = title; l.point = point; l.time = System.currentTimeMillis();
        u.pointLogs.add(0, l);
        u.points += point;
    }

    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    /** A file of stubs/server, looked up from the working directory, the classes' directory or their parents. */
    static File dataFile(String name) {
        String rel = "stubs/server/com/prinodor/tushu/server/" + name;
        CodeSource classes = Store.class.getProtectionDomain().getCodeSource();
        for (String start : new String[]{System.getProperty("user.dir"), classes == null || classes.getLocation() == null ? "" : classes.getLocation().getPath()})
            for (File d = new File(start).getAbsoluteFile(); d != null; d = d.getParentFile()) {
                File f = new File(d, rel);
                if (f.isFile()) return f;
            }
        throw new IllegalStateException("not found: " + rel);
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
