/*
 * Requests the user's saved receipt addresses from selectuseReceiptForApp.json. The constructor
 * fills params with the session and the user id, converting the id with String.valueOf, and
 * sendRequest hands both to the inherited send.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class GetAddressRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "selectuseReceiptForApp.json";

	/**
	 * 获取常用地址
	 */
	public GetAddressRequest(String sessionId,int user_id) {
		params.put("sessionId", sessionId);
		params.put("user_id", String.valueOf(user_id));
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
