/*
 * Holds the list of ads for the ad dialog. Each AdsBean is Parcelable, so a single ad can travel
 * in a Bundle, writing and reading its five fields in one fixed order.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The ads shown in the ad dialog.
 */
public class AdvBean extends BaseBean {

    private ArrayList<AdsBean> ads;

    public ArrayList<AdsBean> getAds() {
        return ads;
    }

    /**
     * One ad: its picture, and the page its click opens (type tells how).
     */
    public static class AdsBean implements Parcelable {

        private int type;
        private String pic;
        private String title;
        private String url;
        private String share_url;

        public int getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getShare_url() {
            return share_url;
        }

        public AdsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order type, pic, title, url, share_url must match the Parcel constructor below;
            // otherwise values land in the wrong fields.
            dest.writeInt(this.type);
            dest.writeString(this.pic);
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.share_url);
        }

        protected AdsBean(Parcel in) {
            this.type = in.readInt();
            this.pic = in.readString();
            this.title = in.readString();
            this.url = in.readString();
            this.share_url = in.readString();
        }

        /**
         * CREATOR is the static field Android reads to rebuild an AdsBean, or an array of them,
         * from a Parcel.
         */
        public static final Creator<AdsBean> CREATOR = new Creator<AdsBean>() {
            @Override
            public AdsBean createFromParcel(Parcel source) {
                return new AdsBean(source);
            }

            @Override
            public AdsBean[] newArray(int size) {
                return new AdsBean[size];
            }
        };
    }
}
