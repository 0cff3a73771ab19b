// Replacement for the app's backend and the express-tracking API (a stand-in, own code): accounts
// (SMS codes, register, logins, phone, password, profile, avatar), points and tasks, chat user
// info, ads, version info and the rules texts.
package com.prinodor.tushu.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.prinodor.tushu.server.TushuServer.obj;
import static com.prinodor.tushu.server.TushuServer.reply;

class AccountRoutes {

    /** Point tasks: id, title, points, times a day. Ids are the ones TaskWallFragment knows. */
    static final Object[][] TASKS = {
            {1, "每日签到", 10, 1}, {2, "推荐途书给好友", 20, 1}, {3, "借阅一次图书", 15, 1},
            {5, "分享图书到朋友圈", 5, 3}, {7, "观看视频广告", 10, 5}, {8, "邀请微信好友", 50, 1}};

    /** Things the points buy: id, name, points, voucher type (0 express coupon, 1 deposit voucher), money. */
    static final Object[][] SHOP = {
            {1, "快递券", 300, 0, Store.EXPRESS_FEE}, {2, "10元押金抵扣券", 1000, 1, "10"}, {3, "50元押金抵扣券", 4500, 1, "50"}};

    private static final Random RANDOM = new Random();

    static JsonObject user(TushuServer s, Store.User u) {
        int books = s.store.lockCount(u.uid);
        return obj("uid", u.uid, "Username", u.phone == null ? "" : u.phone, "realName", u.name, "Sex", u.sex,
                "us_ico", u.ico.isEmpty() ? s.image("95a5a6") : u.ico, "BgIcon", s.image("34495e"),
                "telNo", u.phone == null ? "" : u.phone, "email", "", "integral", u.points,
                "isMember", u.memberMonths > 0 ? 1 : 0, "IsSafe", u.phone == null ? 0 : 1, "bookCount", books,
                "friendsNum", 0, "shareBookCout", 0, "mAge", "", "mJob", "", "mHobby", "", "mBookCategory", "",
                "pwd", u.chatPwd, "hasphone", u.phone != null);
    }

    static JsonObject login(TushuServer s, Store.User u) {
        return reply("user", user(s, u), "hasphone", u.phone != null);
    }

    static String checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new TushuServer.Fail(1, "手机号码格式不正确");
        return phone;
    }

    static String issueCode(Store st, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        st.smsCodes.put(phone, code);
        return code;
    }

    /** Refuses a code that was not the last one issued to this phone. */
    static void checkCode(Store st, String phone, String code) {
        if (!code.equals(st.smsCodes.get(phone))) throw new TushuServer.Fail(1, "验证码错误");
    }

    static void register(TushuServer s) {
        Store st = s.store;
        // SMS login code: the code goes by "SMS" (smsCode(phone) for tests); the app reads nothing.
        s.on("/flybooksapi/v41/user/sendsmscode.htm", c -> {
            issueCode(st, checkPhone(c.s("mobile")));
            return "验证码已发送";
        });
        // Codes for register (0), forgotten password (1), bind or change phone (2): the app compares them
        // itself, and those requests send the code back with the phone for checkCode.
        s.on("/flybooksapi/user/sendsmscode.htm", c -> {
            String phone = checkPhone(c.s("mobile"));
            Store.User owner = st.byPhone(phone);
            if (c.i("isregist") == 1 && owner == null) throw new TushuServer.Fail(1, "该手机号码尚未注册");
            return reply("smsAuthenticaitonCode", issueCode(st, phone), "uid", owner == null ? 0 : owner.uid);
        });
        s.on("/flybooksapi/user/checkusername.htm", c -> st.byPhone(c.s("username")) != null
                ? TushuServer.status(1, "手机号码已经被注册") : TushuServer.ok());
        s.on("/flybooksapi/v30/user/register.htm", c -> {
            String phone = checkPhone(c.s("mobile_no"));
            if (st.byPhone(phone) != null) throw new TushuServer.Fail(1, "手机号码已经被注册");
            if (c.s("pwd").length() < 6) throw new TushuServer.Fail(1, "密码不能少于6位");
            checkCode(st, phone, c.s("code"));
            return login(s, st.addUser(phone, c.s("pwd"), "书友" + phone.substring(7)));
        });
        s.on("/flybooksapi/v30/user/login.htm", c -> {
            Store.User u = st.byPhone(c.s("uname"));
            if (u == null) throw new TushuServer.Fail(1, "该账号不存在");
            if (!c.s("pwd").equals(u.pwd)) throw new TushuServer.Fail(2, "密码错误");
            return login(s, u);
        });
        s.on("/flybooksapi/v41/user/loginSmsCode.htm", c -> {
            String phone = checkPhone(c.s("mobile"));
            String code = st.smsCodes.get(phone);
            if (code == null || !code.equals(c.s("code"))) throw new TushuServer.Fail(1, "验证码错误");
            st.smsCodes.remove(phone);
            Store.User u = st.byPhone(phone);
            return login(s, u != null ? u : st.addUser(phone, "", "书友" + phone.substring(7)));
        });
        s.on("/flybooksapi/v30/user/loginSns.htm", c -> {
            if (c.s("snsuser").isEmpty()) throw new TushuServer.Fail(1, "授权失败");
            for (Store.User u : st.users.values()) if (c.s("snsuser").equals(u.snsuser)) return login(s, u);
            Store.User u = st.addUser(null, "", c.s("real_name"));
            u.snsuser = c.s("snsuser");
            u.ico = c.s("us_ico");
            return login(s, u);
        });
        s.on("/flybooksapi/user/updateuser.htm", c -> {
            Store.User u = c.me();
            if (c.has("realName")) {
                if (c.s("realName").trim().isEmpty()) throw new TushuServer.Fail(1, "昵称不能为空");
                u.name = c.s("realName").trim();
            }
            if (c.has("sex")) u.sex = c.i("sex");
            return login(s, u);
        });
        TushuServer.Route setPhone = c -> {
            Store.User u = c.me();
            Store.User owner = st.byPhone(checkPhone(c.s("mobile")));
            if (owner != null && owner != u) throw new TushuServer.Fail(1, "该手机号码已被其他账号绑定");
            checkCode(st, c.s("mobile"), c.s("code"));
            u.phone = c.s("mobile");
            return TushuServer.ok();
        };
        s.on("/flybooksapi/v41/user/bindPhone.htm", setPhone);
        s.on("/flybooksapi/v30/user/updatemobile.htm", setPhone);
        s.on("/flybooksapi/user/updatepwd.htm", c -> {
            Store.User u = c.me();
            if (!c.s("old_pwd").equals(u.pwd)) throw new TushuServer.Fail(1, "原密码错误");
            if (c.s("new_pwd").length() < 6) throw new TushuServer.Fail(1, "新密码不能少于6位");
            u.pwd = c.s("new_pwd");
            return TushuServer.ok();
        });
        s.on("/flybooksapi/user/updatepwdbymobile.htm", c -> {
            Store.User u = st.users.get(c.i("uid"));
            if (u == null) throw new TushuServer.Fail(1, "该账号不存在");
            if (!c.s("mobile").equals(u.phone)) throw new TushuServer.Fail(1, "验证码错误");
            checkCode(st, u.phone, c.s("code"));
            if (c.s("newpassword").length() < 6) throw new TushuServer.Fail(1, "密码不能少于6位");
            u.pwd = c.s("newpassword");
            return TushuServer.ok();
        });
        s.on("/flybooksapi/v30/user/userinfo.htm", c -> {
            Store.User u = st.users.get(c.has("uid") ? c.i("uid") : c.uid);
            if (u == null) throw new TushuServer.Fail(1, "请先登录");
            return user(s, u);
        });
        s.on("/flybooksapi/user/getqiniutoken.htm", c -> {
            c.me();
            String token = TushuServer.token();
            s.uploadTokens.add(token);
            return reply("token", token);
        });
        s.on("/flybooksapi/user/updateuico.htm", c -> {
            Store.User u = c.me();
            if (!s.files.containsKey(c.s("qnkey"))) throw new TushuServer.Fail(1, "图片上传失败");
            u.ico = s.url() + "/qiniu/files/" + c.s("qnkey");
            return reply("user", obj("us_ico", u.ico, "uid", u.uid));
        });
        s.on("/flybooksapi/v4/um/getsharepic.htm", c -> reply("pic", s.image("e67e22")));
        s.on("/flybooksapi/v30/user/usersico.htm", c -> {
            List<JsonObject> us = new ArrayList<>();
            for (JsonElement e : c.a("uids")) {
                String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                Store.User u = st.users.get(id.matches("\\d+") ? Integer.parseInt(id) : -1);
                if (u != null) us.add(obj("uid", id, "realName", u.name, "nickname", u.name,
                        "uico", u.ico.isEmpty() ? s.image("95a5a6") : u.ico));
            }
            return reply("us", us);
        });

        // ---- ads, version, rules ----
        s.on("/v17/user/isAd.htm", c -> reply("isOpen", 1));
        s.on("/v14/ad/getAds.htm", c -> reply("ads", new Object[]{
                obj("pic", s.image("e74c3c"), "type", 1, "title", "新书上架", "url", s.url() + "/h5/new-books", "share_url", ""),
                obj("pic", s.image("3498db"), "type", 3, "title", "会员活动", "url", s.url() + "/h5/member", "share_url", s.url() + "/h5/member")}));
        s.on("/flybooksapi/fu/checkversion.htm", c -> TushuServer.GSON.toJson(obj("version", "2.1", "versionCode", 21,
                "content", "修复已知问题，优化借阅体验", "url", s.url() + "/download/tushu.apk", "force", 0)));
        s.on("/flybooksapi/v4/order/guize.htm", c -> reply("msg",
                "1. 心愿单书籍需为正规出版物；\n2. 同一本书只能提交一次；\n3. 书籍上架后将通过系统消息通知您。"));
        s.on("/v13/book/guize.htm", c -> reply("msg",
                "1. 提交心愿单需要账户积分不少于1000分；\n2. 每日签到、分享、观看视频等任务可获得积分；\n3. 积分可在积分商城兑换优惠券。"));
        s.on("/flybooksapi/v42/point/guize.htm", c -> reply("msg",
                "1. 每日签到可获得10积分；\n2. 分享图书到朋友圈每次5积分，每日3次；\n3. 观看视频广告每次10积分，每日5次；\n4. 积分可兑换快递券和押金抵扣券。"));

        // ---- points ----
        s.on("/flybooksapi/v42/point/pointInfo.htm", c -> {
            Store.User u = c.me();
            List<JsonObject> tasks = new ArrayList<>();
            for (Object[] t : TASKS) {
                int done = st.timesToday(u, (Integer) t[0]);
                tasks.add(obj("id", t[0], "pointTitle", t[1], "point", t[2], "times", t[3], "completeTimes", done,
                        "status", done >= (Integer) t[3] ? 1 : 0));
            }
            boolean signed = st.timesToday(u, 1) > 0;
            return reply("allpoint", u.points, "todaypoint", st.todayPoints(u), "issign", signed,
                    "signday", signed ? 1 : 0, "daypoints", 10, "consignpoints", 0, "pointtask", tasks);
        });
        s.on("/flybooksapi/v42/point/sign.htm", c -> {
            task(st, c.me(), 1);
            return TushuServer.ok();
        });
        s.on("/flybooksapi/v42/point/addPoint.htm", c -> {
            Store.User u = c.me();
            task(st, u, c.i("taskid"));
            return reply("allpoint", u.points, "todaypoint", st.todayPoints(u));
        });
        s.on("/flybooksapi/v42/point/pointsLogs.htm", c -> {
            List<JsonObject> logs = new ArrayList<>();
            for (Store.PointLog l : c.page(c.me().pointLogs))
                logs.add(obj("id", l.id, "title", l.title, "point", l.point, "createTime", Store.time(l.time)));
            return reply("allpoint", c.me().points, "logs", logs);
        });
        s.on("/flybooksapi/v42/point/pointShop.htm", c -> shop(s, c.me()));
        s.on("/flybooksapi/v42/point/userPointShop.htm", c -> {
            Store.User u = c.me();
            for (Object[] g : SHOP) {
                if ((Integer) g[0] != c.i("id")) continue;
                if (u.points < (Integer) g[2]) throw new TushuServer.Fail(1, "积分不足");
                st.addPoints(u, 0, "兑换" + g[1], -(Integer) g[2]);
                u.vouchers.add(st.voucher((Integer) g[3], (String) g[1], (String) g[4]));
                return shop(s, u);
            }
            throw new TushuServer.Fail(1, "商品不存在");
        });
    }

    /** Completes one point task today, once per allowed time. */
    static void task(Store st, Store.User u, int taskid) {
        for (Object[] t : TASKS) {
            if ((Integer) t[0] != taskid) continue;
            if (st.timesToday(u, taskid) >= (Integer) t[3])
                throw new TushuServer.Fail(1, taskid == 1 ? "今天已经签到过了" : "今日该任务已完成");
            st.addPoints(u, taskid, (String) t[1], (Integer) t[2]);
            return;
        }
        throw new TushuServer.Fail(1, "任务不存在");
    }

    static JsonObject shop(TushuServer s, Store.User u) {
        List<JsonObject> goods = new ArrayList<>();
        for (Object[] g : SHOP)
            goods.add(obj("id", g[0], "name", g[1], "point", g[2], "type", g[3], "money", g[4], "pic", s.image("f39c12")));
        return reply("allpoint", u.points, "goods", goods);
    }
}
