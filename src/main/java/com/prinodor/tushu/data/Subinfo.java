/*
 * Plain holder for a set of counts and an auth icon string, filled and read only through its
 * getters and setters; it does no parsing or checks of its own.
 */
package com.prinodor.tushu.data;

public class Subinfo {
    
    /**
     * The int counters start at 0 and authico at null, so an instance nobody has filled reads as
     * all zeros with no icon.
     */
    private int bookcount, aircount, cusercount, isauth, friendCount;
    private String authico;
    
    public int getBookcount() {
        return bookcount;
    }
    public void setBookcount(int bookcount) {
        this.bookcount = bookcount;
    }
    public int getAircount() {
        return aircount;
    }
    public void setAircount(int aircount) {
        this.aircount = aircount;
    }
    public int getFriendCount() {
        return friendCount;
    }
    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }
    public int getCusercount() {
        return cusercount;
    }
    public void setCusercount(int cusercount) {
        this.cusercount = cusercount;
    }
    public int getIsauth() {
        return isauth;
    }
    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }
    public String getAuthico() {
        return authico;
    }
    public void setAuthico(String authico) {
        this.authico = authico;
    }
}
