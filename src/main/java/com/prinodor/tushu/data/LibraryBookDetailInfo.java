/*
 * Models a book-detail response mapped by Gson. The wrapper holds an int addstatus, one BookBean
 * for the book and a list of RecommandsBean entries. BookBean is a flat record of catalog fields,
 * counters, location and audio fields, and its getters and setters only read and write their own
 * field. JSON keys are matched to field names, so snake_case names such as library_name and
 * book_ico must stay as written, and the key status is bound to statusX through @SerializedName.
 * Several fields are typed Object, so their runtime type follows the JSON value and must be
 * checked before casting.
 */
package com.prinodor.tushu.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LibraryBookDetailInfo extends BaseBean {

    /**
     * This int addstatus belongs to the wrapper and is distinct from BookBean's Object addStatus.
     * The key names differ in case, so Gson fills the two from different JSON keys.
     */
    private int addstatus;
    private BookBean book;
    /**
     * recommands stays null when the response lacks that key, so check it before iterating.
     */
    private List<RecommandsBean> recommands;

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public int getAddstatus() {
        return addstatus;
    }

    public void setAddstatus(int addstatus) {
        this.addstatus = addstatus;
    }

    public List<RecommandsBean> getRecommands() {
        return recommands;
    }

    public void setRecommands(List<RecommandsBean> recommands) {
        this.recommands = recommands;
    }

    /**
     * Declared static so Gson can instantiate it without an enclosing LibraryBookDetailInfo.
     */
    public static class BookBean {

        private String isbn;
        private int id;
        private String author;
        private String bookName;
        private String publishDate;
        private String publishCompany;
        private String category;
        private int cgId;
        private long createTime;
        private int owerId;
        private long updateTime;
        /**
         * Binds the JSON key status to statusX. Renaming the Java field keeps the mapping, but
         * changing the annotation's value breaks it.
         */
        @SerializedName("status")
        private int statusX;
        private int isDelete;
        private String bookDesc;
        private String local;
        private String bookIco;
        /**
         * sal is a double, so fractional values survive parsing; format it before display to
         * control the shown decimals.
         */
        private double sal;
        private int bsc;
        private String library_name;
        private int iscolletion;
        private String bookTips;
        private String bookDescHtml;
        /**
         * addStatus and hasBorrowed are declared Object, so Gson stores whatever type the JSON
         * carries. With Gson's default handling a JSON number becomes a Double, so a 1 arrives as
         * 1.0 and an Integer cast throws.
         */
        private Object addStatus;
        private Object hasBorrowed;
        private int currUserId;
        private int praiseCount;// [服务器]书籍点赞数量
        /**
         * seeCount and readNum are separate fields read from separate keys; updating one does not
         * change the other.
         */
        private int seeCount;//浏览量
        /**
         * bookPraise and praiseCount are likewise independent fields, each filled only from its
         * own key.
         */
        private int bookPraise;//点赞数量
        private int lastShareId;//最后一条当前用户分享的id
        private int lastCommentId;//最后一条当前用户评论的id
        private int readNum;//浏览量
        private int commentNum;//评论数量
        private int lib_id;//图书馆id;
        private int recommend;// [服务器]书籍推荐给用户时的匹配度
        /**
         * lat and lon arrive as Strings, not numbers; see getLat.
         */
        private String lat;//纬度
        private String lon;//经度

        private String audioDesc;//书籍音频描述
        /**
         * audioIco and audioAuthor are Object, so check their runtime type before casting.
         */
        private Object audioIco;//书籍音频封面
        private String audioTime;//书籍音频时长
        private Object audioAuthor;//书籍音频作者

        /**
         * ucid, ucstatus and lib_price are Object as well, so their type depends on each response.
         */
        private Object ucid;//书籍上下架状态id
        private Object ucstatus;
        private Object lib_price;
        private String book_from;
        private String lib_sno;
        private String rating;//评分


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOwerId() {
            return owerId;
        }

        public void setOwerId(int owerId) {
            this.owerId = owerId;
        }

        public int getCurrUserId() {
            return currUserId;
        }

        public void setCurrUserId(int currUserId) {
            this.currUserId = currUserId;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getPublishCompany() {
            return publishCompany;
        }

        public void setPublishCompany(String publishCompany) {
            this.publishCompany = publishCompany;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getCgId() {
            return cgId;
        }

        public void setCgId(int cgId) {
            this.cgId = cgId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns the value parsed from the JSON key status, through the annotation on statusX.
         */
        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public int getReadNum() {
            return readNum;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getBookDesc() {
            return bookDesc;
        }

        public void setBookDesc(String bookDesc) {
            this.bookDesc = bookDesc;
        }

        public String getBookIco() {
            return bookIco;
        }

        public void setBookIco(String bookIco) {
            this.bookIco = bookIco;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        /**
         * lat and lon must be parsed before any distance math. Double.parseDouble throws on null
         * or non-numeric text, so guard both.
         */
        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }

        public double getSal() {
            return sal;
        }

        public void setSal(double sal) {
            this.sal = sal;
        }

        public int getPraiseCount() {
            return praiseCount;
        }
        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }
        public int getSeeCount() {
            return seeCount;
        }
        public void setSeeCount(int seeCount) {
            this.seeCount = seeCount;
        }

        public int getBookPraise() {
            return bookPraise;
        }

        public void setBookPraise(int bookPraise) {
            this.bookPraise = bookPraise;
        }

        public int getLastShareId() {
            return lastShareId;
        }

        public void setLastShareId(int lastShareId) {
            this.lastShareId = lastShareId;
        }

        public int getLastCommentId() {
            return lastCommentId;
        }

        public void setLastCommentId(int lastCommentId) {
            this.lastCommentId = lastCommentId;
        }

        public int getBsc() {
            return bsc;
        }

        public void setBsc(int bsc) {
            this.bsc = bsc;
        }

        public String getAudioDesc() {
            return audioDesc;
        }

        public void setAudioDesc(String audioDesc) {
            this.audioDesc = audioDesc;
        }

        /**
         * Returns Object. A caller expecting a String should test with instanceof first, because a
         * JSON number or object yields a different type.
         */
        public Object getAudioIco() {
            return audioIco;
        }

        public void setAudioIco(Object audioIco) {
            this.audioIco = audioIco;
        }

        public String getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(String audioTime) {
            this.audioTime = audioTime;
        }

        public Object getAudioAuthor() {
            return audioAuthor;
        }

        public void setAudioAuthor(Object audioAuthor) {
            this.audioAuthor = audioAuthor;
        }

        public String getLibrary_name() {
            return library_name;
        }

        public void setLibrary_name(String library_name) {
            this.library_name = library_name;
        }

        public Object getUcid() {
            return ucid;
        }

        public void setUcid(Object ucid) {
            this.ucid = ucid;
        }

        public Object getUcstatus() {
            return ucstatus;
        }

        public void setUcstatus(Object ucstatus) {
            this.ucstatus = ucstatus;
        }

        public int getIscolletion() {
            return iscolletion;
        }

        public void setIscolletion(int iscolletion) {
            this.iscolletion = iscolletion;
        }

        /**
         * lib_price is Object, so a numeric JSON price comes back as a Double under Gson's
         * defaults and a quoted one as a String. Handle both before formatting.
         */
        public Object getLib_price() {
            return lib_price;
        }

        public void setLib_price(Object lib_price) {
            this.lib_price = lib_price;
        }

        public String getBook_from() {
            return book_from;
        }

        public void setBook_from(String book_from) {
            this.book_from = book_from;
        }

        public String getLib_sno() {
            return lib_sno;
        }

        public void setLib_sno(String lib_sno) {
            this.lib_sno = lib_sno;
        }

        /**
         * rating is a String here and in RecommandsBean, so any numeric comparison needs parsing
         * first.
         */
        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public int getLib_id() {
            return lib_id;
        }

        public void setLib_id(int lib_id) {
            this.lib_id = lib_id;
        }

        public String getBookTips() {
            return bookTips;
        }

        public void setBookTips(String bookTips) {
            this.bookTips = bookTips;
        }

        /**
         * bookDescHtml is stored apart from bookDesc; setting one does not fill the other.
         */
        public String getBookDescHtml() {
            return bookDescHtml;
        }

        public void setBookDescHtml(String bookDescHtml) {
            this.bookDescHtml = bookDescHtml;
        }

        /**
         * Returns the Object addStatus, not the wrapper's int addstatus; see getAddstatus for that
         * one.
         */
        public Object getAddStatus() {
            return addStatus;
        }

        public void setAddStatus(Object addStatus) {
            this.addStatus = addStatus;
        }

        /**
         * hasBorrowed is Object, so a JSON boolean arrives as Boolean and a number as Double;
         * check the type before use.
         */
        public Object getHasBorrowed() {
            return hasBorrowed;
        }

        public void setHasBorrowed(Object hasBorrowed) {
            this.hasBorrowed = hasBorrowed;
        }
    }

    /**
     * Short entry for one recommended book. Its snake_case fields book_ico and book_name are
     * matched to JSON keys by name, so renaming them stops them from being filled.
     */
    public static class RecommandsBean {

        private int id;
        private String book_ico;
        private String book_name;
        private String rating;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBook_ico() {
            return book_ico;
        }

        public void setBook_ico(String book_ico) {
            this.book_ico = book_ico;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }
}
