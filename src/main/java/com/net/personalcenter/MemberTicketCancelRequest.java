/*
 * Posts an order number and session id to memberTicketCancelApp.json to cancel a ticket, and
 * cancels that HTTP post on stopRequest.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 退票
 * 
 * 
 */
public class MemberTicketCancelRequest extends HttpRequest implements
		IHttpRequest {

	String subUrl = "memberTicketCancelApp.json";

	public MemberTicketCancelRequest(String orderNumber,String sessionId) {
		// Both arguments become params here; sendRequest adds nothing.
		params.put("orderNumber", orderNumber);
		params.put("sessionId", sessionId);
	}

	@Override
	public void sendRequest(Context context,
			ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
