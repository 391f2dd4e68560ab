/*
 * Carries a chart entry (uid, title, track count) that Gson fills from JSON and that Android can
 * pass between components as a Parcel.
 */
package ru.cysaria.comedy.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChartBean implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	@SerializedName("uid")
	public Long uid;

	@SerializedName("title")
	public String title;

	@SerializedName("counttrack")
	public Integer counttrack;
	

    /**
     * Reads the fields in the same order writeToParcel writes them (long, string, int); changing
     * one side without the other shifts every later value.
     */
    public ChartBean(Parcel in) {
    	uid = in.readLong();
    	title = in.readString();
    	counttrack = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid and counttrack are unboxed here, so both must be non-null before the bean is
        // parceled.
        dest.writeLong(uid);
        dest.writeString(title);
        dest.writeInt(counttrack);
    }

    public static final Parcelable.Creator<ChartBean> CREATOR =
            new Parcelable.Creator<ChartBean>() {
        @Override
        public ChartBean createFromParcel(Parcel in) {
            return new ChartBean(in);
        }

        @Override
        public ChartBean[] newArray(int size) {
            return new ChartBean[size];
        }
    };
}
