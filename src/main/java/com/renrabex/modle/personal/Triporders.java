/*
 * Carries 21 String fields describing a trip order (destination, start place and date, length,
 * party size, contact details and service choices) and makes them passable through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in the same fixed order, and
 * the empty constructor gives CREATOR a blank instance to fill. Counts, prices and dates are all
 * plain strings with no checks.
 */
package com.renrabex.modle.personal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object is mutable and unvalidated: setters store any string, null included. A copy rebuilt
 * from a Parcel is independent of the sender's instance.
 */
public class Triporders implements Parcelable {
    /**
     * All values, including numeric ones such as tripdays, person_number and stay_price, are text.
     * A caller doing arithmetic must parse them and cope with null or malformed input.
     */
    private String id ;
    private String destination ;
    private String startplace ;
    private String startdate ;
    private String tripdays ;
    private String person_number ;
    private String service ;
    /**
     * email and telphone are stored as given, with no format check.
     */
    private String email ;
    private String telphone ;
    private String inputdate ;
    private String user_id ;
    private String stay_place ;
    private String stay_price ;
    private String stay_environment ;
    private String stay_other ;
    private String foodservice ;
    private String carservice ;
    private String shopping ;
    private String guide ;
    private String amusement ;
    private String local_attractions ;

    /**
     * Takes all 21 values by position in field order. With every parameter a String, swapping
     * startplace and destination, or email and telphone, compiles without complaint.
     */
    public Triporders(String id, String destination, String startplace, String startdate,
                      String tripdays, String person_number, String service, String email,
                      String telphone, String inputdate, String user_id, String stay_place,
                      String stay_price, String stay_environment, String stay_other,
                      String foodservice, String carservice, String shopping, String guide,
                      String amusement, String local_attractions) {
        super();
        this.id = id;
        this.destination = destination;
        this.startplace = startplace;
        this.startdate = startdate;
        this.tripdays = tripdays;
        this.person_number = person_number;
        this.service = service;
        this.email = email;
        this.telphone = telphone;
        this.inputdate = inputdate;
        this.user_id = user_id;
        this.stay_place = stay_place;
        this.stay_price = stay_price;
        this.stay_environment = stay_environment;
        this.stay_other = stay_other;
        this.foodservice = foodservice;
        this.carservice = carservice;
        this.shopping = shopping;
        this.guide = guide;
        this.amusement = amusement;
        this.local_attractions = local_attractions;
    }

    /**
     * Leaves every field null. CREATOR uses it before filling the fields, so removing it breaks
     * createFromParcel.
     */
    public Triporders() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    /**
     * Writes the 21 fields in declaration order and ignores flags. Null strings are allowed and
     * come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If id and destination were written in the other order while the reader kept its order,
        // an order with id "17" and destination "Paris" would be rebuilt with id "Paris" and
        // destination "17", and no error would be raised.
        dest.writeString(id);
        dest.writeString(destination);
        dest.writeString(startplace);
        dest.writeString(startdate);
        dest.writeString(tripdays);
        dest.writeString(person_number);
        dest.writeString(service);
        dest.writeString(email);
        dest.writeString(telphone);
        dest.writeString(inputdate);
        dest.writeString(user_id);
        dest.writeString(stay_place);
        dest.writeString(stay_price);
        dest.writeString(stay_environment);
        dest.writeString(stay_other);
        dest.writeString(foodservice);
        dest.writeString(carservice);
        dest.writeString(shopping);
        dest.writeString(guide);
        dest.writeString(amusement);
        dest.writeString(local_attractions);

    }
    /**
     * The framework requires this factory and finds it by the public static name CREATOR, so that
     * name must stay as it is.
     */
    public static final Creator<Triporders> CREATOR = new Creator<Triporders>() {
        @Override
        public Triporders createFromParcel(Parcel source) {

            Triporders instance = new Triporders();
            // Reads mirror the write order one for one. Adding a field means inserting a read here
            // at the same position as its write.
            instance.id=source.readString();
            instance.destination=source.readString();
            instance.startplace=source.readString();
            instance.startdate=source.readString();
            instance.tripdays=source.readString();
            instance.person_number=source.readString();
            instance.service=source.readString();
            instance.email=source.readString();
            instance.telphone=source.readString();
            instance.inputdate=source.readString();
            instance.user_id=source.readString();
            instance.stay_place=source.readString();
            instance.stay_price=source.readString();
            instance.stay_environment=source.readString();
            instance.stay_other=source.readString();
            instance.foodservice=source.readString();
            instance.carservice=source.readString();
            instance.shopping=source.readString();
            instance.guide=source.readString();
            instance.amusement=source.readString();
            instance.local_attractions=source.readString();

            return instance;
        }

        @Override
        public Triporders[] newArray(int size) {
            // Returns an array of nulls of the given size, which the framework uses when it
            // unparcels arrays of trip orders.
            return new Triporders[size];
        }
    };
    /**
     * The accessors below return the stored reference, and the setters overwrite it with no
     * validation. A getter returns null for a field that was never set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStartplace() {
        return startplace;
    }

    public void setStartplace(String startplace) {
        this.startplace = startplace;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getTripdays() {
        return tripdays;
    }

    public void setTripdays(String tripdays) {
        this.tripdays = tripdays;
    }

    public String getPerson_number() {
        return person_number;
    }

    public void setPerson_number(String person_number) {
        this.person_number = person_number;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getInputdate() {
        return inputdate;
    }

    public void setInputdate(String inputdate) {
        this.inputdate = inputdate;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStay_place() {
        return stay_place;
    }

    public void setStay_place(String stay_place) {
        this.stay_place = stay_place;
    }

    public String getStay_price() {
        return stay_price;
    }

    public void setStay_price(String stay_price) {
        this.stay_price = stay_price;
    }

    public String getStay_environment() {
        return stay_environment;
    }

    public void setStay_environment(String stay_environment) {
        this.stay_environment = stay_environment;
    }

    public String getStay_other() {
        return stay_other;
    }

    public void setStay_other(String stay_other) {
        this.stay_other = stay_other;
    }

    public String getFoodservice() {
        return foodservice;
    }

    public void setFoodservice(String foodservice) {
        this.foodservice = foodservice;
    }

    public String getCarservice() {
        return carservice;
    }

    public void setCarservice(String carservice) {
        this.carservice = carservice;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getAmusement() {
        return amusement;
    }

    public void setAmusement(String amusement) {
        this.amusement = amusement;
    }

    public String getLocal_attractions() {
        return local_attractions;
    }

    /**
     * Like the other setters, this changes only this instance, not copies already rebuilt from a
     * Parcel.
     */
    public void setLocal_attractions(String local_attractions) {
        this.local_attractions = local_attractions;
    }
}
