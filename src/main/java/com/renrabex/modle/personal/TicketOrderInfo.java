/*
 * Holds one air ticket order as plain text and lets Android pass it between components as a
 * Parcelable. All 37 values, counts and money amounts included, are kept as Strings, so nothing is
 * parsed or checked on the way in. writeToParcel writes the fields one by one in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order into an instance made by the
 * empty constructor. The two lists must stay in step, because a Parcel carries no field names and
 * a mismatch is not detected.
 */
package com.renrabex.modle.personal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object is mutable through its setters, which do no checks. An instance rebuilt from a Parcel
 * is a separate object, so later setter calls on the sender do not reach it.
 */
public class TicketOrderInfo implements Parcelable {
    /**
     * Counts such as this one, chileNumber and infNumber are text, so a caller totalling
     * passengers must parse them and handle null or non-numeric values itself.
     */
    private String adultNumber; // 成人人数
    private String airLine; // 航空公司编码
    private String airRange; // 机票类型。I国际；D国内
    private String arrivalCity; // 到达城市三子码
    private String arrivalCityName; // 到达城市名称
    private String boardPeople; // 乘机人
    private String bookingDate; // 预订时间
    private String chileNumber; // 儿童人数
    private String departureCity; // 出发城市三字码
    private String departureCityName; // 出发城市名称
    private String departureDate; // 起飞时间
    /**
     * This total and the amounts in sellingPrice, airportBuildingFee, fuelDCosts, bxjg and yhjg
     * are independent strings. The class never computes fareTotal from the others, so it holds
     * whatever the caller supplied.
     */
    private String fareTotal; // 合计费用(元)
    private String flightNumber; // 航班号
    /**
     * Like airRange, the S and R codes are not validated here.
     */
    private String flightType; // 飞行类型，单程 S 往返 R
    private String infNumber; // 婴儿数量
    private String memberContact; // 联系电话
    private String memberName; // 联系人
    private String orderNumber; // 订单编号
    /**
     * Status values are free text; no set of states or transitions between them is enforced.
     */
    private String orderStatus; // 订单状态
    private String pnrNumber; // 编码
    private String pnrStatus; // 编码状态
    private String sellingPrice; // 机票售价
    private String tgzt; // 退改转状态
    private String airportBuildingFee; // 机建费
    private String bxjg; // 保险价格
    private String cfsj; // 出发时间
    private String ddsj; // 到达时间
    private String fuelDCosts; // 燃油费
    private String version; // 版本
    private String yhjg; // 优惠价格
    /**
     * This field has no description, but it still has its own slot in the parcel stream, after
     * yhjg and before orderFrom.
     */
    private String cpDate;

    private String orderFrom; // 订单来源

    private String payNo; // 支付编号

    private String airportNumber; // 机场编号

    private String ptlx; // 共享航班的字段

    private String arrivalCityAirPort; // 到达机场名称

    private String formCityAirPort; // 出发机场名称

    /**
     * Takes all 37 values by position in field order. Because every parameter is a String, the
     * compiler cannot catch two swapped arguments, such as departureCity passed where arrivalCity
     * is expected.
     */
    public TicketOrderInfo(String adultNumber, String airLine,
                           String airRange, String arrivalCity, String arrivalCityName,
                           String boardPeople, String bookingDate, String chileNumber,
                           String departureCity, String departureCityName,
                           String departureDate, String fareTotal, String flightNumber,
                           String flightType, String infNumber, String memberContact,
                           String memberName, String orderNumber, String orderStatus,
                           String pnrNumber, String pnrStatus, String sellingPrice,
                           String tgzt, String airportBuildingFee, String bxjg, String cfsj,
                           String ddsj, String fuelDCosts, String version, String yhjg,
                           String cpDate, String orderFrom, String payNo, String airportNumber,
                           String ptlx, String arrivalCityAirPort, String formCityAirPort) {
        super();
        this.adultNumber = adultNumber;
        this.airLine = airLine;
        this.airRange = airRange;
        this.arrivalCity = arrivalCity;
        this.arrivalCityName = arrivalCityName;
        this.boardPeople = boardPeople;
        this.bookingDate = bookingDate;
        this.chileNumber = chileNumber;
        this.departureCity = departureCity;
        this.departureCityName = departureCityName;
        this.departureDate = departureDate;
        this.fareTotal = fareTotal;
        this.flightNumber = flightNumber;
        this.flightType = flightType;
        this.infNumber = infNumber;
        this.memberContact = memberContact;
        this.memberName = memberName;
        this.orderNumber = orderNumber;
        this.orderStatus = orderStatus;
        this.pnrNumber = pnrNumber;
        this.pnrStatus = pnrStatus;
        this.sellingPrice = sellingPrice;
        this.tgzt = tgzt;
        this.airportBuildingFee = airportBuildingFee;
        this.bxjg = bxjg;
        this.cfsj = cfsj;
        this.ddsj = ddsj;
        this.fuelDCosts = fuelDCosts;
        this.version = version;
        this.yhjg = yhjg;
        this.cpDate = cpDate;
        this.orderFrom = orderFrom;
        this.payNo = payNo;
        this.airportNumber = airportNumber;
        this.ptlx = ptlx;
        this.arrivalCityAirPort = arrivalCityAirPort;
        this.formCityAirPort = formCityAirPort;
    }

    /**
     * Leaves every field null. CREATOR uses it to make a blank instance before filling the fields
     * from the Parcel, so removing it breaks unparceling.
     */
    public TicketOrderInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and no file descriptors, so no special
        // contents flag applies.
        return 0;
    }

    /**
     * Writes each field as one string in a fixed sequence that createFromParcel mirrors, and
     * ignores flags. writeString accepts null and readString returns it as null, so unset fields
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters here. If this line and the next were swapped while the reader stayed the
        // same, an order with adultNumber "2" and airLine "XY" would come back with adultNumber
        // "XY" and airLine "2", and no error would be raised.
        dest.writeString(adultNumber);
        dest.writeString(airLine);
        dest.writeString(airRange);
        dest.writeString(arrivalCity);
        dest.writeString(arrivalCityName);
        dest.writeString(boardPeople);
        dest.writeString(bookingDate);
        dest.writeString(chileNumber);
        dest.writeString(departureCity);
        dest.writeString(departureCityName);
        dest.writeString(departureDate);
        dest.writeString(fareTotal);
        dest.writeString(flightNumber);
        dest.writeString(flightType);
        dest.writeString(infNumber);
        dest.writeString(memberContact);
        dest.writeString(memberName);
        dest.writeString(orderNumber);
        dest.writeString(orderStatus);
        dest.writeString(pnrNumber);
        dest.writeString(pnrStatus);
        dest.writeString(sellingPrice);

        // The sequence continues without a break after sellingPrice. A new field must be written
        // and read at the same position in both methods.
        dest.writeString(tgzt);
        dest.writeString(airportBuildingFee);
        dest.writeString(bxjg);
        dest.writeString(cfsj);
        dest.writeString(ddsj);
        dest.writeString(fuelDCosts);
        dest.writeString(version);
        dest.writeString(yhjg);
        dest.writeString(cpDate);
        dest.writeString(orderFrom);
        dest.writeString(payNo);
        dest.writeString(airportNumber);
        dest.writeString(ptlx);
        dest.writeString(arrivalCityAirPort);
        // This is the last value written. A field added after it must also be read last in
        // createFromParcel.
        dest.writeString(formCityAirPort);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so its name, modifiers and type must stay as they are.
     */
    public static final Creator<TicketOrderInfo> CREATOR = new Creator<TicketOrderInfo>() {
        @Override
        public TicketOrderInfo createFromParcel(Parcel source) {

            TicketOrderInfo instance = new TicketOrderInfo();
            // Reads in exactly the order writeToParcel wrote. A Parcel keeps no field names, so
            // any mismatch silently shifts later values into the wrong fields instead of failing.
            instance.adultNumber = source.readString();
            instance.airLine = source.readString();
            instance.airRange = source.readString();
            instance.arrivalCity = source.readString();
            instance.arrivalCityName = source.readString();
            instance.boardPeople = source.readString();
            instance.bookingDate = source.readString();
            instance.chileNumber = source.readString();
            instance.departureCity = source.readString();
            instance.departureCityName = source.readString();
            instance.departureDate = source.readString();
            instance.fareTotal = source.readString();
            instance.flightNumber = source.readString();
            instance.flightType = source.readString();
            instance.infNumber = source.readString();
            instance.memberContact = source.readString();
            instance.memberName = source.readString();
            instance.orderNumber = source.readString();
            instance.orderStatus = source.readString();
            instance.pnrNumber = source.readString();
            instance.pnrStatus = source.readString();
            instance.sellingPrice = source.readString();
            instance.tgzt = source.readString();
            instance.airportBuildingFee = source.readString();
            instance.bxjg = source.readString();
            instance.cfsj = source.readString();
            instance.ddsj = source.readString();
            instance.fuelDCosts = source.readString();
            instance.version = source.readString();
            instance.yhjg = source.readString();
            instance.cpDate = source.readString();
            instance.orderFrom = source.readString();
            instance.payNo = source.readString();
            instance.airportNumber = source.readString();
            instance.ptlx = source.readString();
            instance.arrivalCityAirPort = source.readString();
            // The final read matches the final write. If the writer gained a field the reader
            // lacked, the extra string would be left unread in the parcel.
            instance.formCityAirPort = source.readString();

            return instance;
        }

        @Override
        public TicketOrderInfo[] newArray(int size) {
            // Allocates an array of nulls of the requested size, which the framework uses when it
            // unparcels arrays of orders.
            return new TicketOrderInfo[size];
        }
    };

    /**
     * The accessors below return the stored reference, and the setters overwrite it with no
     * default, trimming or validation. A getter returns null for any field that was never set.
     */
    public String getAdultNumber() {
        return adultNumber;
    }

    public void setAdultNumber(String adultNumber) {
        this.adultNumber = adultNumber;
    }

    public String getAirLine() {
        return airLine;
    }

    public void setAirLine(String airLine) {
        this.airLine = airLine;
    }

    public String getAirRange() {
        return airRange;
    }

    public void setAirRange(String airRange) {
        this.airRange = airRange;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public String getArrivalCityName() {
        return arrivalCityName;
    }

    public void setArrivalCityName(String arrivalCityName) {
        this.arrivalCityName = arrivalCityName;
    }

    public String getBoardPeople() {
        return boardPeople;
    }

    public void setBoardPeople(String boardPeople) {
        this.boardPeople = boardPeople;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getChileNumber() {
        return chileNumber;
    }

    public void setChileNumber(String chileNumber) {
        this.chileNumber = chileNumber;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getFareTotal() {
        return fareTotal;
    }

    public void setFareTotal(String fareTotal) {
        this.fareTotal = fareTotal;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getFlightType() {
        return flightType;
    }

    public void setFlightType(String flightType) {
        this.flightType = flightType;
    }

    public String getInfNumber() {
        return infNumber;
    }

    public void setInfNumber(String infNumber) {
        this.infNumber = infNumber;
    }

    public String getMemberContact() {
        return memberContact;
    }

    public void setMemberContact(String memberContact) {
        this.memberContact = memberContact;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPnrNumber() {
        return pnrNumber;
    }

    public void setPnrNumber(String pnrNumber) {
        this.pnrNumber = pnrNumber;
    }

    public String getPnrStatus() {
        return pnrStatus;
    }

    public void setPnrStatus(String pnrStatus) {
        this.pnrStatus = pnrStatus;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getTgzt() {
        return tgzt;
    }

    public void setTgzt(String tgzt) {
        this.tgzt = tgzt;
    }

    public String getAirportBuildingFee() {
        return airportBuildingFee;
    }

    public void setAirportBuildingFee(String airportBuildingFee) {
        this.airportBuildingFee = airportBuildingFee;
    }

    public String getBxjg() {
        return bxjg;
    }

    public void setBxjg(String bxjg) {
        this.bxjg = bxjg;
    }

    public String getCfsj() {
        return cfsj;
    }

    public void setCfsj(String cfsj) {
        this.cfsj = cfsj;
    }

    public String getDdsj() {
        return ddsj;
    }

    public void setDdsj(String ddsj) {
        this.ddsj = ddsj;
    }

    public String getFuelDCosts() {
        return fuelDCosts;
    }

    public void setFuelDCosts(String fuelDCosts) {
        this.fuelDCosts = fuelDCosts;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getYhjg() {
        return yhjg;
    }

    public void setYhjg(String yhjg) {
        this.yhjg = yhjg;
    }

    public String getCpDate() {
        return cpDate;
    }

    public void setCpDate(String cpDate) {
        this.cpDate = cpDate;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getAirportNumber() {
        return airportNumber;
    }

    public void setAirportNumber(String airportNumber) {
        this.airportNumber = airportNumber;
    }

    public String getPtlx() {
        return ptlx;
    }

    public void setPtlx(String ptlx) {
        this.ptlx = ptlx;
    }

    public String getArrivalCityAirPort() {
        return arrivalCityAirPort;
    }

    public void setArrivalCityAirPort(String arrivalCityAirPort) {
        this.arrivalCityAirPort = arrivalCityAirPort;
    }

    public String getFormCityAirPort() {
        return formCityAirPort;
    }

    /**
     * Setting a field after the object has been parceled changes only this instance, not copies
     * already rebuilt from that Parcel.
     */
    public void setFormCityAirPort(String formCityAirPort) {
        this.formCityAirPort = formCityAirPort;
    }
}
