/*
 * Fetches a member's trips from memberTripApp.json. Unlike the ticket and profile requests, the id
 * is sent under user_id, and it is taken as a String, so no conversion happens.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class MemberTripRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "memberTripApp.json";
	
	
	/**
	 * 获得行程信息
	 * @param user_id 用户ID
	 * @param sessionId 会话ID
	 */
	public MemberTripRequest(String user_id, String sessionId) {
		params.put("user_id", user_id);
		params.put("sessionId", sessionId);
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
