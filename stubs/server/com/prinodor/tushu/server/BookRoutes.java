// Replacement for the app's backend and the express-tracking API (a stand-in, own code): the book
// catalogue (categories, tiles, lists, search, detail, authors), collections, shelf reminders and
// wishes.
package com.prinodor.tushu.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.prinodor.tushu.server.TushuServer.obj;
import static com.prinodor.tushu.server.TushuServer.reply;

class BookRoutes {

    /** One book as the app's lists read it (the list beans use several names for the same fields). */
    static JsonObject item(TushuServer s, int uid, Store.Book b) {
        Store.User u = s.store.users.get(uid);
        String ico = s.image(b.color);
        int lent = b.holder > 0 ? 1 : 0, away = b.holder > 0 && b.holder != uid ? 1 : 0;
        return obj("id", b.id, "bid", b.id, "ucid", b.id, "book_ico", ico, "bookIco", ico, "bico", ico,
                "book_name", b.name, "bookName", b.name, "bname", b.name, "author", b.author, "bauthor", b.author,
                "status", away, "bstatus", lent, "hasBorrowed", lent, "currUserId", b.holder, "rating", b.rating,
                "addstatus", u != null && u.cart.contains(b.id) ? 1 : 0);
    }

    static List<JsonObject> items(TushuServer s, TushuServer.Call c, List<Store.Book> books) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Book b : c.page(books)) out.add(item(s, c.uid, b));
        return out;
    }

    static List<Store.Book> find(Store st, Predicate<Store.Book> p) {
        List<Store.Book> out = new ArrayList<>();
        for (Store.Book b : st.cat.books) if (p.test(b)) out.add(b);
        return out;
    }

    /** type 0 = best rated first, 1 = newest first. */
    static List<Store.Book> sort(List<Store.Book> books, int type) {
        books.sort(type == 1 ? Comparator.comparingLong((Store.Book b) -> -b.updateTime)
                : Comparator.comparingDouble((Store.Book b) -> -Double.parseDouble(b.rating)));
        return books;
    }

    static Store.Book book(Store st, int bid) {
        Store.Book b = st.book(bid);
        if (b == null) throw new TushuServer.Fail(1, "图书不存在");
        return b;
    }

    static void register(TushuServer s) {
        Store st = s.store;
        s.on("/v16/book/findcategory.htm", c -> {
            List<JsonObject> bds = new ArrayList<>();
            for (Store.Tile t : st.cat.tiles) bds.add(obj("id", t.id, "name", t.name, "type", t.type, "pic", s.image(t.color)));
            return reply("bds", bds, "cs", st.cat.categories);
        });
        s.on("/v16/book/recommend.htm", c -> reply("recommendBook", items(s, c, sort(find(st, b -> true), 0))));
        s.on("/v16/book/findbooksByCategory.htm", c -> reply("bs", items(s, c, sort(find(st, b -> b.cid == c.i("cid")), c.i("type")))));
        s.on("/v11/book/hotsbook.htm", c -> reply("hots", st.cat.hots));
        s.on("/v16/book/findbooksByna.htm", c -> {
            String key = TushuServer.unbase64(c.s("keyword")).trim();
            return reply("bs", items(s, c, find(st, b -> !key.isEmpty() && (b.name.contains(key) || b.author.contains(key)))));
        });
        s.on("/v13/book/findbdbooks.htm", c -> {
            for (Store.Tile t : st.cat.tiles)
                if (t.id == c.i("bdid") && t.books != null) return reply("bs", items(s, c, find(st, b -> t.books.contains(b.id))));
            return reply("bs", new ArrayList<>());
        });
        s.on("/v13/book/findbdauthorbooks.htm", c -> {
            int acid = c.i("acid");
            Set<String> authors = new LinkedHashSet<>();
            for (Store.Book b : st.cat.books) if (acid == 0 || b.country == acid) authors.add(b.author);
            List<JsonObject> as = new ArrayList<>();
            for (String a : authors) as.add(obj("author", a));
            List<Store.Book> books = find(st, b -> (acid == 0 || b.country == acid) && (!c.has("author") || b.author.equals(c.s("author"))));
            return reply("bs", items(s, c, books), "authorcs", st.cat.countries, "authors", as);
        });
        s.on("/v13/book/findchildbooks.htm", c -> reply("bs", items(s, c,
                find(st, b -> b.age > 0 && (c.i("age") == 0 || b.age == c.i("age"))))));
        s.on("/v15/book/findbooksByAuthor.htm", c -> reply("bs", items(s, c,
                sort(find(st, b -> b.author.equals(c.s("author"))), c.i("type")))));
        s.on("/v16/book/descbook.htm", c -> {
            Store.Book b = book(st, c.i("bid"));
            Store.User u = st.users.get(c.uid);
            boolean remind = false;
            if (u != null) for (Store.Notice n : u.notices) remind |= n.bid == b.id;
            String category = "";
            for (Store.Category k : st.cat.categories) if (k.id == b.cid) category = k.category;
            List<JsonObject> rec = new ArrayList<>();
            for (Store.Book o : find(st, o -> o.cid == b.cid && o.id != b.id))
                rec.add(obj("id", o.id, "book_ico", s.image(o.color), "book_name", o.name, "rating", o.rating));
            JsonObject book = obj("id", b.id, "bookName", b.name, "bookTips", b.tips, "author", b.author,
                    "category", category, "cgId", b.cid, "publishCompany", b.publisher, "rating", b.rating,
                    "status", b.holder > 0 ? 1 : 0, "currUserId", b.holder, "updateTime", b.updateTime,
                    "iscolletion", u != null && u.collections.contains(b.id) ? 1 : 0, "bookIco", s.image(b.color),
                    "bookDescHtml", "<p>" + b.desc + "</p>", "bookDesc", b.desc);
            return reply("addstatus", remind ? 1 : 0, "book", book, "recommands", rec);
        });

        // ---- collections ----
        s.on("/book/collections.htm", c -> {
            List<Store.Book> books = new ArrayList<>();
            for (int bid : c.me().collections) books.add(st.book(bid));
            return reply("bs", items(s, c, books));
        });
        s.on("/book/collectionbook.htm", c -> {
            Store.User u = c.me();
            Store.Book b = book(st, c.i("bid"));
            if (c.i("collectStatus") == 1) {
                if (u.collections.contains(b.id)) throw new TushuServer.Fail(1, "已经收藏过了");
                u.collections.add(0, b.id);
            } else if (!u.collections.remove((Integer) b.id)) {
                throw new TushuServer.Fail(1, "尚未收藏该书");
            }
            return TushuServer.ok();
        });

        // ---- shelf reminders ----
        s.on("/booknotice/findnotices.htm", c -> {
            List<JsonObject> bns = new ArrayList<>();
            for (Store.Notice n : c.page(c.me().notices)) {
                JsonObject o = item(s, c.uid, st.book(n.bid));
                o.addProperty("id", n.id);
                bns.add(o);
            }
            return reply("bns", bns);
        });
        s.on("/booknotice/addnotice.htm", c -> {
            Store.User u = c.me();
            Store.Book b = book(st, c.i("bid"));
            for (Store.Notice n : u.notices) if (n.bid == b.id) throw new TushuServer.Fail(1, "已经设置过上架提醒");
            Store.Notice n = new Store.Notice();
            n.id = st.id();
            n.bid = b.id;
            u.notices.add(0, n);
            return TushuServer.ok();
        });
        s.on("/booknotice/delnotice.htm", c -> {
            if (!c.me().notices.removeIf(n -> n.id == c.i("bnid"))) throw new TushuServer.Fail(1, "提醒不存在");
            return TushuServer.ok();
        });

        // ---- wishes: status 0 under review, 1 on the shelf, 2 out of stock ----
        s.on("/bookwish/findbookwishs.htm", c -> {
            List<Store.Wish> ws = new ArrayList<>();
            for (Store.Wish w : c.me().wishes) if (w.status == c.i("type")) ws.add(w);
            List<JsonObject> bws = new ArrayList<>();
            for (Store.Wish w : c.page(ws)) {
                Store.Book b = st.book(w.bid);
                // status and bstatus are the book's, as in the other lists: lent to another reader, lent at all
                bws.add(obj("id", w.id, "bid", w.bid, "bname", w.bname, "author", w.author, "mark", w.mark,
                        "status", b != null && b.holder > 0 && b.holder != c.uid ? 1 : 0,
                        "bstatus", b != null && b.holder > 0 ? 1 : 0,
                        "ico", s.image(b != null ? b.color : "bdc3c7"), "rating", b != null ? b.rating : ""));
            }
            return reply("bws", bws);
        });
        s.on("/bookwish/addbookwish.htm", c -> {
            Store.User u = c.me();
            String name = c.s("bname").trim();
            if (name.isEmpty() || c.s("author").trim().isEmpty()) throw new TushuServer.Fail(1, "请填写书名和作者");
            if (u.points < 1000) throw new TushuServer.Fail(2, "积分超过1000分才可以提交心愿单哦～");
            for (Store.Book b : st.cat.books)
                if (b.name.equals(name)) throw new TushuServer.Fail(3, "《" + name + "》已在馆内，快去借阅吧");
            for (Store.Wish w : u.wishes)
                if (w.bname.equals(name)) throw new TushuServer.Fail(4, "您已经提交过《" + name + "》了");
            Store.Wish w = new Store.Wish();
            w.id = st.id(); w.bname = name; w.author = c.s("author").trim(); w.mark = c.s("mark");
            u.wishes.add(0, w);
            return TushuServer.ok();
        });
        s.on("/v13/book/delbookwishs.htm", c -> {
            if (!c.me().wishes.removeIf(w -> w.id == c.i("bwid"))) throw new TushuServer.Fail(1, "心愿不存在");
            return TushuServer.ok();
        });
    }
}
