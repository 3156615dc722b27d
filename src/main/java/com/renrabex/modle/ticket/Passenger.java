/*
 * Collects one traveller's identity, passenger type, insurance choice and per-leg fares as strings
 * for the order request; it has setters only, so its values are read solely when Gson serializes
 * the order.
 */
package com.renrabex.modle.ticket;

/**
 * 订单里的乘机人，随 TicketOrderInfoParamForApp 由 Gson 按字段名序列化。
 */
public class Passenger {
	private String name;// 姓名
	/**
	 * Takes the same 男 and 女 strings that IdcardUtils.getGenderByIdCard returns.
	 */
	private String sex;// 性别：男/女
	private String country;// 国籍
	private String zjyxq;// 证件有效期
	/**
	 * Uses the same pattern as Utils.sdf, so a date formatted with it fits here.
	 */
	private String csrq;// 出生日期 yyyy-MM-dd
	private String certificateType;// 证件类型，NI 为身份证
	private String certificateNumber;// 证件号
	private String passengerType;// 乘客类型，1 为成人
	private String insuranceDeal;// 1 为投保
	/**
	 * Amounts are strings and are sent as given; nothing here checks that they are numbers.
	 */
	private String price;// 去程票价
	private String airTax;// 去程机建费
	private String tax;// 去程燃油费
	private String price1;// 返程票价
	private String airTax1;// 返程机建费
	private String tax1;// 返程燃油费

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setZjyxq(String zjyxq) {
		this.zjyxq = zjyxq;
	}

	public void setCsrq(String csrq) {
		this.csrq = csrq;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public void setInsuranceDeal(String insuranceDeal) {
		this.insuranceDeal = insuranceDeal;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAirTax(String airTax) {
		this.airTax = airTax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public void setAirTax1(String airTax1) {
		this.airTax1 = airTax1;
	}

	public void setTax1(String tax1) {
		this.tax1 = tax1;
	}
}
