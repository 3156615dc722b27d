/*
 * Plain holder of a price, cabin code, cabin name, flight number and discount, all as strings,
 * with no parsing or checks.
 */
package com.renrabex.modle.ticket;

public class MoreXiechengPrice {
      private String xiechengprice,cabincode,cabinname,flightnumber,zhekou;

    public String getZhekou() {
        return zhekou;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public String getXiechengprice() {
        return xiechengprice;
    }

    public void setXiechengprice(String xiechengprice) {
        this.xiechengprice = xiechengprice;
    }

    public String getCabincode() {
        return cabincode;
    }

    public void setCabincode(String cabincode) {
        this.cabincode = cabincode;
    }

    public String getCabinname() {
        return cabinname;
    }

    public void setCabinname(String cabinname) {
        this.cabinname = cabinname;
    }

    public String getFlightnumber() {
        return flightnumber;
    }

    public void setFlightnumber(String flightnumber) {
        this.flightnumber = flightnumber;
    }

    /**
     * Sets four of the five fields; zhekou stays null until setZhekou is called. The no-argument
     * constructor below leaves all five null, to be filled through the setters.
     */
    public MoreXiechengPrice(String xiechengprice, String cabincode, String cabinname, String flightnumber) {
        this.xiechengprice = xiechengprice;
        this.cabincode = cabincode;
        this.cabinname = cabinname;
        this.flightnumber = flightnumber;
    }

    public MoreXiechengPrice() {
    }
}
