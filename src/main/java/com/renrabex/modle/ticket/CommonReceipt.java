/*
 * Holds one saved mailing address (recipient name, phone and street), with bean accessors and a
 * parcel form so it can be passed between screens in an Intent.
 */
package com.renrabex.modle.ticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用邮寄地址。Gson 按字段名填充，字段名即服务器的 JSON 键。
 */
public class CommonReceipt implements Parcelable {
	/**
	 * The fields are public and the setters add no checks, so writing through either gives the
	 * same result.
	 */
	public String receipt_name;// 收件人
	public String receipt_phone;// 电话
	public String receipt_address;// 地址

	public String getReceipt_name() {
		return receipt_name;
	}

	public void setReceipt_name(String receipt_name) {
		this.receipt_name = receipt_name;
	}

	public String getReceipt_phone() {
		return receipt_phone;
	}

	public void setReceipt_phone(String receipt_phone) {
		this.receipt_phone = receipt_phone;
	}

	public String getReceipt_address() {
		return receipt_address;
	}

	public void setReceipt_address(String receipt_address) {
		this.receipt_address = receipt_address;
	}

	@Override
	public int describeContents() {
		// Nothing written holds a file descriptor, so this is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR 按同样的顺序读回。
		dest.writeString(receipt_name);
		dest.writeString(receipt_phone);
		dest.writeString(receipt_address);
	}

	public static final Creator<CommonReceipt> CREATOR = new Creator<CommonReceipt>() {

		@Override
		public CommonReceipt[] newArray(int size) {
			return new CommonReceipt[size];
		}

		@Override
		public CommonReceipt createFromParcel(Parcel in) {
			// Fields are assigned directly in the order they were written; a null written for any
			// field comes back as null.
			CommonReceipt r = new CommonReceipt();
			r.receipt_name = in.readString();
			r.receipt_phone = in.readString();
			r.receipt_address = in.readString();
			return r;
		}
	};
}
