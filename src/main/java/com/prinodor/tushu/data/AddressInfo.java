/*
 * Carries address data. The outer class is a response wrapper with two lists of Bean, and Bean is
 * one address record that Android components can pass to each other as a Parcelable. A Bean gets
 * its values from setters, from getDefault, which stamps fixed sample values onto an existing
 * instance, or from the Parcel constructor, which reads back what writeToParcel wrote.
 * writeToParcel and Bean(Parcel) must walk the same fields in the same order with the same types,
 * because a Parcel holds no field names. The framework reaches that constructor through CREATOR.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddressInfo extends BaseBean {

    /**
     * addrlist stays null until a setter or a parser fills it; check before iterating.
     */
    private List<Bean> addrlist;
    private List<Bean> bs;

    public List<Bean> getAddrlist() {
        return addrlist;
    }

    public void setAddrlist(List<Bean> addrlist) {
        this.addrlist = addrlist;
    }

    public List<Bean> getBs() {
        return bs;
    }

    public void setBs(List<Bean> bs) {
        this.bs = bs;
    }

    /**
     * Declared static so a Bean can be created and unparceled without any enclosing AddressInfo
     * instance.
     */
    public static class Bean implements Parcelable {

        private boolean isCheck;
        private String address;
        private String city;
        private String consignee;
        private String country;
        private long createTime;
        private int id;
        private int lastStatu;
        private String postCodes;
        private String provinces;
        private int status;
        /**
         * telNo and tel are two separate phone fields, each with its own accessors and its own
         * slot in the parcel; getDefault sets only tel.
         */
        private String telNo;
        private int uid;
        private String jl, lat, lon, name, workTime, tel,procinve;//地址信息 距离，纬度，经度，名称，工作时间，电话
        /**
         * lastStatus is a separate field from lastStatu; writing one leaves the other unchanged.
         */
        private int lastStatus;
        private int type;

        public String getProcinve() {
            return procinve;
        }

        public void setProcinve(String procinve) {
            this.procinve = procinve;
        }

        public int getLastStatus() {
            return lastStatus;
        }

        public void setLastStatus(int lastStatus) {
            this.lastStatus = lastStatus;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLastStatu() {
            return lastStatu;
        }

        public void setLastStatu(int lastStatu) {
            this.lastStatu = lastStatu;
        }

        public String getPostCodes() {
            return postCodes;
        }

        public void setPostCodes(String postCodes) {
            this.postCodes = postCodes;
        }

        public String getProvinces() {
            return provinces;
        }

        public void setProvinces(String provinces) {
            this.provinces = provinces;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTelNo() {
            return telNo;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getJl() {
            return jl;
        }

        public void setJl(String jl) {
            this.jl = jl;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Builds a one-line debug string from this Bean's values. The prefix reads AddressInfo
         * even though the text describes a single Bean.
         */
        @Override
        public String toString() {
            return "AddressInfo [isCheck=" + isCheck + ", address=" + address + ", city=" + city + ", consignee="
                    + consignee + ", country=" + country + ", createTime=" + createTime + ", id=" + id + ", lastStatu="
                    + lastStatu + ", postCodes=" + postCodes + ", provinces=" + provinces + ", status=" + status
                    + ", telNo=" + telNo + ", uid=" + uid + ", jl=" + jl + ", lat=" + lat + ", lon=" + lon + ", name="
                    + name + ", workTime=" + workTime + ", type=" + type + "]";
        }

        /**
         * Does not create a new Bean. It overwrites ten fields on this instance with fixed values
         * and returns the same object, so any reference to it sees the change. Fields it does not
         * set, such as city or uid, keep whatever they held before. For example, new
         * Bean().getDefault() yields id 41 and type 1, while city stays null.
         */
        public Bean getDefault() {
            setId(41);
            setName("示例书屋");
            setAddress("示例市示例区示例路1号");
            setLat("30.984025");
            setLon("121.458729");
            setTel("13800000000");
            setStatus(1);
            setWorkTime("9:30-18:00");
            setJl("11274");
            setType(1);
            return this;
        }

        /**
         * Writes 20 values in a fixed sequence: booleans as a byte, Strings with writeString,
         * longs and ints with their own writers. Bean(Parcel) reads them back in the same
         * sequence. Adding, removing or reordering a field here without the matching change there
         * shifts every later read onto the wrong value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // isCheck is encoded as one byte, 1 for true and 0 for false.
            dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
            dest.writeString(this.address);
            dest.writeString(this.city);
            dest.writeString(this.consignee);
            dest.writeString(this.country);
            dest.writeLong(this.createTime);
            dest.writeInt(this.id);
            dest.writeInt(this.lastStatu);
            dest.writeString(this.postCodes);
            dest.writeString(this.provinces);
            dest.writeInt(this.status);
            dest.writeString(this.telNo);
            dest.writeString(this.tel);
            dest.writeInt(this.uid);
            dest.writeString(this.jl);
            dest.writeString(this.lat);
            dest.writeString(this.lon);
            dest.writeString(this.name);
            dest.writeString(this.workTime);
            dest.writeInt(this.type);
        }

        /**
         * Java drops the implicit no-argument constructor once any constructor is declared, so
         * this empty one keeps new Bean() available next to the Parcel constructor.
         */
        public Bean() {
        }

        /**
         * Restores a Bean by reading values in exactly the order writeToParcel wrote them. Each
         * read consumes the next slot, so a mismatch in count or type corrupts every field after
         * it.
         */
        protected Bean(Parcel in) {
            // Any nonzero byte reads back as true, so the 1 written for true round-trips.
            this.isCheck = in.readByte() != 0;
            this.address = in.readString();
            this.city = in.readString();
            this.consignee = in.readString();
            this.country = in.readString();
            this.createTime = in.readLong();
            this.id = in.readInt();
            this.lastStatu = in.readInt();
            this.postCodes = in.readString();
            this.provinces = in.readString();
            this.status = in.readInt();
            this.telNo = in.readString();
            this.tel = in.readString();
            this.uid = in.readInt();
            this.jl = in.readString();
            this.lat = in.readString();
            this.lon = in.readString();
            this.name = in.readString();
            this.workTime = in.readString();
            this.type = in.readInt();
        }

        /**
         * Returns 0 because the parcel holds no file descriptors, so the CONTENTS_FILE_DESCRIPTOR
         * flag is not set.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable contract needs a public static final field with exactly this name; it is
         * how the framework rebuilds Beans from a Parcel.
         */
        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel source) {
                return new Bean(source);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };
    }
}
