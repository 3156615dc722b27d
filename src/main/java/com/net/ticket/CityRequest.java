/*
 * Fetches the city list: no parameters are added, so sendRequest passes the inherited params with
 * citysForApp.json to send, and stopRequest defers to the inherited delete.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class CityRequest extends HttpRequest implements IHttpRequest {

	final String subUrl = "citysForApp.json";
			
	@Override
	public void sendRequest(Context context, ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
