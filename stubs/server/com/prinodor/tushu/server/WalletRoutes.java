// Replacement for the app's backend and the express-tracking API (a stand-in, own code): the
// wallet (deposit, vouchers, redeem codes, withdrawals), membership, and the WeChat / Alipay
// unified orders. Billing is not rebuilt: a unified order stays unpaid until a test records it
// through TushuServer.markPaid; the pay-success calls only report whether it is paid.
package com.prinodor.tushu.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.prinodor.tushu.server.TushuServer.obj;
import static com.prinodor.tushu.server.TushuServer.reply;

class WalletRoutes {

    /** Membership cards: id, name, money, months. */
    static final Object[][] CARDS = {{1, "月卡", 30f, 1}, {2, "季卡", 80f, 3}, {3, "年卡", 298f, 12}};
    static final Object[] PRIVILEGE_CARD = {4, "体验卡", 9.9f, 1};

    static JsonObject card(TushuServer s, Object[] c) {
        return obj("id", c[0], "name", c[1], "money", c[2], "month", c[3], "icon", s.image("f1c40f"));
    }

    static Store.Voucher voucher(Store.User u, int id, int type) {
        for (Store.Voucher v : u.vouchers) if (v.id == id && v.type == type && !v.used) return v;
        return null;
    }

    /** The unused deposit voucher worth most, or null. */
    static Store.Voucher bestDepositVoucher(Store.User u) {
        Store.Voucher best = null;
        for (Store.Voucher v : u.vouchers)
            if (v.type == 1 && !v.used && (best == null || Float.parseFloat(v.money) > Float.parseFloat(best.money))) best = v;
        return best;
    }

    /** A withdrawal was asked for and is not done yet. */
    static boolean withdrawing(Store.User u) {
        return u.withdrawal != null && !u.withdrawal.done;
    }

    static String money(float m) {
        return String.format("%.2f", m);
    }

    /** A unified order: remembered unpaid, answered with what the pay SDK call needs. */
    static Store.Payment unifiedOrder(TushuServer s, TushuServer.Call c) {
        Store.User u = c.me();
        Store.Payment p = new Store.Payment();
        p.payno = "TS" + System.currentTimeMillis() + s.store.id();
        p.uid = u.uid; p.type = c.i("type"); p.money = c.f("m"); p.cid = c.i("cid"); p.mcid = c.i("mcid"); p.uvid = c.i("uvid");
        if (p.money <= 0) throw new TushuServer.Fail(1, "支付金额有误");
        if (p.type == 1) {
            Store.Order o = s.store.order(u.uid, p.cid);
            if (o == null || !o.uncommitted()) throw new TushuServer.Fail(1, "订单不存在或已支付");
            if (OrderRoutes.address(u, c.i("addid")) == null) throw new TushuServer.Fail(1, "请先选择收货地址");
            p.order = c.body.deepCopy();
            p.order.addProperty("haskdpay", 1);
            o.status = 2;
        }
        if (p.type == 2 && card(p.mcid) == null) throw new TushuServer.Fail(1, "会员卡不存在");
        s.store.payments.put(p.payno, p);
        return p;
    }

    static Object[] card(int id) {
        for (Object[] c : CARDS) if ((Integer) c[0] == id) return c;
        return (Integer) PRIVILEGE_CARD[0] == id ? PRIVILEGE_CARD : null;
    }

    /** Records a finished payment: deposit, express fee (commits the order) or membership. */
    static void paid(TushuServer s, Store.Payment p) {
        if (p == null || p.paid) return;
        p.paid = true;
        Store.User u = s.store.users.get(p.uid);
        if (p.type == 0) {
            u.money += p.money;
            Store.Voucher v = voucher(u, p.uvid, 1);
            if (v != null) {
                v.used = true;
                u.money += Float.parseFloat(v.money);
            }
        } else if (p.type == 1) {
            OrderRoutes.commit(s.store, u, s.store.orders.get(p.cid), p.order);
        } else if (p.type == 2) {
            u.memberMonths += (Integer) card(p.mcid)[3];
            long from = Math.max(System.currentTimeMillis(), u.memberUntil.isEmpty() ? 0 : parse(u.memberUntil));
            u.memberUntil = Store.day(from + u.memberMonths * 30L * OrderRoutes.DAY);
        }
    }

    static long parse(String day) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static void register(TushuServer s) {
        Store st = s.store;
        s.on("/user/userPayinfo.htm", c -> {
            Store.User u = c.me();
            String lock = "null";
            for (Store.Order o : st.orders.values())
                if (o.uid == u.uid && o.due > 0 && (o.status == 7 || o.status == 10)) lock = Store.time(o.due);
            return reply("my_money", money(u.money), "deposit", (double) Store.DEPOSIT,
                    "mstatus", withdrawing(u) ? 1 : 0, "locktime", lock, "small_money", "0",
                    "uv", u.memberMonths > 0 ? obj("month", u.memberMonths, "etime", u.memberUntil) : null);
        });
        s.on("/uv/getUserCoupons.htm", c -> {
            List<JsonObject> cpus = new ArrayList<>();
            for (Store.Voucher v : c.me().vouchers) {
                if (v.used) continue;
                cpus.add(obj("id", v.id, "type", v.type, "title", v.title, "money", v.money, "startTime", v.startTime,
                        "endTime", v.endTime, "stime", Store.time(v.startTime), "etime", Store.time(v.endTime)));
            }
            return reply("cpus", cpus);
        });
        s.on("/uv/setVorchar.htm", c -> {
            Store.User u = c.me();
            Store.Voucher proto = st.redeemCodes.remove(c.s("code").trim().toUpperCase());
            if (proto == null) throw new TushuServer.Fail(1, "兑换码无效或已被使用");
            Store.Voucher v = st.voucher(proto.type, proto.title, proto.money);
            u.vouchers.add(v);
            JsonObject r = reply("uvmoney", v.money, "uvid", v.id);
            r.getAsJsonObject("status").addProperty("error_msg", "恭喜您获得" + v.money + "元" + v.title + "，快分享给好友吧");
            return r;
        });
        s.on("/v15/user/getPayInfo.htm", c -> {
            Store.User u = c.me();
            Store.Voucher v = bestDepositVoucher(u);
            float vm = v == null ? 0 : Float.parseFloat(v.money);
            return reply("allm", Store.DEPOSIT, "um", u.money, "uvid", v == null ? 0 : v.id, "uvmoney", vm,
                    "m", Math.max(0, Store.DEPOSIT - u.money - vm));
        });
        s.on("/uv/useVorchar.htm", c -> {
            Store.User u = c.me();
            Store.Voucher v = voucher(u, c.i("id"), 1);
            if (v == null) throw new TushuServer.Fail(1, "抵扣券不可用");
            if (u.money + Float.parseFloat(v.money) < Store.DEPOSIT) throw new TushuServer.Fail(1, "抵扣券金额不足，请补足押金");
            v.used = true;
            u.money += Float.parseFloat(v.money);
            return TushuServer.ok();
        });

        // ---- unified orders (unpaid) and pay results ----
        TushuServer.Route wechat = c -> {
            Store.Payment p = unifiedOrder(s, c);
            String nonce = TushuServer.token().substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign is a random token, not the signature WeChat Pay computes over appId,
            // partnerId, prepayId, package, nonce and timestamp with the merchant key. The fixed
            // appId and partnerId belong to no real merchant either, so the WeChat SDK cannot
            // complete a payment from this reply.
            return reply("singmap", obj("appId", "wx0000000000000000", "partnerId", "1000000001", "prepayId", "wx" + p.payno,
                    "packageStr", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts), "sign", TushuServer.token().toUpperCase(),
                    "payno", p.payno);
        };
        TushuServer.Route alipay = c -> {
            Store.Payment p = unifiedOrder(s, c);
            // The order string ends in the fixed text "unsigned" where a real Alipay app-pay order
            // string carries the merchant's RSA signature and its sign_type. The Alipay SDK
            // therefore cannot complete a payment from it, and the order is only settled through
            // markPaid.
            return reply("payno", p.payno, "orderInfo", "app_id=2021000000000000&biz_content=" + TushuServer.GSON.toJson(
                    obj("out_trade_no", p.payno, "total_amount", money(p.money), "subject", c.s("title"))) + "&method=alipay.trade.app.pay&sign=unsigned");
        };
        s.on("/v16/wx/unifiedorder_2020.htm", wechat);
        s.on("/wx/unifiedorderNew.htm", wechat);
        s.on("/v16/alipay/unifiedorder_2020.htm", alipay);
        s.on("/alipay/unifiedorderNew.htm", alipay);
        TushuServer.Route success = c -> {
            for (Store.Payment p : st.payments.values()) if (p.uid == c.me().uid && p.cid == c.i("cid") && p.paid) return TushuServer.ok();
            throw new TushuServer.Fail(1, "支付未完成");
        };
        s.on("/v16/wx/wxPaySuccess", success);
        s.on("/v16/alipay/aliPaySuccess.htm", success);

        // ---- withdrawals ----
        s.on("/v17/user/toCashPresent.htm", c -> {
            Store.User u = c.me();
            if (u.money <= 0) throw new TushuServer.Fail(1, "您的账户暂无可提现的押金");
            if (st.lockCount(u.uid) > 0) throw new TushuServer.Fail(1, "您还有未归还的图书，归还后才能提现");
            if (withdrawing(u)) throw new TushuServer.Fail(1, "您的提现申请正在处理中");
            Store.Withdrawal w = u.withdrawal;
            JsonObject r = reply("cp", w == null ? null : obj("bank", w.bank, "carNo", w.carNo, "name", w.name, "tel", w.tel),
                    "kdMoney", 0f, "money", u.money);
            if (w != null) r.add("status", TushuServer.status(2, "提现后将不能继续借阅图书，确定继续提现吗？").get("status"));
            return r;
        });
        s.on("/v15/user/addCashPresent.htm", c -> {
            Store.User u = c.me();
            float m = c.f("money");
            if (c.s("bank").isEmpty() || c.s("carno").isEmpty() || c.s("name").isEmpty()) throw new TushuServer.Fail(1, "请填写完整的银行卡信息");
            if (m <= 0 || m > u.money + 0.001f) throw new TushuServer.Fail(1, "提现金额有误");
            if (withdrawing(u)) throw new TushuServer.Fail(1, "您的提现申请正在处理中");
            Store.Withdrawal w = new Store.Withdrawal();
            w.bank = c.s("bank"); w.carNo = c.s("carno"); w.name = TushuServer.unbase64(c.s("name")); w.tel = c.s("tel"); w.money = m;
            u.withdrawal = w;
            u.money -= m;
            return TushuServer.status(0, "提现申请已提交，" + money(m) + "元押金将在3-5个工作日内退回到您的银行卡");
        });

        // ---- membership ----
        s.on("/member/getMemberStatus.htm", c -> reply("isMember", c.me().memberMonths > 0 ? 1 : 0));
        s.on("/member/memberCenter.htm", c -> {
            Store.User u = c.me();
            List<JsonObject> cards = new ArrayList<>();
            for (Object[] k : CARDS) cards.add(card(s, k));
            return reply("memberInfo", u.memberMonths > 0 ? obj("validityTime", u.memberUntil) : null,
                    "hasPrivilegeCard", 1, "cardList", cards, "privilegeCard", card(s, PRIVILEGE_CARD),
                    "privilegeUrl", s.url() + "/h5/privilege", "protocolUrl", s.url() + "/h5/protocol");
        });
    }
}
