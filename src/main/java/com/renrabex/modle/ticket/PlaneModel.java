/*
 * Carries an aircraft type's id, planecode, planename and place as strings. Flight gets it filled
 * by Gson from the planemodel JSON value, matched by these public field names. Flight also passes
 * it on through writeParcelable and readParcelable.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaneModel implements Parcelable {
    public String id;// id号
    public String planecode;// 机型三字码
    public String planename;// 机型名称
    public String place;// 机型号图片名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanecode() {
        return planecode;
    }

    public void setPlanecode(String planecode) {
        this.planecode = planecode;
    }

    public String getPlanename() {
        return planename;
    }

    public void setPlanename(String planename) {
        this.planename = planename;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings go out in declaration order, and createFromParcel reads them back in
        // that order; a new field has to be added at the same position in both.
        dest.writeString(id);
        dest.writeString(planecode);
        dest.writeString(planename);
        dest.writeString(place);
    }

    public static final Creator<PlaneModel> CREATOR = new Creator<PlaneModel>() {

        @Override
        public PlaneModel[] newArray(int size) {
            return new PlaneModel[size];
        }

        @Override
        public PlaneModel createFromParcel(Parcel in) {
            PlaneModel p = new PlaneModel();
            p.id = in.readString();
            p.planecode = in.readString();
            p.planename = in.readString();
            p.place = in.readString();
            return p;
        }
    };

}
