/*
 * Reply of the member centre call: the user's membership, the cards for sale, the privilege card
 * and two page links. VIPCardList is Parcelable so a chosen card can travel in an Intent. Its
 * writer and its Parcel constructor share one field order.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Member centre: the membership (null when none), the cards on sale and the privilege card.
 */
public class MemberBean extends BaseBean {

    /**
     * Callers must check this for null before reading the validity time.
     */
    private MemberInfo memberInfo;
    private int hasPrivilegeCard;
    private List<VIPCardList> cardList;
    private VIPCardList privilegeCard;
    private String privilegeUrl;
    private String protocolUrl;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public int getHasPrivilegeCard() {
        return hasPrivilegeCard;
    }

    public List<VIPCardList> getCardList() {
        return cardList;
    }

    public VIPCardList getPrivilegeCard() {
        return privilegeCard;
    }

    public String getPrivilegeUrl() {
        return privilegeUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public static class MemberInfo {

        /**
         * Validity time as the server sends it; it is kept as a string and not parsed here.
         */
        private String validityTime;

        public String getValidityTime() {
            return validityTime;
        }
    }

    /**
     * A membership card on sale: money for month months. Parcelable, as it goes to the pay screen
     * as "vip_card".
     */
    public static class VIPCardList implements Parcelable {

        private int id;
        /**
         * money is a float, so a price such as 9.9 may not be exact. The Parcel writes and reads
         * it as a float, which keeps that same value.
         */
        private float money;
        private int month;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public float getMoney() {
            return money;
        }

        public int getMonth() {
            return month;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public VIPCardList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order id, money, month, name, icon must match the Parcel constructor
            // below.
            dest.writeInt(this.id);
            dest.writeFloat(this.money);
            dest.writeInt(this.month);
            dest.writeString(this.name);
            dest.writeString(this.icon);
        }

        protected VIPCardList(Parcel in) {
            this.id = in.readInt();
            this.money = in.readFloat();
            this.month = in.readInt();
            this.name = in.readString();
            this.icon = in.readString();
        }

        /**
         * CREATOR is the static field Android reads to rebuild VIPCardList objects and arrays from
         * a Parcel.
         */
        public static final Creator<VIPCardList> CREATOR = new Creator<VIPCardList>() {
            @Override
            public VIPCardList createFromParcel(Parcel source) {
                return new VIPCardList(source);
            }

            @Override
            public VIPCardList[] newArray(int size) {
                return new VIPCardList[size];
            }
        };
    }
}
