/*
 * Describes one flight search result, with its route, times, taxes, total price and its
 * lowest-priced cabin with the policy fields for that cabin. It moves the result from a JSON
 * response into Android components. parseJson turns a JSONObject into a Flight, filling plain
 * fields from string, boolean and int values and the two nested objects, PlaneModel and
 * AirSimpleName, through a shared Gson instance. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order, with the nested objects parcelled last. Sorting goes through
 * compareTo, whose mode is a static value shared by all Flight objects and set beforehand with
 * oderBy(int).
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class Flight implements Parcelable, Comparable {
    public String dpt;// 出发城市 三字码
    public String dptTime;// 出发时间
    public String arr;// 到达城市 三字码
    public String dptName;// 出发地名字
    public String arrName;// 到达地名字
    public String carrier;// 航空公司 二字码
    public boolean codeShare;// 是否代码共享
    public String code;// 航班号
    public String plantype;// 机型 三字码 照片和名称没有
    public String arrTime;// 到达时间
    /**
     * Read with getInt; parseJson leaves 0 when the key is missing or null.
     */
    public int stops;// 是否经停
    public String tax;// 机建+燃油税
    public String airTax;// 机场建设费
    public String ypirce;// 燃油费
    /**
     * compareTo modes 0 and 1 parse this with Float.parseFloat, so a list that will be sorted by
     * price needs values such as "1040" or "820.5". The "" that parseJson stores for a missing key
     * throws during such a sort.
     */
    public String price;// 总价=基准价格+机建+燃油
    public boolean eticket;
    public boolean meal;
    // 以下是低价舱位
    public String lowCode;// 舱位二字码 如：W
    public String lowStatus;// 舱位状态 如: 充足
    public String lowType;// 舱位类型 如：超值经济舱
    public String hbs;// 汇编有几个航班

    public String lowZk;// 折扣
    public String lowCommisionPrice;// 执行时规定的结算价或返佣金额
    public String lowCommision;// 返佣率
    public String lowbzbz;
    public String lowyhj;
    public String lowzcSfybx;
    public String lowzcmc;

    public String lowCodeName;// 内码如：CP
    public String lowzcid;// 政策id
    public String lowplat;// PB
    public String lowZclx;// 政策类型：国际单程
    public String lowscgd;//刷卡规定
    public String lowtpgd;// 退票规定
    public String lowqzgd;//签转规定

    public PlaneModel planemodel;// 机型
    /**
     * Kept as the raw string from the JSON; nothing in this class splits it into Cabin objects.
     */
    public String cabins;// 多舱位、价格
    public String shortairname;// 航空公司名字
    public String flightinfo;// 航班详情页面信息
    public String fromcity;// 来自哪个城市 名字
    public String arrcity;// 到达哪个城市 名字
    public String date;// 飞行日期
    public AirSimpleName airsimplename;// 航空公司二字码
    //////// 排序
    private static int oderBy = 0;

    /**
     * One Gson and two Type tokens serve every parseJson call; the anonymous TypeToken subclasses
     * capture PlaneModel and AirSimpleName as the target types.
     */
    static Gson gson = new Gson();
    static Type planemodelType = new TypeToken<PlaneModel>() {
    }.getType();
    static Type airsimplenameType = new TypeToken<AirSimpleName>() {
    }.getType();

    public Flight() {
    }

    /**
     * Every field has its own try block, so a key that is missing or has the wrong type affects
     * only that field, and the rest still load. isNull is true both for an absent key and for JSON
     * null, which gives "" for string fields, false for booleans and 0 for stops. A value the
     * getter cannot convert is swallowed and leaves null, false or 0. The result is never null; an
     * empty object gives "" in every string field and null nested objects.
     */
    public static Flight parseJson(JSONObject data) {
        Flight flight = new Flight();
        try {
            flight.dpt = data.isNull("dpt") ? "" : data.getString("dpt");
        } catch (Exception e) {
        }
        try {
            flight.arr = data.isNull("arr") ? "" : data.getString("arr");
        } catch (Exception e) {
        }
        try {
            flight.dptName = data.isNull("dptName") ? "" : data
                    .getString("dptName");
        } catch (Exception e) {
        }
        try {
            flight.arrName = data.isNull("arrName") ? "" : data
                    .getString("arrName");
        } catch (Exception e) {
        }
        try {
            flight.lowplat = data.isNull("lowplat") ? "" : data
                    .getString("lowplat");
        } catch (Exception e) {
        }
        try {
            flight.carrier = data.isNull("carrier") ? "" : data
                    .getString("carrier");
        } catch (Exception e) {
        }
        try {
            flight.codeShare = data.isNull("codeShare") ? false : data
                    .getBoolean("codeShare");
        } catch (Exception e) {
        }
        try {
            flight.code = data.isNull("code") ? "" : data.getString("code");
        } catch (Exception e) {
        }
        try {
            flight.dptTime = data.isNull("dptTime") ? "" : data
                    .getString("dptTime");
        } catch (Exception e) {
        }
        try {
            flight.arrTime = data.isNull("arrTime") ? "" : data
                    .getString("arrTime");
        } catch (Exception e) {
        }
        try {
            flight.eticket = data.isNull("eticket") ? false : data.getBoolean("eticket");
        } catch (Exception e) {
        }
        try {
            flight.meal = data.isNull("meal") ? false : data.getBoolean("meal");
        } catch (Exception e) {
        }
        try {
            flight.plantype = data.isNull("plantype") ? "" : data
                    .getString("plantype");
        } catch (Exception e) {
        }
        try {
            flight.stops = data.isNull("stops") ? 0 : data.getInt("stops");
        } catch (Exception e) {
        }
        try {
            flight.tax = data.isNull("tax") ? "" : data.getString("tax");
        } catch (Exception e) {
        }
        try {
            flight.airTax = data.isNull("airTax") ? "" : data
                    .getString("airTax");
        } catch (Exception e) {
        }
        try {
            flight.ypirce = data.isNull("ypirce") ? "" : data
                    .getString("ypirce");
        } catch (Exception e) {
        }
        try {
            flight.price = data.isNull("price") ? "" : data.getString("price");
        } catch (Exception e) {
        }
        // 以下是低价舱位
        try {
            flight.lowCode = data.isNull("lowCode") ? "" : data
                    .getString("lowCode");
        } catch (Exception e) {
        }
        try {
            flight.lowStatus = data.isNull("lowStatus") ? "" : data
                    .getString("lowStatus");
        } catch (Exception e) {
        }
        try {
            flight.lowType = data.isNull("lowType") ? "" : data
                    .getString("lowType");
        } catch (Exception e) {
        }
        try {
            flight.lowZk = data.isNull("lowZk") ? "" : data
                    .getString("lowZk");
        } catch (Exception e) {
        }
        try {
            flight.lowCommisionPrice = data.isNull("lowCommisionPrice") ? ""
                    : data.getString("lowCommisionPrice");
        } catch (Exception e) {
        }
        try {
            flight.lowCommision = data.isNull("lowCommision") ? "" : data
                    .getString("lowCommision");
        } catch (Exception e) {
        }
        try {
            flight.lowbzbz = data.isNull("lowbzbz") ? "" : data
                    .getString("lowbzbz");
        } catch (Exception e) {
        }
        try {
            flight.lowyhj = data.isNull("lowyhj") ? "" : data
                    .getString("lowyhj");
        } catch (Exception e) {
        }
        try {
            flight.lowCodeName = data.isNull("lowCodeName") ? "" : data
                    .getString("lowCodeName");
        } catch (Exception e) {
        }
        try {
            flight.lowzcid = data.isNull("lowzcid") ? "" : data
                    .getString("lowzcid");
        } catch (Exception e) {
        }
        try {
            flight.lowZclx = data.isNull("lowZclx") ? "" : data
                    .getString("lowZclx");
        } catch (Exception e) {
        }

        try {
            flight.lowscgd = data.isNull("lowscgd") ? "" : data
                    .getString("lowscgd");
        } catch (Exception e) {
        }

        try {
            flight.lowtpgd = data.isNull("lowtpgd") ? "" : data
                    .getString("lowtpgd");
        } catch (Exception e) {
        }

        try {
            flight.lowqzgd = data.isNull("lowqzgd") ? "" : data
                    .getString("lowqzgd");
        } catch (Exception e) {
        }
        try {
            flight.lowzcSfybx = data.isNull("lowzcSfybx") ? "" : data
                    .getString("lowzcSfybx");
        } catch (Exception e) {
        }
        try {
            flight.lowzcmc = data.isNull("lowzcmc") ? "" : data
                    .getString("lowzcmc");
        } catch (Exception e) {
        }
        try {
            flight.hbs = data.isNull("hbs") ? "" : data.getString("hbs");
        } catch (Exception e) {
        }
        try {
            flight.cabins = data.isNull("cabins") ? "" : data
                    .getString("cabins");
        } catch (Exception e) {
        }
        try {
            flight.shortairname = data.isNull("shortairname") ? "" : data
                    .getString("shortairname");
        } catch (Exception e) {
        }
        try {
            flight.flightinfo = data.isNull("flightinfo") ? "" : data
                    .getString("flightinfo");
        } catch (Exception e) {
        }
        try {
            flight.fromcity = data.isNull("fromcity") ? "" : data
                    .getString("fromcity");
        } catch (Exception e) {
        }
        try {
            flight.arrcity = data.isNull("arrcity") ? "" : data
                    .getString("arrcity");
        } catch (Exception e) {
        }
        try {
            flight.date = data.isNull("date") ? "" : data.getString("date");
        } catch (Exception e) {
        }
        try {
            // There is no isNull check here: a missing key makes getString throw, which is caught
            // and leaves airsimplename null. When the key is present, its JSON text is handed to
            // Gson to build an AirSimpleName.
            flight.airsimplename = gson.fromJson(data.getString("airsimplename"), airsimplenameType);// 二字码
        } catch (Exception e) {
        }
        try {
            // Same pattern as airsimplename. Gson fills PlaneModel's public fields id, planecode,
            // planename and place from keys with those names.
            flight.planemodel = gson.fromJson(data.getString("planemodel"),
                    planemodelType);
        } catch (Exception e) {
        }
        return flight;
    }

    /**
     * Changes the sort mode for all Flight objects. Call it before sorting, for example oderBy(2)
     * and then Collections.sort(list) to order by departure time.
     */
    public static void oderBy(int type) {
        oderBy = type;
    }

    @Override
    public int compareTo(Object obj) {
        // Any argument that is not a Flight, and any mode outside 0 to 3, skips the switch and
        // returns -1.
        if (obj instanceof Flight) {// 按 oderBy 指定的价格或出发时间排序
            Flight o = (Flight) obj;
            switch (oderBy) {
                case 0:// 低价
                    // price must parse as a float, or NumberFormatException escapes from the
                    // sort.
                    return Float.compare(Float.parseFloat(price), Float
                            .parseFloat(o.price));
                case 1:// 高价
                    // Arguments are swapped relative to case 0, so a price of 1040 sorts before
                    // 820.
                    return Float.compare(Float.parseFloat(o.price), Float
                            .parseFloat(price));
                case 2:// 早起
                    // dptTime must parse as an int, or NumberFormatException escapes the sort. The
                    // difference gives the order: "0930" and "1415" parse to 930 and 1415, and 930
                    // - 1415 is negative, so the flight with "0930" comes first.
                    return Integer.parseInt(dptTime) - Integer.parseInt(o.dptTime);
                case 3:// 晚起
                    // Operands are reversed from case 2, so the larger time value comes first.
                    return Integer.parseInt(o.dptTime) - Integer.parseInt(dptTime);
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dpt);
        dest.writeString(dptTime);
        dest.writeString(arr);
        dest.writeString(dptName);
        dest.writeString(arrName);
        dest.writeString(carrier);
        // codeShare, eticket and meal travel packed in one boolean array of length 3 at this
        // position. createFromParcel allocates the same length, because readBooleanArray throws
        // when the stored length differs from the array passed in.
        boolean[] value = new boolean[3];
        value[0] = codeShare;
        value[1] = eticket;
        value[2] = meal;
        dest.writeBooleanArray(value);
        dest.writeString(code);
        dest.writeString(plantype);
        dest.writeString(arrTime);
        dest.writeInt(stops);
        dest.writeString(tax);
        dest.writeString(airTax);
        dest.writeString(ypirce);
        dest.writeString(price);
        dest.writeString(lowCode);// 以下是低价舱位
        dest.writeString(lowStatus);
        dest.writeString(lowType);
        dest.writeString(lowZk);
        dest.writeString(lowCommisionPrice);
        dest.writeString(lowCommision);
        dest.writeString(lowbzbz);
        dest.writeString(lowyhj);
        dest.writeString(lowCodeName);
        dest.writeString(lowzcid);
        dest.writeString(lowplat);
        dest.writeString(lowZclx);
        dest.writeString(lowscgd);
        dest.writeString(lowtpgd);
        dest.writeString(lowqzgd);
        dest.writeString(lowzcSfybx);
        dest.writeString(lowzcmc);
        dest.writeString(hbs);
        dest.writeString(cabins);
        dest.writeString(shortairname);
        dest.writeString(flightinfo);
        dest.writeString(fromcity);
        dest.writeString(arrcity);
        dest.writeString(date);
        // The nested objects are written last. writeParcelable also records the class name and
        // accepts null, so a Flight whose planemodel or airsimplename stayed null after parseJson
        // still parcels.
        dest.writeParcelable(planemodel, 0);
        dest.writeParcelable(airsimplename, 0);
    }

    public static final Creator<Flight> CREATOR = new Creator<Flight>() {

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }

        @Override
        public Flight createFromParcel(Parcel in) {
            Flight flight = new Flight();
            flight.dpt = in.readString();
            flight.dptTime = in.readString();
            flight.arr = in.readString();
            flight.dptName = in.readString();
            flight.arrName = in.readString();
            flight.carrier = in.readString();
            boolean[] value = new boolean[3];
            in.readBooleanArray(value);
            flight.codeShare = value[0];
            flight.eticket = value[1];
            flight.meal = value[2];
            flight.code = in.readString();
            flight.plantype = in.readString();
            flight.arrTime = in.readString();
            // stops is read with readInt at the same position where writeInt was used; reading any
            // other type here would shift every later field.
            flight.stops = in.readInt();
            flight.tax = in.readString();
            flight.airTax = in.readString();
            flight.ypirce = in.readString();
            flight.price = in.readString();
            // 以下是低价舱位
            flight.lowCode = in.readString();// 舱位内码如：C
            flight.lowStatus = in.readString();// 舱位状态如：充足
            flight.lowType = in.readString();// 舱位类型如：公务舱
            flight.lowZk = in.readString();// 折扣
            flight.lowCommisionPrice = in.readString();// 卖票时规定的结算价
            flight.lowCommision = in.readString();// 返佣率
            flight.lowbzbz = in.readString();
            flight.lowyhj = in.readString();
            flight.lowCodeName = in.readString();// 内码如：CP
            flight.lowzcid = in.readString();
            flight.lowplat = in.readString();
            flight.lowZclx = in.readString();// 政策类型
            flight.lowscgd = in.readString();// 刷卡规定
            flight.lowtpgd = in.readString();// 退票规定
            flight.lowqzgd = in.readString();// 签转规定
            flight.lowzcSfybx = in.readString();// 政策是否有保险
            flight.lowzcmc = in.readString();// 政策名称

            flight.hbs = in.readString();
            flight.cabins = in.readString();
            flight.shortairname = in.readString();
            flight.flightinfo = in.readString();
            flight.fromcity = in.readString();
            flight.arrcity = in.readString();
            flight.date = in.readString();
            // readParcelable needs a class loader that can find PlaneModel's CREATOR, and
            // PlaneModel's own loader serves. It returns null where null was written.
            flight.planemodel = in.readParcelable(PlaneModel.class
                    .getClassLoader());
            flight.airsimplename = in.readParcelable(AirSimpleName.class
                    .getClassLoader());
            return flight;
        }
    };
}
