/*
 * Carries a single image string between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move that one string, and CREATOR rebuilds instances from a parcel.
 */
package com.prinodor.tushu.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TopIconInfo implements Parcelable {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public TopIconInfo(String image){
        this.image = image;
    }

    public TopIconInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one field written here is the one field read back in the Parcel constructor; a null
        // image survives as null.
        dest.writeString(this.image);
    }

    protected TopIconInfo(Parcel in) {
        this.image = in.readString();
    }

    public static final Parcelable.Creator<TopIconInfo> CREATOR = new Parcelable.Creator<TopIconInfo>() {
        @Override
        public TopIconInfo createFromParcel(Parcel source) {
            return new TopIconInfo(source);
        }

        @Override
        public TopIconInfo[] newArray(int size) {
            return new TopIconInfo[size];
        }
    };
}
