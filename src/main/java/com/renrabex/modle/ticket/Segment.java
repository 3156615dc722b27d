package com.renrabex.modle.ticket;

/**
 * 订单中的一个航段，随 TicketOrderInfoParamForApp 由 Gson 序列化。
 */
public class Segment {
	public String dpt;// 出发城市三字码
	public String arr;// 到达城市三字码
	public String dptTime;// 出发时间
	public String arrTime;// 到达时间
	public String airLine;// 航班号
	public String carrier;// 航空公司二字码
	public String code;// 舱位二字码
	public String planType;// 机型
}
