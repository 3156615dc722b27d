/*
 * Posts a registration with phone, password, code and session id to registerApp.json; stopRequest
 * cancels the pending post.
 */
package com.net.personalcenter;

import android.content.Context;

import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 注册功能请求类
 * 
 */
public class RegistRequest extends HttpRequest implements IHttpRequest {
	String subUrl = "registerApp.json";

	public RegistRequest(String phone, String password, String code, String sessionId) {
		// All four values are stored now, so the session id must already be known when the request
		// is built.
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", code);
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
