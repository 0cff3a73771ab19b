/*
 * Reply of the book list calls: a BaseBean carrying up to three book lists, the author filters and
 * two cart counts, with nested types for the rows. BookInfoBean is Parcelable so a book can travel
 * in an Intent or Bundle. Its writeToParcel and its Parcel constructor must keep the same field
 * order. The client-side select flag travels too, as one byte.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Book lists: bs (most lists), bns (arrival reminders), recommendBook (recommendations), with the
 * author filters of the e图 author list and the cart limits maxCount/lockCount.
 */
public class BookInfo extends BaseBean {

    /**
     * Which list is filled depends on the call that returned this reply, so code reading one list
     * must allow the others to be null.
     */
    private List<BookInfoBean> bs;
    private List<BookInfoBean> bns;
    private List<BookInfoBean> recommendBook;
    private List<AuthorCountry> authorcs;
    private List<BookAuthor> authors;
    private int maxCount;
    private int lockCount;

    public List<BookInfoBean> getBs() {
        return bs;
    }

    public List<BookInfoBean> getBns() {
        return bns;
    }

    public List<BookInfoBean> getRecommendBook() {
        return recommendBook;
    }

    public List<AuthorCountry> getAuthorcs() {
        return authorcs;
    }

    public List<BookAuthor> getAuthors() {
        return authors;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getLockCount() {
        return lockCount;
    }

    /**
     * One book of a list. The lists name the same things differently (book_ico, bookIco, bico),
     * so each spelling is its own field. status is the book's own int status (0 = in the library),
     * which is why this class does not extend BaseBean. select is kept on the client only.
     */
    public static class BookInfoBean implements Parcelable {

        private int id;
        private int bid;
        private int car_id;
        private int ucid;
        private int currUserId;
        private int status;
        private int bstatus;
        private int addstatus;
        private int hasBorrowed;
        private String book_ico;
        private String book_name;
        private String bookIco;
        private String bookName;
        private String bico;
        private String bname;
        private String bauthor;
        private String author;
        private String rating;
        /**
         * Set on the client to mark a row as chosen. It is also written to the Parcel, so a
         * selected book stays selected after being passed on.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public int getBid() {
            return bid;
        }

        public int getCar_id() {
            return car_id;
        }

        public int getUcid() {
            return ucid;
        }

        public int getCurrUserId() {
            return currUserId;
        }

        public int getStatus() {
            return status;
        }

        public int getBstatus() {
            return bstatus;
        }

        public int getAddstatus() {
            return addstatus;
        }

        public int getHasBorrowed() {
            return hasBorrowed;
        }

        public String getBook_ico() {
            return book_ico;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getBookIco() {
            return bookIco;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBico() {
            return bico;
        }

        public String getBname() {
            return bname;
        }

        public String getBauthor() {
            return bauthor;
        }

        public String getAuthor() {
            return author;
        }

        public String getRating() {
            return rating;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * The public no-argument constructor lets a bean be created without a Parcel.
         */
        public BookInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the ints first, then the strings, then select. The Parcel constructor reads
            // them back in exactly this order, so a new field must go at the same position in
            // both.
            dest.writeInt(this.id);
            dest.writeInt(this.bid);
            dest.writeInt(this.car_id);
            dest.writeInt(this.ucid);
            dest.writeInt(this.currUserId);
            dest.writeInt(this.status);
            dest.writeInt(this.bstatus);
            dest.writeInt(this.addstatus);
            dest.writeInt(this.hasBorrowed);
            dest.writeString(this.book_ico);
            dest.writeString(this.book_name);
            dest.writeString(this.bookIco);
            dest.writeString(this.bookName);
            dest.writeString(this.bico);
            dest.writeString(this.bname);
            dest.writeString(this.bauthor);
            dest.writeString(this.author);
            dest.writeString(this.rating);
            // select goes as one byte, 1 for true and 0 for false, and is read back as true for
            // any non-zero byte.
            dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        }

        /**
         * Used by CREATOR to rebuild a book from a Parcel.
         */
        protected BookInfoBean(Parcel in) {
            this.id = in.readInt();
            this.bid = in.readInt();
            this.car_id = in.readInt();
            this.ucid = in.readInt();
            this.currUserId = in.readInt();
            this.status = in.readInt();
            this.bstatus = in.readInt();
            this.addstatus = in.readInt();
            this.hasBorrowed = in.readInt();
            this.book_ico = in.readString();
            this.book_name = in.readString();
            this.bookIco = in.readString();
            this.bookName = in.readString();
            this.bico = in.readString();
            this.bname = in.readString();
            this.bauthor = in.readString();
            this.author = in.readString();
            this.rating = in.readString();
            this.select = in.readByte() != 0;
        }

        /**
         * CREATOR is the static field Android reads to rebuild BookInfoBean objects and arrays
         * from a Parcel.
         */
        public static final Creator<BookInfoBean> CREATOR = new Creator<BookInfoBean>() {
            @Override
            public BookInfoBean createFromParcel(Parcel source) {
                return new BookInfoBean(source);
            }

            @Override
            public BookInfoBean[] newArray(int size) {
                return new BookInfoBean[size];
            }
        };
    }

    /**
     * A country filter of the author list; id 0 stands for all.
     */
    public static class AuthorCountry {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One author name of the author list.
     */
    public static class BookAuthor {

        private String author;

        public String getAuthor() {
            return author;
        }
    }
}
