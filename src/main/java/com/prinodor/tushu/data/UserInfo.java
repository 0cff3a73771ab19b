/*
 * Holds one user's profile, counters, location and book list, and moves it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the same fields in the
 * same order, and CREATOR calls that constructor to rebuild an instance. The getters and setters
 * only read and assign fields, with no checks. Only fields declared in this class are written, so
 * any state held by BaseBean does not travel through the parcel.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfo extends BaseBean implements Parcelable {
    /**
     * Success starts at 1 and error_msg at the empty string, so a freshly built instance returns 1
     * from getSuccess until a caller sets otherwise.
     */
    private int Success = 1;
    private String error_msg = "";
    /**
     * These int fields start at 0, so a new instance reads as zero for every id, flag and count
     * until set.
     */
    private int uid, Sex, IsLocal, IsSafe;
    private int bookCount, shelfCount, shareBookCout, integral, praiseNum, friendsNum,
            isMember,isCollected,points;
    private String Username = "", realName = "", us_ico = "", BgIcon = "",
            telNo = "", email = "";
    /**
     * books starts null. writeTypedList records a null list with a negative length, and
     * createTypedArrayList turns that back into null, so null survives a round trip instead of
     * becoming an empty list.
     */
    private ArrayList<BookInfo.BookInfoBean> books;
    /**
     * lat and lon, unlike the other strings, start null rather than empty; writeString and
     * readString carry null through unchanged.
     */
    private String lat,lon;
    
    /**
     * Unlike the other ints, these three counters are set to 0 explicitly, which matches the Java
     * default.
     */
    private int hbcount=0, jccount=0, bccount=0;
    
    private String flight = "";
    private String mAge="";
    private String mJob="";
    private String mHobby="";
    private String mBookCategory="";
    private String pwd= "";
    
    /**
     * These three are public and also have accessors; hasphone starts true, isTag at 0 and tagIco
     * at null.
     */
    public boolean hasphone = true;
    public int isTag;
    public String tagIco;
    
    /**
     * Leaves every field at its declared initial value.
     */
    public UserInfo(){
    	
    }
    public int getSuccess() {
        return Success;
    }

    public void setSuccess(int success) {
        Success = success;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getIsLocal() {
        return IsLocal;
    }

    public void setIsLocal(int isLocal) {
        IsLocal = isLocal;
    }

    public int getIsSafe() {
        return IsSafe;
    }

    public void setIsSafe(int isSafe) {
        IsSafe = isSafe;
    }

    public String getUs_ico() {
        return us_ico;
    }

    public void setUs_ico(String us_ico) {
        this.us_ico = us_ico;
    }

    public String getBgIcon() {
        return BgIcon;
    }

    public void setBgIcon(String bgIcon) {
        BgIcon = bgIcon;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public int getShelfCount() {
        return shelfCount;
    }

    public void setShelfCount(int shelfCount) {
        this.shelfCount = shelfCount;
    }

    public int getShareBookCout() {
        return shareBookCout;
    }

    public void setShareBookCout(int shareBookCout) {
        this.shareBookCout = shareBookCout;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getFriendsNum() {
        return friendsNum;
    }

    public void setFriendsNum(int friendsNum) {
        this.friendsNum = friendsNum;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public ArrayList<BookInfo.BookInfoBean> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<BookInfo.BookInfoBean> books) {
        this.books = books;
    }
    public int getHbcount() {
        return hbcount;
    }
    public void setHbcount(int hbcount) {
        this.hbcount = hbcount;
    }
    public int getJccount() {
        return jccount;
    }
    public void setJccount(int jccount) {
        this.jccount = jccount;
    }
    public int getBccount() {
        return bccount;
    }
    public void setBccount(int bccount) {
        this.bccount = bccount;
    }
    public String getFlight() {
        return flight;
    }
    public void setFlight(String flight) {
        this.flight = flight;
    }
    public String getmAge() {
        return mAge;
    }
    public void setmAge(String mAge) {
        this.mAge = mAge;
    }
    public String getmJob() {
        return mJob;
    }
    public void setmJob(String mJob) {
        this.mJob = mJob;
    }
    public String getmHobby() {
        return mHobby;
    }
    public void setmHobby(String mHobby) {
        this.mHobby = mHobby;
    }
    public String getmBookCategory() {
        return mBookCategory;
    }
    public void setmBookCategory(String mBookCategory) {
        this.mBookCategory = mBookCategory;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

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

    public boolean isHasphone() {
        return hasphone;
    }

    public void setHasphone(boolean hasphone) {
        this.hasphone = hasphone;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getIsTag() {
        return isTag;
    }

    public void setIsTag(int isTag) {
        this.isTag = isTag;
    }

    public String getTagIco() {
        return tagIco;
    }

    public void setTagIco(String tagIco) {
        this.tagIco = tagIco;
    }

    /**
     * Returns the same static CREATOR instance, not a new one.
     */
    public static Parcelable.Creator<UserInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Each write must match the read at the same
        // position in the Parcel constructor, type for type, so a new field goes at the same spot
        // in both methods, for example appended after tagIco.
        dest.writeInt(this.Success);
        dest.writeString(this.error_msg);
        dest.writeInt(this.uid);
        dest.writeString(this.Username);
        dest.writeString(this.realName);
        dest.writeInt(this.Sex);
        dest.writeInt(this.IsLocal);
        dest.writeInt(this.IsSafe);
        dest.writeString(this.us_ico);
        dest.writeString(this.BgIcon);
        dest.writeString(this.telNo);
        dest.writeString(this.email);
        dest.writeInt(this.bookCount);
        dest.writeInt(this.shelfCount);
        dest.writeInt(this.shareBookCout);
        dest.writeInt(this.integral);
        dest.writeInt(this.praiseNum);
        dest.writeInt(this.friendsNum);
        dest.writeInt(this.isMember);
        dest.writeTypedList(this.books);
        dest.writeInt(this.hbcount);
        dest.writeInt(this.jccount);
        dest.writeInt(this.bccount);
        dest.writeString(this.flight);
        dest.writeString(this.mAge);
        dest.writeString(this.mJob);
        dest.writeString(this.mHobby);
        dest.writeString(this.mBookCategory);
        dest.writeString(this.pwd);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        // The boolean is written as one byte, 1 for true and 0 for false; the constructor reads it
        // back with != 0.
        dest.writeByte(hasphone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.points);
        dest.writeInt(this.isTag);
        dest.writeString(this.tagIco);
    }

    /**
     * Field initializers run before this body, so Success is first 1 and hasphone true, then both
     * are overwritten by the values read. The read sequence mirrors writeToParcel exactly; a shift
     * by one slot would misread every later field.
     */
    protected UserInfo(Parcel in) {
        this.Success = in.readInt();
        this.error_msg = in.readString();
        this.uid = in.readInt();
        this.Username = in.readString();
        this.realName = in.readString();
        this.Sex = in.readInt();
        this.IsLocal = in.readInt();
        this.IsSafe = in.readInt();
        this.us_ico = in.readString();
        this.BgIcon = in.readString();
        this.telNo = in.readString();
        this.email = in.readString();
        this.bookCount = in.readInt();
        this.shelfCount = in.readInt();
        this.shareBookCout = in.readInt();
        this.integral = in.readInt();
        this.praiseNum = in.readInt();
        this.friendsNum = in.readInt();
        this.isMember = in.readInt();
        // Needs BookInfo.BookInfoBean.CREATOR to rebuild each element, so the list can only hold
        // that Parcelable type.
        this.books = in.createTypedArrayList(BookInfo.BookInfoBean.CREATOR);
        this.hbcount = in.readInt();
        this.jccount = in.readInt();
        this.bccount = in.readInt();
        this.flight = in.readString();
        this.mAge = in.readString();
        this.mJob = in.readString();
        this.mHobby = in.readString();
        this.mBookCategory = in.readString();
        this.pwd = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.hasphone = in.readByte() != 0;
        this.isCollected = in.readInt();
        this.points = in.readInt();
        this.isTag = in.readInt();
        this.tagIco = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unmarshal a Parcelable, so this
     * field's name and type must stay as they are.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new UserInfo[size];
        }
    };
}
