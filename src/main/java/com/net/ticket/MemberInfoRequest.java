/*
 * Fetches a member's profile from memberInfoApp.json. The member id and session id go into params
 * at construction and are passed unchanged to the inherited send.
 */
package com.net.ticket;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

public class MemberInfoRequest extends HttpRequest implements IHttpRequest {

	String subUrl = "memberInfoApp.json";
	
	
	/**
	 * 获得用户信息
	 * @param memberId 用户ID
	 * @param sessionId 会话ID
	 */
	public MemberInfoRequest(String memberId, String sessionId) {
		// The id is keyed memberId here, while the trip and address requests use user_id.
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
