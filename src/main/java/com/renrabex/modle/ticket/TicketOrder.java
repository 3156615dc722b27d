/*
 * Holds the order number and the total fare that the server returns for a submitted order, and
 * parcels both so the payment screen can read them from its Intent.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交成功后服务器返回的订单，由 Gson 填充，经 Intent 交给支付页面。
 */
public class TicketOrder implements Parcelable {
	public String orderNumber;// 订单编号
	/**
	 * Kept as the text received; nothing here converts it to a number.
	 */
	public String fareTotal;// 合计费用(元)

	public String getOrderNumber() {
		return orderNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these two fields in this order, so the two methods must change
		// together.
		dest.writeString(orderNumber);
		dest.writeString(fareTotal);
	}

	public static final Creator<TicketOrder> CREATOR = new Creator<TicketOrder>() {

		@Override
		public TicketOrder[] newArray(int size) {
			return new TicketOrder[size];
		}

		@Override
		public TicketOrder createFromParcel(Parcel in) {
			TicketOrder o = new TicketOrder();
			o.orderNumber = in.readString();
			o.fareTotal = in.readString();
			return o;
		}
	};
}
