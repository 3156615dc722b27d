/*
 * Holds one day's lowest fare, built from a JSON object by parseJson.
 */
package com.renrabex.modle.ticket;

import org.json.JSONObject;

// 封装月最低价
public class MonthLowestPrice {
     public String date;// 日期
     public String week;// 星期
     public String price;// 最低价
     public boolean istrue;// 是否有机票信息
     public boolean start;// 起始日
    /**
     * A missing or null date, week or price becomes "". istrue and start are not read from the
     * JSON and stay false.
     */
    public static MonthLowestPrice parseJson(JSONObject data) {
        MonthLowestPrice price = new MonthLowestPrice();
        try {
            price.date = data.isNull("date") ? "" : data.getString("date");
        } catch (Exception e) {
        }
        try {
            price.week = data.isNull("week") ? "" : data.getString("week");
        } catch (Exception e) {
        }
        try {
            price.price = data.isNull("price") ? "" :  data.getString("price");
        } catch (Exception e) {
        }
        return price;
    }
}
