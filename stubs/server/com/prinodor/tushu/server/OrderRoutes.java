// Replacement for the app's backend and the express-tracking API (a stand-in, own code): the cart
// and its quota, orders (statuses, due dates), returns (scan, no-scan, courier), return points,
// delivery addresses and the express-tracking query /exp/index.
//
// Order statuses as OrderFragment shows them: 9 未提交订单 (made from the cart), 0 订单关闭
// (cancelled), 6 已发货 (committed: the library ships at once, there is no operator here),
// 7 待归还 (receipt confirmed; 13 once past due), 10 归还中 (no-scan or courier return reported),
// 8 已完成 (every book scanned back at a return point).
package com.prinodor.tushu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.prinodor.tushu.server.TushuServer.obj;
import static com.prinodor.tushu.server.TushuServer.reply;

class OrderRoutes {

    static final long DAY = 86400000L, LOAN_DAYS = 30;
    /** Courier rows ConfirmOrderFragment reads: [0] first-borrow subsidy (times), [1] fee, [2] coupon, [3] subsidy money. */
    static final int FIRST = 1, FEE = 2, COUPON = 3, ACTIVITY = 4;

    static int status(Store.Order o) {
        return o.status == 7 && System.currentTimeMillis() > o.due ? 13 : o.status;
    }

    static JsonObject address(Store.Address a) {
        return a == null ? null : obj("id", a.id, "consignee", a.consignee, "telNo", a.telNo, "provinces", a.provinces,
                "address", a.address, "lastStatu", a.lastStatu);
    }

    static Store.Address address(Store.User u, int id) {
        for (Store.Address a : u.addresses) if (a.id == id) return a;
        return null;
    }

    static Store.Order order(Store st, TushuServer.Call c) {
        Store.Order o = st.order(c.me().uid, c.i("cid"));
        if (o == null) throw new TushuServer.Fail(1, "订单不存在");
        return o;
    }

    static boolean firstBorrow(Store st, int uid) {
        for (Store.Order o : st.orders.values()) if (o.uid == uid && o.shipped > 0) return false;
        return true;
    }

    static int coupons(Store.User u) {
        int n = 0;
        for (Store.Voucher v : u.vouchers) if (v.type == 0 && !v.used) n++;
        return n;
    }

    /** The library ships a committed order: courier parcel (delivery 1) or pick-up (0). */
    static void commit(Store st, Store.User u, Store.Order o, JsonObject k) {
        o.addid = TushuServer.i(k, "addid");
        o.delivery = TushuServer.i(k, "delivery");
        o.haskdpay = TushuServer.i(k, "haskdpay");
        o.kdtype = TushuServer.i(k, "kdtype");
        o.courierid = TushuServer.i(k, "courierid");
        Store.Voucher coupon = WalletRoutes.voucher(u, o.courierid, 0);
        if (o.kdtype == 1 && coupon != null) coupon.used = true;
        o.status = 6;
        o.shipped = System.currentTimeMillis();
        if (o.delivery == 1) {
            // Unlike a courier-shipped parcel, whose number and scans would come from the courier,
            // the number here is made up at commit: "YT" followed by 900000000 plus the order id
            // (order 101 gives YT900000101). Two track lines, stamped at shipping and one minute
            // later, are added at the same moment.
            o.kdCode = "yt";
            o.kdType = "圆通速递";
            o.kdNo = "YT" + (900000000L + o.cid);
            o.track.add(new String[]{Store.time(o.shipped), "【途书图书馆】已揽收"});
            o.track.add(new String[]{Store.time(o.shipped + 60000), "快件已发出，正在派送途中"});
        } else {
            o.kdCode = "-2";
        }
        try {
            AccountRoutes.task(st, u, 3);
        } catch (TushuServer.Fail ignored) {
            // already rewarded today
        }
    }

    static void register(TushuServer s) {
        Store st = s.store;

        // ---- cart ----
        s.on("/bookcar/addCarTemp.htm", c -> {
            Store.User u = c.me();
            Store.Book b = BookRoutes.book(st, c.i("bid"));
            if (u.cart.contains(b.id)) return reply("id", 0);
            u.cart.add(0, b.id);
            return reply("id", b.id);
        });
        s.on("/v16/bookcar/findCarbooks.htm", c -> {
            Store.User u = c.me();
            List<Store.Book> books = new ArrayList<>();
            for (int bid : u.cart) books.add(st.book(bid));
            return reply("bs", BookRoutes.items(s, c, books), "maxCount", Store.MAX_BOOKS, "lockCount", st.lockCount(u.uid));
        });
        s.on("/bookcar/deleteBookCar.htm", c -> {
            if (!c.me().cart.remove((Integer) c.i("bid"))) throw new TushuServer.Fail(1, "借阅车中没有这本书");
            return TushuServer.ok();
        });
        s.on("/v16/bookcar/toaddCarBook.htm", c -> {
            Store.User u = c.me();
            List<Store.Book> books = new ArrayList<>();
            for (JsonElement e : c.a("bids")) books.add(BookRoutes.book(st, TushuServer.num(e.getAsJsonObject().get("bid")).intValue()));
            if (books.isEmpty()) throw new TushuServer.Fail(1, "请选择要借阅的图书");
            if (u.money < Store.DEPOSIT && u.memberMonths == 0)
                throw new TushuServer.Fail(7, "您还没有交纳借阅押金，交纳押金后即可借阅图书");
            if (st.lockCount(u.uid) + books.size() > Store.MAX_BOOKS)
                throw new TushuServer.Fail(1, "最多同时借阅" + Store.MAX_BOOKS + "本书");
            for (Store.Book b : books)
                if (b.holder > 0) throw new TushuServer.Fail(1, "《" + b.name + "》已被借出");
            Store.Order o = new Store.Order();
            o.cid = st.id();
            o.uid = u.uid;
            o.status = 9;
            o.created = System.currentTimeMillis();
            for (Store.Book b : books) {
                b.holder = u.uid;
                b.updateTime = o.created;
                o.books.add(b.id);
                u.cart.remove((Integer) b.id);
            }
            st.orders.put(o.cid, o);
            return reply("carinfo", obj("id", o.cid), "cid", o.cid);
        });

        // ---- orders ----
        s.on("/v17/bookcar/detailCarBook.htm", c -> {
            Store.User u = c.me();
            Store.Order o = order(st, c);
            List<JsonObject> bs = new ArrayList<>();
            for (int bid : o.books) bs.add(BookRoutes.item(s, u.uid, st.book(bid)));
            Store.Address addr = address(u, o.addid);
            if (addr == null) for (Store.Address a : u.addresses) if (a.lastStatu == 1) addr = a;
            List<JsonObject> couries = new ArrayList<>();
            boolean first = firstBorrow(st, u.uid);
            couries.add(obj("id", FIRST, "money", Store.EXPRESS_FEE, "times", first ? 1 : 0));
            couries.add(obj("id", FEE, "money", Store.EXPRESS_FEE, "times", 0));
            couries.add(obj("id", COUPON, "money", Store.EXPRESS_FEE, "times", coupons(u)));
            couries.add(obj("id", ACTIVITY, "money", first ? Store.EXPRESS_FEE : "0", "times", 0));
            return reply("bs", bs, "delivery", o.uncommitted() ? 1 : o.delivery, "haskdpay", o.haskdpay,
                    "courierid", o.kdtype == 1 ? o.courierid : 0, "address", address(addr), "couries", couries, "cid", o.cid,
                    "carinfo", obj("id", o.cid, "status", status(o), "kd_code", o.kdCode, "kd_no", o.kdNo, "kd_type", o.kdType,
                            "ctime", Store.time(o.created), "etime", o.due > 0 ? Store.time(o.due) : ""));
        });
        s.on("/v16/bookcar/addCarBook.htm", c -> {
            Store.User u = c.me();
            Store.Order o = order(st, c);
            if (!o.uncommitted()) throw new TushuServer.Fail(1, "订单已提交");
            if (address(u, c.i("addid")) == null) throw new TushuServer.Fail(1, "请先选择收货地址");
            if (c.i("kdtype") == 1 && WalletRoutes.voucher(u, c.i("courierid"), 0) == null)
                throw new TushuServer.Fail(1, "快递券不可用");
            commit(st, u, o, c.body);
            return reply("carinfo", obj("id", o.cid), "cid", o.cid);
        });
        s.on("/v15/bookcar/carBooks.htm", c -> {
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : st.orders.values()) if (o.uid == c.me().uid) mine.add(o);
            Collections.reverse(mine);
            List<JsonObject> bcs = new ArrayList<>();
            for (Store.Order o : c.page(mine)) {
                List<JsonObject> bs = new ArrayList<>();
                for (int bid : o.books) {
                    Store.Book b = st.book(bid);
                    bs.add(obj("bid", bid, "book_ico", s.image(b.color), "book_name", b.name, "ucstatus", o.returned.contains(bid) ? 8 : status(o)));
                }
                bcs.add(obj("cid", o.cid, "status", status(o), "etime", o.due > 0 ? Store.time(o.due) : "",
                        "kd_code", o.kdCode, "kd_no", o.kdNo, "kd_type", o.kdType, "bs", bs));
            }
            return reply("bcs", bcs);
        });
        s.on("/bookcar/cancelCarBook.htm", c -> {
            Store.Order o = order(st, c);
            if (o.status != 9 && o.status != 1 && o.status != 2) throw new TushuServer.Fail(1, "订单已发货，不能取消");
            o.status = 0;
            for (int bid : o.books) st.book(bid).holder = 0;
            return TushuServer.ok();
        });
        s.on("/v15/bookcar/confirmReceived.htm", c -> {
            Store.Order o = order(st, c);
            if (o.status != 6) throw new TushuServer.Fail(1, "订单尚未发货");
            o.status = 7;
            o.received = System.currentTimeMillis();
            o.due = o.received + LOAN_DAYS * DAY;
            o.track.add(new String[]{Store.time(o.received), "快件已签收"});
            return TushuServer.ok();
        });
        s.on("/v11/bookcar/delCarBook.htm", c -> {
            Store.Order o = order(st, c);
            if (!o.closed()) throw new TushuServer.Fail(1, "订单进行中，不能删除");
            st.orders.remove(o.cid);
            return TushuServer.ok();
        });

        // ---- returns ----
        s.on("/v16/bookcar/backbook.htm", c -> {
            List<JsonObject> bs = new ArrayList<>();
            for (Store.Order o : st.orders.values()) {
                if (o.uid != c.me().uid || o.status != 7) continue;
                for (int bid : o.books) {
                    if (o.returned.contains(bid)) continue;
                    Store.Book b = st.book(bid);
                    bs.add(obj("id", bid, "bid", bid, "car_id", o.cid, "book_ico", s.image(b.color), "book_name", b.name));
                }
            }
            Store.Point back = st.cat.backAddresses.get(0);
            return reply("bs", bs, "tip", "请将图书归还到附近的还书点，或快递寄回图书馆", "addressChange", 0,
                    "expressaddr", obj("id", back.id, "name", back.name, "tel", back.tel, "address", back.address));
        });
        s.on("/v15/bookcar/subqrcar.htm", c -> {
            Store.User u = c.me();
            Store.Point p = null;
            for (Store.Point q : st.cat.returnPoints) if (q.id == c.i("lid") && q.type == 0) p = q;
            if (p == null) throw new TushuServer.Fail(1, "还书点不存在");
            List<int[]> books = backinfos(st, c, u);
            for (int[] bc : books) {
                Store.Order o = st.orders.get(bc[1]);
                o.returned.add(bc[0]);
                st.book(bc[0]).holder = 0;
                if (o.returned.size() == o.books.size()) o.status = 8;
            }
            return reply("backAddresses", new ArrayList<>());
        });
        s.on("/v15/bookcar/setBackBook.htm", c -> {
            Store.User u = c.me();
            Store.ReturnRequest r = new Store.ReturnRequest();
            r.uid = u.uid; r.type = c.i("type"); r.blid = c.i("blid"); r.mark = c.s("mark");
            if (r.type == 2) {
                r.time = c.s("bltime");
                if (r.time.isEmpty()) throw new TushuServer.Fail(1, "请选择还书时间");
                boolean ok = false;
                for (Store.Point p : st.cat.returnPoints) ok |= p.id == r.blid;
                if (!ok) throw new TushuServer.Fail(1, "请选择还书地点");
            } else {
                r.kname = c.s("kname"); r.kno = c.s("kno");
                if (r.kname.isEmpty() || r.kno.isEmpty()) throw new TushuServer.Fail(1, "请填写快递公司和快递单号");
            }
            r.cids = new ArrayList<>();
            for (int[] bc : backinfos(st, c, u)) {
                if (!r.cids.contains(bc[1])) r.cids.add(bc[1]);
                st.orders.get(bc[1]).status = 10;
            }
            st.returns.add(r);
            return TushuServer.ok();
        });
        s.on("/v13/bookcar/addqrcarmark.htm", c -> {
            c.me();
            if (c.s("mark").isEmpty()) throw new TushuServer.Fail(1, "内容不能为空");
            st.feedback.add(c.s("mark") + " " + c.a("cids"));
            return TushuServer.ok();
        });

        // ---- return points ----
        s.on("/v17/bookcar/backLocals.htm", c -> {
            double[] here = here(st, c.header);
            List<JsonObject> list = new ArrayList<>();
            for (Store.Point p : st.cat.returnPoints) {
                if (p.type != c.i("type") || !(p.name.contains(c.s("key")) || p.address.contains(c.s("key")))) continue;
                double jl = distance(here[0], here[1], Double.parseDouble(p.lat), Double.parseDouble(p.lon));
                list.add(obj("id", p.id, "name", p.name, "address", p.address, "workTime", p.workTime, "lat", p.lat,
                        "lon", p.lon, "jl", String.valueOf(Math.round(jl)), "type", p.type));
            }
            list.sort((a, b) -> Double.compare(a.get("jl").getAsDouble(), b.get("jl").getAsDouble()));
            return reply("addrlist", c.page(list));
        });
        s.on("/backlocal/getBackAddresses.htm", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Point p : c.page(st.cat.backAddresses))
                list.add(obj("id", p.id, "name", p.name, "tel", p.tel, "address", p.address));
            return reply("backAddresses", list);
        });
        s.on("/backlocal/addBackAddressRequest.htm", c -> {
            Store.PointRequest r = new Store.PointRequest();
            r.uid = c.me().uid; r.type = c.i("type"); r.name = c.s("name"); r.mobile = c.s("mobile");
            r.address = c.s("address"); r.remark = c.s("remark");
            if (r.name.isEmpty() || r.address.isEmpty()) throw new TushuServer.Fail(1, "请填写名称和地址");
            AccountRoutes.checkPhone(r.mobile);
            st.pointRequests.add(r);
            return TushuServer.ok();
        });

        // ---- delivery addresses ----
        s.on("/address/findAddress.htm", c -> {
            List<JsonObject> bs = new ArrayList<>();
            for (Store.Address a : c.page(c.me().addresses)) bs.add(address(a));
            return reply("bs", bs);
        });
        s.on("/address/addAddress.htm", c -> {
            Store.User u = c.me();
            Store.Address a = new Store.Address();
            a.id = st.id();
            fill(c, a);
            u.addresses.add(a);
            if (u.addresses.size() == 1 || c.i("lastStatu") == 1) setDefault(u, a);
            return reply("id", a.id);
        });
        s.on("/address/updateAddress.htm", c -> {
            Store.User u = c.me();
            Store.Address a = address(u, c.i("id"));
            if (a == null) throw new TushuServer.Fail(1, "地址不存在");
            fill(c, a);
            if (c.i("lastStatu") == 1) setDefault(u, a);
            return reply("bs", Collections.singletonList(address(a)));
        });
        s.on("/address/delAddress.htm", c -> {
            Store.User u = c.me();
            Store.Address a = address(u, c.i("id"));
            if (a == null) throw new TushuServer.Fail(1, "地址不存在");
            u.addresses.remove(a);
            if (a.lastStatu == 1 && !u.addresses.isEmpty()) setDefault(u, u.addresses.get(0));
            return TushuServer.ok();
        });
        s.on("/address/setLastAddress.htm", c -> {
            Store.User u = c.me();
            Store.Address a = address(u, c.i("id"));
            if (a == null) throw new TushuServer.Fail(1, "地址不存在");
            setDefault(u, a);
            return TushuServer.ok();
        });
    }

    static void fill(TushuServer.Call c, Store.Address a) {
        a.consignee = c.s("consignee").trim();
        a.telNo = c.s("telNo").trim();
        a.provinces = c.s("provinces").trim();
        a.address = c.s("address").trim();
        if (a.consignee.isEmpty() || a.address.isEmpty()) throw new TushuServer.Fail(1, "请填写收货人和详细地址");
        AccountRoutes.checkPhone(a.telNo);
    }

    static void setDefault(Store.User u, Store.Address a) {
        for (Store.Address o : u.addresses) o.lastStatu = o == a ? 1 : 0;
    }

    /** The [bid, cid] pairs of "backinfos", each a book the user holds on an order of theirs. */
    static List<int[]> backinfos(Store st, TushuServer.Call c, Store.User u) {
        List<int[]> out = new ArrayList<>();
        for (JsonElement e : c.a("backinfos")) {
            JsonObject o = e.getAsJsonObject();
            int bid = TushuServer.num(o.get("bid")).intValue(), cid = TushuServer.num(o.get("cid")).intValue();
            Store.Order order = st.order(u.uid, cid);
            if (order == null || order.status != 7 || !order.books.contains(bid) || order.returned.contains(bid))
                throw new TushuServer.Fail(1, "没有需要归还的图书");
            out.add(new int[]{bid, cid});
        }
        if (out.isEmpty()) throw new TushuServer.Fail(1, "请选择要归还的图书");
        return out;
    }

    /** The caller's position from header lat/lon; without one, the first return point's. */
    static double[] here(Store st, JsonObject header) {
        try {
            return new double[]{Double.parseDouble(header.get("lat").getAsString()), Double.parseDouble(header.get("lon").getAsString())};
        } catch (RuntimeException e) {
            Store.Point p = st.cat.returnPoints.get(0);
            return new double[]{Double.parseDouble(p.lat), Double.parseDouble(p.lon)};
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** /exp/index?com=&no=&key=&dtype=: the parcel's track, not enveloped (ExpressInfoBean). */
    static JsonObject express(TushuServer s, Map<String, String> q) {
        // Any non-empty key is accepted, whereas a key-checked tracking service refuses keys it
        // does not know. Lookups search only this server's orders, matching their kdNo, so any
        // other number gets the 204302 reply instead of courier data.
        if (q.getOrDefault("key", "").isEmpty()) return obj("error_code", 10001, "reason", "错误的请求KEY", "result", null);
        for (Store.Order o : s.store.orders.values()) {
            if (o.kdNo.isEmpty() || !o.kdNo.equals(q.get("no"))) continue;
            List<JsonObject> list = new ArrayList<>();
            for (String[] t : o.track) list.add(obj("datetime", t[0], "remark", t[1], "zone", ""));
            return obj("resultcode", "200", "reason", "查询成功", "error_code", 0, "result", obj("company", o.kdType,
                    "com", o.kdCode, "no", o.kdNo, "status", o.received > 0 ? "1" : "0", "list", list));
        }
        return obj("resultcode", "204", "reason", "暂无该单号的物流信息", "error_code", 204302, "result", null);
    }
}
