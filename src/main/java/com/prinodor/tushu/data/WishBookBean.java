package com.prinodor.tushu.data;

import java.util.List;

/**
 * The user's wish list.
 */
public class WishBookBean extends BaseBean {

    private List<BookBean> bws;

    public List<BookBean> getBws() {
        return bws;
    }

    /**
     * One wish: id is the wish's id, bid the book's. status is the book's own int status (0 = in
     * the library), so this class does not extend BaseBean; bstatus 1 = borrowed.
     */
    public static class BookBean {

        private int id;
        private int bid;
        private int status;
        private int bstatus;
        private String ico;
        private String bname;
        private String author;
        private String rating;
        private String mark;

        public int getId() {
            return id;
        }

        public int getBid() {
            return bid;
        }

        public int getStatus() {
            return status;
        }

        public int getBstatus() {
            return bstatus;
        }

        public String getIco() {
            return ico;
        }

        public String getBname() {
            return bname;
        }

        public String getAuthor() {
            return author;
        }

        public String getRating() {
            return rating;
        }

        public String getMark() {
            return mark;
        }
    }
}
