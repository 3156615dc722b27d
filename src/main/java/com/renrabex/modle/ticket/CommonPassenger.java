/*
 * Models a saved traveller profile with public fields, also reachable through getters and setters,
 * and passes it between Android components as a Parcelable. Only part of the profile crosses a
 * parcel. writeToParcel writes eight fields and CREATOR reads the same eight back in the same
 * order, so id, inputdate and updatedate are null in the copy. withIdsOf matches passengers across
 * two lists by id.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommonPassenger implements Parcelable {

    /**
     * Boxed, so it can be null; withIdsOf never selects a reloaded passenger whose id is null.
     */
    public Integer id;
    public String name;
    public Integer type;
    public String certificate;
    public String certificate_code;
    public String birth_date;
    public String contact_telphone;
    public String contact_email;
    public Integer user_id;
    public String inputdate;
    public String updatedate;

    /**
     * Leaves every field null; CREATOR builds instances through it and then fills eight of them.
     */
    public CommonPassenger() {
    }

    public CommonPassenger(Integer id, String name, Integer type,
                          String certificate, String certificate_code, String birth_date,
                          String contact_telphone, String contact_email, Integer user_id,
                          String inputdate, String updatedate) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.certificate = certificate;
        this.certificate_code = certificate_code;
        this.birth_date = birth_date;
        this.contact_telphone = contact_telphone;
        this.contact_email = contact_email;
        this.user_id = user_id;
        this.inputdate = inputdate;
        this.updatedate = updatedate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificate_code() {
        return certificate_code;
    }

    public void setCertificate_code(String certificate_code) {
        this.certificate_code = certificate_code;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getContact_telphone() {
        return contact_telphone;
    }

    public void setContact_telphone(String contact_telphone) {
        this.contact_telphone = contact_telphone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    /**
     * The passengers of a reloaded list whose id is among the chosen ones' ids, so that the ticks
     * carry over to the reloaded passengers.
     */
    public static ArrayList<CommonPassenger> withIdsOf(List<CommonPassenger> reloaded, List<CommonPassenger> chosen) {
        // The result keeps the order of reloaded. Every pair of reloaded and chosen passengers is
        // compared, so the cost grows with the product of the two sizes. A chosen id that appears
        // twice adds the matching reloaded passenger twice: reloaded ids [3, 5] with chosen ids
        // [5, 5] give [p5, p5]. Integer.equals compares values, so separate Integer objects
        // holding the same number still match.
        ArrayList<CommonPassenger> selected = new ArrayList<CommonPassenger>();
        for (CommonPassenger p : reloaded) {
            for (CommonPassenger s : chosen) {
                if (p.id != null && p.id.equals(s.id)) {
                    selected.add(p);
                }
            }
        }
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight values go out: six strings through writeString and the two Integer fields through
        // writeValue. id, inputdate and updatedate are not written.
        dest.writeString(name);
        // writeValue keeps a null type or user_id as null in the copy.
        dest.writeValue(type);
        dest.writeString(certificate);
        dest.writeString(certificate_code);
        dest.writeString(birth_date);
        dest.writeString(contact_telphone);
        dest.writeString(contact_email);
        dest.writeValue(user_id);
    }

    public static final Creator<CommonPassenger> CREATOR = new Creator<CommonPassenger>() {

        @Override
        public CommonPassenger[] newArray(int size) {
            return new CommonPassenger[size];
        }

        @Override
        public CommonPassenger createFromParcel(Parcel in) {
            // type and user_id come back as written, null included.
            CommonPassenger p = new CommonPassenger();
            // Reads follow the write order exactly. readValue must come at the same two positions
            // where writeValue was used, or the value tags in the stream are misread and every
            // later field shifts.
            p.name = in.readString();
            p.type = (Integer) in.readValue(Integer.class.getClassLoader());
            p.certificate = in.readString();
            p.certificate_code = in.readString();
            p.birth_date = in.readString();
            p.contact_telphone = in.readString();
            p.contact_email = in.readString();
            p.user_id = (Integer) in.readValue(Integer.class.getClassLoader());
            return p;
        }
    };

}
