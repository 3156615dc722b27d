/*
 * Fetches a member's ticket records from memberTicketApp.json, built the same way as the profile
 * request. memberId and sessionId are stored once in params, and each sendRequest call reuses
 * them.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class MemberTicketRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "memberTicketApp.json";
	
	
	/**
	 * 获得机票信息
	 * @param memberId 用户ID
	 * @param sessionId 会话ID
	 */
	public MemberTicketRequest(String memberId, String sessionId) {
		params.put("memberId", memberId);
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
