/*
 * Loads more cabin options for flights by sending the hbs value to
 * searchTicketMoreCabinsForApp.json. hbs is the only parameter and is stored unchanged at
 * construction.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class MoreCabinsRequest extends HttpRequest implements IHttpRequest{

	String subUrl = "searchTicketMoreCabinsForApp.json";
	
	/**
	 * @param hbs 航班号
	 */
	public MoreCabinsRequest(String hbs) {
		params.put("hbs", hbs);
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
