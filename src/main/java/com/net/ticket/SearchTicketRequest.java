/*
 * Searches flights for one route and day at searchTicketForApp.json. The city ids, date and
 * carrier are stored in params at construction.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class SearchTicketRequest extends HttpRequest implements IHttpRequest {

	final String subUrl = "searchTicketForApp.json";
			
	/**
	 * 取得航班列表
	 * @param fromcity 起始城市ID
	 * @param tocity 到达城市ID
	 * @param date 时间yyyy-mm-dd
	 * @param carrier 机票类型 0：所有机票  ，1：协议，2： 非协议，3：团队
	 */
	public SearchTicketRequest(String fromcity, String tocity,String date,String carrier) {
		params.put("fromcity", fromcity);
		params.put("tocity", tocity);
		params.put("date", date);
		// carrier is sent as given and is not checked here. The documented codes run from 0 for
		// all tickets to 3 for team tickets.
		params.put("carrier", carrier);
	}

	@Override
	public void sendRequest(Context context, ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
