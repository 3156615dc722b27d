/*
 * Posts a password change, holding the member id, the current and new passwords and a session id,
 * to memberInfoEditpassApp.json; stopRequest cancels it.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 修改会员密码
 * 
 * 
 */
public class MemberInfoEditpassRequest extends HttpRequest implements
		IHttpRequest {

	String subUrl = "memberInfoEditpassApp.json";

	public MemberInfoEditpassRequest(String memberId, String password,
			String newPassword, String sessionId) {
		params.put("memberId", memberId);
		// The old password is sent as password and the replacement as newPassword.
		params.put("password", password);
		params.put("newPassword", newPassword);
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
