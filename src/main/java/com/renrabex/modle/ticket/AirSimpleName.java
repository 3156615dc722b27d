/*
 * Carries one airline short name and is parcelable, so it can travel in an Intent or a Bundle.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 航空公司简称，Flight.parseJson 用 Gson 按字段名填充。
 */
public class AirSimpleName implements Parcelable {
	public String airname;// 航空公司名称

	@Override
	public int describeContents() {
		// Nothing written holds a file descriptor, so this is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only field, read back by createFromParcel; a null name comes back as null.
		dest.writeString(airname);
	}

	public static final Creator<AirSimpleName> CREATOR = new Creator<AirSimpleName>() {

		@Override
		public AirSimpleName[] newArray(int size) {
			return new AirSimpleName[size];
		}

		@Override
		public AirSimpleName createFromParcel(Parcel in) {
			AirSimpleName a = new AirSimpleName();
			a.airname = in.readString();
			return a;
		}
	};
}
