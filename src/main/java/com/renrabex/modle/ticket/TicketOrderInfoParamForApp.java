/*
 * Gathers what an order submission needs (session and member ids, trip type and dates, contact and
 * delivery details, fees, segments and passengers) into one write-only bean whose private fields
 * Gson reads directly.
 */
package com.renrabex.modle.ticket;

import java.util.List;

/**
 * 提交订单的参数，由 Gson 按字段名序列化为请求参数 app；未设置的字段不出现。
 */
public class TicketOrderInfoParamForApp {
	/**
	 * Setters only: nothing here reads these fields except serialization, so a field that is never
	 * set stays null and is left out.
	 */
	private String sessionId;
	private String memberId;
	private String userid;
	private String compid;
	private String deptid;
	private String tripType;// 1 单程，2 往返
	private String dptDate;// 去程日期
	private String bakDate;// 返程日期
	/**
	 * Counts and prices are strings and are sent exactly as set.
	 */
	private String adultNumber;// 成人人数
	private String contactName;// 联系人
	private String contactMobile;// 联系电话
	private String route;// 配送方式，0 为邮寄
	/**
	 * recipient, rcptAddress and postPrice hold the mailing details; whichever of them stays unset
	 * is dropped from the request.
	 */
	private String recipient;// 收件人
	private String rcptAddress;// 收件地址
	private String postPrice;// 快递费
	private String insurancePrice;// 保险总价
	private List<Segment> segments;// 航段：去程在前
	private List<Passenger> passengers;// 乘机人

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public void setTripType(String tripType) {
		this.tripType = tripType;
	}

	public void setDptDate(String dptDate) {
		this.dptDate = dptDate;
	}

	public void setBakDate(String bakDate) {
		this.bakDate = bakDate;
	}

	public void setAdultNumber(String adultNumber) {
		this.adultNumber = adultNumber;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setRcptAddress(String rcptAddress) {
		this.rcptAddress = rcptAddress;
	}

	public void setPostPrice(String postPrice) {
		this.postPrice = postPrice;
	}

	public void setInsurancePrice(String insurancePrice) {
		this.insurancePrice = insurancePrice;
	}

	/**
	 * The list is stored, not copied, so changes made to it before serialization show up in the
	 * request.
	 */
	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	public void setPassengers(List<Passenger> passengers) {
		this.passengers = passengers;
	}
}
