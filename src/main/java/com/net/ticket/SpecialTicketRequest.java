/*
 * Searches discounted tickets at searchSpeicalTicketForApp.json. The constructor adds no
 * parameters, so sendRequest sends only what the inherited params already holds.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class SpecialTicketRequest extends HttpRequest implements IHttpRequest {

	final String subUrl = "searchSpeicalTicketForApp.json";
			
	/**
	 * 搜索特价机票
	 */
	public SpecialTicketRequest() {
		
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
