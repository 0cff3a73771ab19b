package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Member centre: the membership (null when none), the cards on sale and the privilege card.
 */
public class MemberBean extends BaseBean {

    private MemberInfo memberInfo;
    private int hasPrivilegeCard;
    private List<VIPCardList> cardList;
    private VIPCardList privilegeCard;
    private String privilegeUrl;
    private String protocolUrl;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public int getHasPrivilegeCard() {
        return hasPrivilegeCard;
    }

    public void setHasPrivilegeCard(int hasPrivilegeCard) {
        this.hasPrivilegeCard = hasPrivilegeCard;
    }

    public List<VIPCardList> getCardList() {
        return cardList;
    }

    public void setCardList(List<VIPCardList> cardList) {
        this.cardList = cardList;
    }

    public VIPCardList getPrivilegeCard() {
        return privilegeCard;
    }

    public void setPrivilegeCard(VIPCardList privilegeCard) {
        this.privilegeCard = privilegeCard;
    }

    public String getPrivilegeUrl() {
        return privilegeUrl;
    }

    public void setPrivilegeUrl(String privilegeUrl) {
        this.privilegeUrl = privilegeUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public static class MemberInfo {

        private String validityTime;

        public String getValidityTime() {
            return validityTime;
        }

        public void setValidityTime(String validityTime) {
            this.validityTime = validityTime;
        }
    }

    /**
     * A membership card on sale: money for month months. Parcelable, as it goes to the pay screen
     * as "vip_card".
     */
    public static class VIPCardList implements Parcelable {

        private int id;
        private float money;
        private int month;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public VIPCardList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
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
