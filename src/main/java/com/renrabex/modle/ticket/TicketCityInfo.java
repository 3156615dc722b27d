package com.renrabex.modle.ticket;

/**
 * 机票城市，Gson 按字段名填充。
 */
public class TicketCityInfo {
	public String name;// 城市名
	public String pinyin;// 全拼
	public String shortpy;// 拼音首字母

	public String getName() {
		return name;
	}
}
