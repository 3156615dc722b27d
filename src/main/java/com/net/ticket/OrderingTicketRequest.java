/*
 * Submits a ticket order by turning the whole TicketOrderInfoParamForApp into one JSON string with
 * Gson. That string is sent under the single key app to submitTicketOrderForAppAndroid.json.
 */
package com.net.ticket;

import android.content.Context;

import com.google.gson.Gson;
import com.renrabex.modle.ticket.TicketOrderInfoParamForApp;
import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class OrderingTicketRequest extends HttpRequest implements IHttpRequest {


	final String subUrl = "submitTicketOrderForAppAndroid.json";
			
	/**
	 * 订机票
	 */
	public OrderingTicketRequest(TicketOrderInfoParamForApp param) {
		Gson gson = new Gson();
		// With Gson's defaults, null fields are left out of the JSON rather than written as null.
		String str = gson.toJson(param);
		System.out.println("str="+str);
		params.put("app", str);
	}

	@Override
	public void sendRequest(Context context,ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
